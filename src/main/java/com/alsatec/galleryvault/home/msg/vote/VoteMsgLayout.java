/*
 * Vote card view: it inflates its detail layout into itself and wires the open and ignore buttons
 * to one click handler. A click reports open or ignore with the inherited data, then onMsgHandled
 * with the inherited item and position. clear resets the card, re-applies the theme, and shows the
 * data as the title when it is a String.
 */
package com.alsatec.galleryvault.home.msg.vote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatec.galleryvault.R;
import com.alsatec.tools.home.msg.HomeMsgLayout;
import com.alsatec.tools.theme.ThemeItem;
import com.alsatec.tools.theme.ThemeManager;
import com.alsatec.tools.theme.ThemeType;

public class VoteMsgLayout extends HomeMsgLayout implements View.OnClickListener {
    ThemeItem colorItem;
    private TextView titleView;
    private Button openButton;
    private Button ignoreButton;
    private String title;

    public VoteMsgLayout(Context context) {
        super(context);
        initViews();
    }

    public VoteMsgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VoteMsgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Attaching to this, with true, makes the inflated children part of this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.home_msg_vote_layout_detail, this,true);

        titleView = (TextView) findViewById(R.id.home_msg_vote_title);

        openButton = (Button) findViewById(R.id.home_msg_open);
        openButton.setOnClickListener(this);
        ignoreButton = (Button) findViewById(R.id.home_msg_ignore);
        ignoreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Only the two buttons are registered, so every click matches one of these cases.
        switch (view.getId()) {
            case R.id.home_msg_open:
                Toast.makeText(getContext(), "you click open button", Toast.LENGTH_SHORT).show();
                listener.onMsgOpened(getContext(), data);
                break;
            case R.id.home_msg_ignore:
                Toast.makeText(getContext(), "you click ignore button", Toast.LENGTH_SHORT).show();
                listener.onMsgIgnored(getContext(), data);
                break;
        }
        // Runs after either button, after the open or ignore callback, so the host learns the card
        // at this position was handled.
        listener.onMsgHandled(item, position);
    }

    private void applyTheme() {
        ThemeManager manager = ThemeManager.getInstance(getContext().getApplicationContext());

        // Runs the first time, and afterwards whenever syncItem returns true. colorItem holds the
        // toolbar item, but the background is set from the body color item.
        if (colorItem == null || manager.syncItem(colorItem) ) {
            colorItem = manager.getItem(ThemeType.TOOLBAR_BG_COLOR);
            setBackgroundColor(manager.getItem(ThemeType.BODY_BG_COLOR).getColor());
        }
    }

    @Override
    public void clear() {
        // super.clear runs first and the theme is applied next; the title is then read from data,
        // which must not be null here.
        super.clear();
        applyTheme();
        // Any data that is not a String leaves the earlier title text in place.
        if (data.getData() instanceof String) {
            title = (String) data.getData();
            titleView.setText(title);
        }
    }

}
