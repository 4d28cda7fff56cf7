/*
 * Settings screen for the app lock, with a password row, a security-question row and a fingerprint
 * switch. onCreate decides once, from the unlock mode, whether the fingerprint layout or the
 * password layout is used, and themes the views. Each onResume re-reads whether a password and a
 * question exist, so changes made in UnlockActivity show on return. Tapping a row opens
 * UnlockActivity with an enter_mode chosen from that state, and the switch writes its value
 * straight to AppLockHelper.
 */
package com.alsatec.galleryvault.setting.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.ui.UnlockActivity;
import com.alsatec.galleryvault.applock.service.AppLockManager;
import com.alsatec.tools.theme.ThemeItem;
import com.alsatec.tools.theme.ThemeManager;
import com.alsatec.tools.theme.ThemeType;
import com.alsatec.tools_privacyspacy.BaseActivity;
import com.alsatec.tools_privacyspacy.utils.AppLockHelper;
import com.alsatec.tools_privacyspacy.utils.StatusBarUtils;

public class SettingPassWord extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private RelativeLayout passwordLayout;
    private RelativeLayout questionLayout;
    private RelativeLayout fingerLayout;
    private Switch fingerSwitch;
    private LinearLayout rootView;
    private Toolbar toolbar;
    private TextView divider1;
    private TextView divider2;
    private TextView passwordText;
    private TextView questionText;
    private TextView fingerText;
    private ImageView passwordArrow;
    private ImageView questionArrow;
    private TextView titleView;

    /**
     * Refreshed on each onResume and used both for the row labels and for the enter_mode sent to
     * UnlockActivity.
     */
    private boolean hasPassword;
    private boolean hasQuestion;
    /**
     * Computed once in onCreate, so a change of unlock mode shows only after the activity is
     * re-created.
     */
    private boolean fingerprintAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("SettingPassWord", "onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_password);
        // Any unlock mode of 3 or more selects the fingerprint layout.
        fingerprintAvailable = AppLockManager.getInstance().getUnlockMode(this) >= 3;
        initViews();
        // Runs after initViews because it colors the views found there; unlike in SettingActivity,
        // it runs only once per creation.
        applyTheme();
    }

    @Override
    protected void onResume() {
        Log.d("SettingPassWord", "onResume: ");
        super.onResume();
        refreshState();
    }

    private void initViews() {
        fingerLayout = (RelativeLayout) findViewById(R.id.fingerlayout);
        passwordLayout = (RelativeLayout) findViewById(R.id.passwordlayout);
        questionLayout = (RelativeLayout) findViewById(R.id.questionlayout);
        fingerSwitch = (Switch) findViewById(R.id.fingerswitch);
        passwordArrow = (ImageView) findViewById(R.id.itme_row1);
        questionArrow = (ImageView) findViewById(R.id.itme_row2);
        // The saved value is set before the listener is attached, so this initial setChecked does
        // not call onCheckedChanged and write it back.
        fingerSwitch.setChecked(AppLockHelper.isPasswordFingerlock(SettingPassWord.this));
        fingerSwitch.setOnCheckedChangeListener(this);
        fingerText = (TextView) findViewById(R.id.fingertext);
        rootView = (LinearLayout) findViewById(R.id.root_view);
        toolbar = (Toolbar) findViewById(R.id.top_bar);
        divider1 = (TextView) findViewById(R.id.seperator1);
        divider2 = (TextView) findViewById(R.id.seperator2);
        passwordText = (TextView) findViewById(R.id.password);
        questionText = (TextView) findViewById(R.id.question);
        // Only these text views are clickable, and their ids are the cases handled in onClick.
        passwordText.setOnClickListener(this);
        questionText.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(getString(R.string.setting_password));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void applyTheme() {
        Log.d("SettingPassWord", "applyTheme: ");
        ThemeManager themeManager = ThemeManager.getInstance(this);
        ThemeItem bgItem = themeManager.getItem(ThemeType.ACTIVITY_BG_COLOR);
        if (bgItem != null) {
            rootView.setBackgroundColor(bgItem.getColor());
            fingerLayout.setBackgroundColor(bgItem.getColor());
            passwordLayout.setBackgroundColor(bgItem.getColor());
            questionLayout.setBackgroundColor(bgItem.getColor());
        }
        ThemeItem toolbarbgItem = themeManager.getItem(ThemeType.TOOLBAR_BG_COLOR);
        if (toolbarbgItem != null) {
            StatusBarUtils.setStatusBarColor(this, toolbarbgItem.getColor());
            toolbar.setBackgroundColor(toolbarbgItem.getColor());
        }
        ThemeItem dividerItem = themeManager.getItem(ThemeType.DIVIDER_COLOR);
        if (dividerItem != null) {
            divider1.setBackgroundColor(dividerItem.getColor());
            divider2.setBackgroundColor(dividerItem.getColor());
        }
        ThemeItem titleItem = themeManager.getItem(ThemeType.ITEM_TITLE_COLOR);
        if (titleItem != null) {
            fingerText.setTextColor(titleItem.getColor());
            // questionText is not colored here; updateLabels applies the title color to it only
            // when a password exists.
            passwordText.setTextColor(titleItem.getColor());
        }
    }

    private void refreshState() {
        hasPassword = AppLockHelper.isNeedLockUi(this);
        hasQuestion = AppLockHelper.isHasAppQuestion(this);
        // A resource flag that decides which of the password and question rows and the second
        // divider are shown.
        boolean questionSupport = getApplicationContext().getResources().getBoolean(R.bool.password_question_support);
        Log.d("SettingPassWord", "setViewState: " + "mHasSetPassword=" + hasPassword + ",mHasSetQuestion=" + hasQuestion);
        // The fingerprint layout hides the password and question rows and the first divider, and
        // skips updateLabels.
        if (fingerprintAvailable) {
            passwordLayout.setVisibility(View.GONE);
            questionLayout.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            fingerLayout.setVisibility(View.VISIBLE);
            refreshFingerprint();
        } else {
            fingerLayout.setVisibility(View.GONE);
            // With question support, the password row and second divider are made visible; without
            // it, the question row and second divider are hidden.
            if (questionSupport) {
                passwordLayout.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.VISIBLE);
            } else {
                questionLayout.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
            }
            divider1.setVisibility(View.VISIBLE);
            updateLabels();
        }

    }

    private void refreshFingerprint() {
    }

    private void updateLabels() {
        // Without a password the question row is disabled and its arrow hidden; a disabled view
        // gets no clicks, so a question can only be set once a password exists.
        if (hasPassword) {
            passwordText.setText(R.string.setting_modify_password);
            questionText.setEnabled(true);
            questionArrow.setVisibility(View.VISIBLE);
            // Reapplies the title color because the row was just enabled and applyTheme does not
            // color questionText.
            ThemeItem item = ThemeManager.getInstance(this).getItem(ThemeType.ITEM_TITLE_COLOR);
            if (item != null) {
                questionText.setTextColor(item.getColor());
            }
        } else {
            passwordText.setText(R.string.setting_set_password);
            questionText.setEnabled(false);
            questionArrow.setVisibility(View.GONE);
        }
        if (hasQuestion) {
            questionText.setText(R.string.setting_modify_question);
        } else {
            questionText.setText(R.string.setting_set_question);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.password:
                openPasswordUnlock();
                break;
            case R.id.question:
                openQuestionUnlock();
                break;
            default:
                break;
        }
    }

    private void openPasswordUnlock() {
        Intent intent = new Intent(SettingPassWord.this, UnlockActivity.class);
        // hasPassword is the value read at the last onResume, so the mode matches the label shown.
        if (hasPassword) {
            // modify the existing password
            intent.putExtra("enter_mode", 8);
        } else {
            // set a new password
            intent.putExtra("enter_mode", 7);
        }
        startActivity(intent);
    }

    private void openQuestionUnlock() {
        Intent intent = new Intent(SettingPassWord.this, UnlockActivity.class);
        if (hasQuestion) {
            // modify the existing question
            intent.putExtra("enter_mode", 10);
        } else {
            // set a new question
            intent.putExtra("enter_mode", 9);
        }
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each user toggle is saved at once; the switch reads the value back only when the
        // activity is next created.
        AppLockHelper.setPasswordFingerlock(SettingPassWord.this, isChecked);
    }
}
