/*
 * A non-cancelable prompt that asks the user either to set a lock password or, when the unlock
 * mode is 3 or higher, to turn on fingerprint unlock. The mode is read once in onCreate, and it
 * decides both the dialog text and what the set button does. Cancel dismisses the dialog and calls
 * back into the hosting HomeActivity. Set either launches UnlockActivity or updates AppLockHelper
 * flags, then finishes the host activity.
 */
package com.alsatec.galleryvault.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.service.AppLockManager;
import com.alsatec.galleryvault.applock.ui.UnlockActivity;
import com.alsatec.galleryvault.home.HomeActivity;
import com.alsatec.tools_privacyspacy.utils.AppLockHelper;

public class GuideSetPasswordDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Kept so onClick can dismiss the dialog this fragment built.
     */
    private Dialog dialog;

    private Activity activity;
    private int unlockMode;

    public static GuideSetPasswordDialog newInstance() {
        return new GuideSetPasswordDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The mode is read once here, so a change made while the dialog is open is not seen until
        // the fragment is re-created.
        unlockMode = AppLockManager.getInstance().getUnlockMode(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = new Dialog(getActivity(), R.style.UpgradeDialogStyle);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.guide_set_password_layout, null, false);
        contentView.findViewById(R.id.guide_set).setOnClickListener(this);
        contentView.findViewById(R.id.guide_cancel).setOnClickListener(this);
        // Modes 3 and up reuse the same layout and only change the title, description and button
        // text.
        if (unlockMode >= 3) {
            ((TextView) contentView.findViewById(R.id.guide_password_title)).setText(R.string.guide_open_finger);
            ((TextView) contentView.findViewById(R.id.guide_password_describe)).setText(R.string.guide_open_finger_tips);
            ((Button) contentView.findViewById(R.id.guide_set)).setText(android.R.string.ok);
        }
        dialog.setContentView(contentView);
        // Blocking both the back key and outside touches forces the user to press one of the two
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_set:
                setPassword();
                break;
            case R.id.guide_cancel:
                // The host activity must be a HomeActivity, or the cast on the next line throws
                // ClassCastException.
                dialog.dismiss();
                ((HomeActivity) activity).showSetPasswordHint();
                break;
        }
    }

    public void setPassword() {
        Log.d("GuideSetPasswordDialog", "doSetPassword unlockMode:" + unlockMode);
        // Example: mode 1 or 2 starts UnlockActivity with enter_mode 6; mode 3 or any other value
        // starts nothing and only changes two AppLockHelper flags.
        if (unlockMode == 1 || unlockMode == 2) {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(activity, UnlockActivity.class);
            intent.setComponent(componentName);
            intent.putExtra("enter_mode", 6);
            activity.startActivity(intent);
        } else {
            AppLockHelper.setNeedTipPassword(activity, false);
            AppLockHelper.setPasswordFingerlock(activity, true);
        }

        // Runs on both branches after any startActivity call, so the host activity closes whether
        // or not UnlockActivity was launched.
        activity.finish();
    }
}
