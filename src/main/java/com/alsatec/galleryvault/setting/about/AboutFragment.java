/*
 * Shows the settings About screen: the installed version name, an underlined privacy policy link,
 * two social profile links and a check-for-update button, with a title that closes the host
 * activity when tapped. Every tappable view is routed through the single onClick switch. An update
 * check registers this fragment as the UpdateManager listener and greys out the button.
 * onApkUpdate or onNotFound later restores the button and clears the updating flag, and onDestroy
 * unregisters the listener. onResume and onPause pair page-start and page-end analytics calls.
 */
package com.alsatec.galleryvault.setting.about;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatec.center.stats.CenterStats;
import com.alsatec.center.update.UpdateInfo;
import com.alsatec.center.update.UpdateManager;
import com.alsatec.galleryvault.FineApplication;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.setting.NavSettingActivity;
import com.alsatec.galleryvault.util.EventReporter;
import com.alsatec.tools_privacyspacy.utils.StatusBarUtils;
import com.umeng.analytics.MobclickAgent;

public class AboutFragment extends Fragment implements View.OnClickListener, UpdateManager.UpdateListener {
    private TextView titleText;
    private TextView checkUpdateButton;
    private TextView privacyPolicyLink;
    /**
     * True from a started update check until onApkUpdate or onNotFound arrives; while it is true,
     * checkForUpdate logs an error and returns without doing anything.
     */
    private boolean updating;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }
    public AboutFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_about_layout,container,false);

        titleText = (TextView) view.findViewById(R.id.toolbar_title);
        titleText.setText(R.string.setting_about);
        titleText.setOnClickListener(this);

        privacyPolicyLink = (TextView)view.findViewById(R.id.about_privacy_policy);
        // OR-ing in the underline flag keeps whatever paint flags the view already had instead of
        // replacing them.
        privacyPolicyLink.setPaintFlags(privacyPolicyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyLink.setOnClickListener(this);

        checkUpdateButton = (TextView) view.findViewById(R.id.check_update_button);
        checkUpdateButton.setOnClickListener(this);

        TextView versionNameText = (TextView)view.findViewById(R.id.about_version_name);
        ImageView facebook = (ImageView)view.findViewById(R.id.about_connect_facebook);
        ImageView twitter = (ImageView)view.findViewById(R.id.about_connect_twitter);
        facebook.setOnClickListener(this);
        twitter.setOnClickListener(this);
        // Only the Google Play build keeps the follow_line view visible; the two icon listeners
        // are set either way.
        if(!FineApplication.isGooglePlay()) {
            View followLine = view.findViewById(R.id.follow_line);
            followLine.setVisibility(View.GONE);
        }
        String versionName;
        // Any failure reading the package info is swallowed, leaving the version text as the
        // layout defined it.
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            versionNameText.setText(versionName);
        } catch (Exception e){

        }
        StatusBarUtils.setStatusBarColor(getActivity(), getResources().getColor(R.color.theme_base_toolbar_color));

        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()){
            case R.id.about_privacy_policy:
                intent = new Intent();
                intent.setClass(getActivity(), NavSettingActivity.class);
                // Opens NavSettingActivity with the fragment_id extra set to 9 rather than showing
                // the policy inside this fragment.
                intent.putExtra("fragment_id", 9);
                startActivity(intent);
                break;
            case R.id.about_connect_facebook:
                Uri facebookUri = Uri.parse("https://www.facebook.com/exampleprofile/");
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, facebookUri);
                // A device with no app able to open the link only logs the error here.
                try {
                    startActivity(facebookIntent);
                } catch (ActivityNotFoundException notFound) {
                    notFound.printStackTrace();
                }
                // The event is logged whether or not the link actually opened.
                EventReporter.logEvent(getContext(),"flank_about","chanel_choice","open_facebook");
                break;
            case R.id.about_connect_twitter:
                try {
                    Uri uri = Uri.parse("https://twitter.com/examplehandle/");
                    Intent twitterIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(twitterIntent);
                } catch (ActivityNotFoundException notFound) {
                    try {
                        Uri uri = Uri.parse("https://twitter.com/otherhandle/");
                        Intent twitterIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(twitterIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                EventReporter.logEvent(getContext(),"flank_about","chanel_choice","open_twitter");
                break;
            case R.id.check_update_button:
                checkForUpdate();
                break;
            case R.id.toolbar_title:
                // The title acts as a back control by finishing the whole host activity, not just
                // this fragment.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CenterStats.onResume();
        MobclickAgent.onPageStart("AboutFragmentScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        CenterStats.onPause(getContext());
        MobclickAgent.onPageEnd("AboutFragmentScreen");
    }


    private UpdateManager updateChecker;
    /**
     * Starts an update check unless one is already pending. canCheck decides between checking and
     * showing a network error dialog. The listener, grey label and updating flag are set only when
     * checkUpdate returns true, so a check that refuses to start leaves the button ready for
     * another tap.
     */
    public  void checkForUpdate() {
        if (updating) {
            Log.e("update", "Update state error! ");
            return;
        }

        if (updateChecker == null) {
            // Fetched lazily on first use and kept in the field so the upgrade dialog's button and
            // onDestroy can reach it.
            updateChecker = UpdateManager.getInstance(getContext());
        }

        if (updateChecker.canCheck(getActivity())) {
            if (updateChecker.checkUpdate(getActivity())) {
                updateChecker.setListener(this);
                checkUpdateButton.setText(R.string.setting_check_upgrade);
                checkUpdateButton.setTextColor(ContextCompat.getColor(getContext(), R.color.base_grey));
                updating = true;
            }

        } else {
            // setCancelable(false) means back and outside touches do not close this dialog; only
            // its OK button does, and that button has no other action.
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity()).setCancelable(false);
            builder.setTitle(R.string.setting_feedback_network_error);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            builder.create().show();
        }
    }

    @Override
    public void onApkUpdate(final UpdateInfo info, String version) {
        String noticeText = getResources().getString(R.string.setting_upgrade_new_version,version);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle(noticeText);
        String upgradeNote = info.getUpgradeContent();
        if (upgradeNote != null && !upgradeNote.equals("")) {
            builder.setMessage(upgradeNote);
        }

        builder.setPositiveButton(R.string.setting_upgrade_btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Guarded because the field is only assigned once checkForUpdate has run.
                if (null != updateChecker) {
                    updateChecker.updatePackage(info);
                }
            }
        });

        builder.setNegativeButton(R.string.setting_upgrade_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Log.d("update", "onApkUpdate, user select not update.");
            }
        });

        builder.show();

        checkUpdateButton.setText(R.string.setting_upgrade);
        checkUpdateButton.setTextColor(ContextCompat.getColor(getContext(), R.color.base_dark));
        updating = false;
    }

    @Override
    public void onNotFound() {
        Toast.makeText(getActivity(), getResources().getString(R.string.setting_upgrade_already_lasted), Toast.LENGTH_SHORT).show();
        checkUpdateButton.setText(R.string.setting_upgrade);
        checkUpdateButton.setTextColor(ContextCompat.getColor(getContext(), R.color.base_dark));
        updating = false;
    }


    @Override
    public void onDestroy() {
        // Clearing the listener before destruction stops the update manager from calling back into
        // this fragment's released views.
        if (updateChecker != null) {
            updateChecker.setListener(null);
        }

        super.onDestroy();
    }
}
