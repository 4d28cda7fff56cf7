/*
 * Shows the home-screen card that suggests a chat app's photo or video folder, and turns the
 * user's choice into level changes through MediaMsgManager. clear fills the icon and text from the
 * inherited string data, then applies the theme. The enter and ignore buttons adjust the current
 * message's level and report back through the inherited listener. Once ignoring has brought a
 * message to level 0, the next ignore opens a confirm dialog that either retires it or demotes it,
 * and detaching closes that dialog and drops the manager's cached list.
 */
package com.alsatec.galleryvault.media.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.theme.Theme;
import com.alsatec.galleryvault.theme.ThemeUtils;
import com.alsatec.tools.home.msg.HomeMsgLayout;

public class MediaMsgLayout extends HomeMsgLayout implements View.OnClickListener {
    private ImageView icon;
    private TextView content;
    private TextView ignoreButton;
    private TextView enterButton;

    private View separator1;
    private View separator2;

    private AlertDialog dialog;

    public MediaMsgLayout(Context context) {
        this(context, null);
    }

    public MediaMsgLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaMsgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.media_msg_layout, this);

        separator1 = findViewById(R.id.media_msg_seperator1);
        separator2 = findViewById(R.id.media_msg_seperator2);

        icon = (ImageView) findViewById(R.id.media_msg_icon);
        content = (TextView) findViewById(R.id.media_msg_content);
        enterButton = (TextView) findViewById(R.id.media_msg_btn_enter);
        ignoreButton = (TextView) findViewById(R.id.media_msg_btn_ignore);

        enterButton.setOnClickListener(this);
        ignoreButton.setOnClickListener(this);
    }

    /**
     * Separators turn dark gray only when the primary color equals the black theme's body
     * background, and light gray otherwise. The icon is tinted with theme.getIndex() via SRC_IN,
     * so whichever drawable is current at call time gets tinted.
     */
    private void applyTheme() {
        Theme theme = ThemeUtils.loadTheme(getContext());

        setBackgroundColor(theme.getPrimaryColor());
        enterButton.setTextColor(theme.getAccent());
        content.setTextColor(theme.getAccent());

        if (theme.getPrimaryColor() == (getContext().getResources().getColor(R.color.theme_black_body_bg_color))) {
            separator1.setBackgroundColor(Color.DKGRAY);
            separator2.setBackgroundColor(Color.DKGRAY);
        } else {
            separator1.setBackgroundColor(Color.LTGRAY);
            separator2.setBackgroundColor(Color.LTGRAY);
        }

        icon.getDrawable().setColorFilter(theme.getIndex(), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void clear() {
        // The data is the text from MediaMsgManager.getMsgText, which embeds the photo or video
        // wording, so finding the photo wording picks the photo icon and anything else picks the
        // video icon. Empty text leaves the layout's own icon and text.
        String msg = (String) data.getData();
        if (!TextUtils.isEmpty(msg)) {
            if (msg.contains(getContext().getString(R.string.photo_message_content))) {
                icon.setImageResource(R.drawable.ic_photo_msg_icon);
            } else {
                icon.setImageResource(R.drawable.ic_video_msg_icon);
            }
            content.setText(msg);
        }

        // Runs after the icon is set so the color filter lands on the new drawable.
        applyTheme();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.media_msg_btn_ignore:
                onIgnoreClicked();
                break;
            case R.id.media_msg_btn_enter:
                onEnterClicked();
                break;
        }
    }

    private void onEnterClicked() {
        // The intent targets the photo or video album screen for the current folder; adjustLevel
        // then raises its saved level by one.
        final Intent intent = MediaMsgManager.createOpenIntent(getContext());
        getContext().startActivity(intent);
        MediaMsgManager.adjustLevel(getContext(), true);

        listener.onMsgOpened(getContext(), data);
        listener.onMsgHandled(item, position);
    }

    private void onIgnoreClicked() {
        // Each ignore lowers the level by one, so from the default 10 it takes ten ignores to
        // reach 0, and the eleventh opens the dialog instead.
        int level = MediaMsgManager.getCurrentLevel();
        if (level <= 0) {
            showConfirmDialog();
        } else {
            MediaMsgManager.adjustLevel(getContext(), false);

            listener.onMsgIgnored(getContext(), data);
            listener.onMsgHandled(item, position);
        }
    }

    private void showConfirmDialog() {
        // Built once and reused on later ignores until detaching clears it.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getContext())
                    .setMessage("Don't show this msg again?")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK saves level -1, which shouldShow skips from then on.
                            MediaMsgManager.updateDismissState(getContext(), true);

                            listener.onMsgHandled(item, position);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel keeps the message eligible, with a saved level of 5.
                            MediaMsgManager.updateDismissState(getContext(), false);

                            listener.onMsgHandled(item, position);
                        }
                    })
                    .create();
        }

        dialog.show();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The dialog is dismissed so it never outlives the view. clearMsgs forces the next
        // shouldShow to rebuild the list from saved levels, which picks up a level saved by the
        // dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        MediaMsgManager.clearMsgs();
    }
}
