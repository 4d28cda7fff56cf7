/*
 * Shows a start screen with a start button and an underlined privacy policy link. Start goes to
 * HomeActivity once storage permission is held; otherwise it asks for permission with request code
 * 2. Entering home first writes first_run as false to the "AppLockPrefs" preferences, then
 * finishes the host activity and clears the activities ActivityCollector tracks.
 */
package com.alsatec.galleryvault.applock.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.service.AppLockManager;
import com.alsatec.galleryvault.home.HomeActivity;
import com.alsatec.galleryvault.setting.NavSettingActivity;
import com.alsatec.galleryvault.util.PermissionUtils;
import com.alsatec.tools_privacyspacy.utils.ActivityCollector;

public class SplashFragment extends Fragment implements View.OnClickListener {

    /**
     * The host activity, cast to Activity when it has to be finished.
     */
    private Context context;

    public static SplashFragment newInstance() {
        SplashFragment fragment = new SplashFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);

        context = getActivity();
        Log.d("SplashFragment", "onCreateView: ");

        View beginButton = view.findViewById(R.id.splash_start);
        beginButton.setBackgroundResource(R.drawable.ic_green_btn);

        beginButton.setOnClickListener(this);
        // 设置下划线
        TextView mTermHyperlink = (TextView) view.findViewById(R.id.privacy_policy);
        // OR-ing keeps the existing paint flags and adds only the underline.
        mTermHyperlink.setPaintFlags(mTermHyperlink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mTermHyperlink.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The return value is ignored, so this call only serves any side effect getUnlockMode has.
        AppLockManager.getInstance().getUnlockMode(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.splash_start:
                // Without the permissions, request code 2 is passed. The first-run flag is cleared
                // once the permissions are granted, through onStoragePermissionGranted.
                if (PermissionUtils.hasStoragePermission(context)) {
                    launchHomeActivity();
                } else {
                    PermissionUtils.requestStoragePermission(context, 2);
                }
                break;
            case R.id.privacy_policy: {
                // Opens NavSettingActivity with the extra "fragment_id" set to 9.
                Intent intent = new Intent();
                intent.setClass(getActivity(), NavSettingActivity.class);
                intent.putExtra("fragment_id", 9);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Called by UnlockActivity when the permissions asked for by the start button are granted.
     */
    public void onStoragePermissionGranted() {
        launchHomeActivity();
    }

    public void launchHomeActivity() {
        Log.d("SplashFragment", "launchHomeActivity: ");
        // commit writes synchronously, so the flag is stored before the activity finishes. Its
        // boolean result is ignored.
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "AppLockPrefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean("first_run", false);
        editor.commit();

        Intent intent = new Intent(context, HomeActivity.class);
        startActivity(intent);
        ((Activity) context).finish();
        ActivityCollector.removeSpecificActivities();

    }
}
