/*
 * Hosts a single settings page, a fragment chosen by the int extra "fragment_id", which defaults
 * to 1 (the disguise page). It also runs the phone-state permission flow. If that permission is
 * denied and Android will no longer prompt, a dialog offers to open the app settings screen with
 * request code 1000. On return, onActivityResult asks again with code 1, which leads back into
 * onRequestPermissionsResult. Umeng session tracking follows onResume and onPause.
 */
package com.alsatec.galleryvault.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.setting.PrivacyPolicy.PrivacyPolicyFragment;
import com.alsatec.galleryvault.setting.about.AboutFragment;
import com.alsatec.galleryvault.setting.feedback.FeedBackFragment;
import com.alsatec.galleryvault.setting.help.HelpFragment;
import com.alsatec.galleryvault.util.PermissionUtils;
import com.alsatec.tools_privacyspacy.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class NavSettingActivity extends BaseActivity {
    /**
     * This is the container the fragment is placed in: R.id.fragment_content when the layout has
     * it, otherwise the window's content view.
     */
    private int contentId;
    /**
     * The host is kept so that the dialog's click listener can pass the activity as a Context.
     * Inside that anonymous class, "this" refers to the listener instead.
     */
    private Context host;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav_setting);

        initFragment();

        host = this;
    }

    private void initFragment() {
        contentId = android.R.id.content;
        if (findViewById(R.id.fragment_content) != null) {
            contentId = R.id.fragment_content;
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = createFragment();

        // When the activity is recreated, the fragment manager restores the earlier fragment into
        // the container. findFragmentById is then non-null, so no second copy is added. An unknown
        // id gives null, and nothing is added.
        if (fragment != null && fm.findFragmentById(contentId) == null) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(contentId, fragment);
            fragmentTransaction.commit();
        }

    }

    private Fragment createFragment() {
        int fragmentId = getFragmentId();
        Fragment fragment = null;

        // The ids map as 1 disguise, 4 feedback, 7 about, 8 help and 9 privacy policy. Any other
        // value, such as 2, falls through and returns null.
        switch (fragmentId) {
            case 7:
                fragment = AboutFragment.newInstance();
                break;
            case 4:
                fragment = FeedBackFragment.newInstance();
                break;
            case 8:
                fragment = HelpFragment.newInstance();
                break;
            case 1:
                fragment = MagicFragment.newInstance();
                break;
            case 9:
                fragment = PrivacyPolicyFragment.newInstance();
                break;
        }
        return fragment;
    }

    private int getFragmentId() {
        Intent intent = getIntent();

        return intent.getIntExtra("fragment_id", 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 1 is the one passed to requestPhoneStatePermission in onActivityResult.
            case 1: {
                // An empty grantResults array, which happens when the request is interrupted, is
                // treated the same as a denial.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // show permission request
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_STATE)) {
                        new AlertDialog.Builder(this).setTitle(R.string.alert_phone_permission).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The result returns to onActivityResult under code 1000.
                                startActivityForResult(PermissionUtils.createAppSettingsIntent(host), 1000);
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            // Cancel only dismisses the dialog, with no further prompt.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000:
                // Whatever the user did in settings, the permission is checked again. If it is
                // still missing, a new request with code 1 restarts the flow.
                if (!PermissionUtils.hasPhoneStatePermission(this)) {
                    PermissionUtils.requestPhoneStatePermission(this, 1);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Automatic per-activity page tracking is turned off, leaving page timing to fragments
        // such as MagicFragment. The onResume and onPause calls still record the session.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
