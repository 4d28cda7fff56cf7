/*
 * Dialog asking the user to rate the app. The close icon only dismisses it. The rate button opens
 * the store page and sets RateAppHelper's don't-show-again flag, which stops later prompts. The
 * cancel button opens NavSettingActivity with fragment_id 4. The context comes from the
 * constructor or, after re-creation, from the activity in onCreateDialog.
 */
package com.alsatec.galleryvault.setting.rateapp;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.setting.NavSettingActivity;
import com.alsatec.galleryvault.theme.ThemeUtils;

public class GoogleRateDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Used only by rateApp; null after framework re-creation until onCreateDialog fills it in.
     */
    private Context context;

    public GoogleRateDialog(Context context) {
        this.context = context;
    }

    /**
     * Used by the framework to re-create the dialog, e.g. after a rotation; the context is then
     * taken from the activity in onCreateDialog.
     */
    public GoogleRateDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (context == null) {
            context = getActivity();
        }
        Dialog dialog = new Dialog(getActivity(), R.style.UpgradeDialogStyle);
        // A transparent window background leaves only the inflated layout's own drawables visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_app_rate_new, null, false);

        ImageView dismissDialog = (ImageView) view.findViewById(R.id.dismiss_dialog);
        TextView rateBtn = (TextView) view.findViewById(R.id.rate_btn);
        TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);

        rateBtn.setBackgroundResource(R.drawable.ic_btn_update_now);
        cancelBtn.setBackgroundResource(R.drawable.ic_btn_update_later);

        int themeColor = ThemeUtils.loadTheme(getActivity()).getIndex();
        // setBackgroundTintList exists from API 21 on; older devices keep the untinted button
        // drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rateBtn.setBackgroundTintList(ColorStateList.valueOf(themeColor));
        }

        dismissDialog.setOnClickListener(this);
        rateBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        dialog.setContentView(view);
        // Touching outside does not close it; the Dialog stays cancelable, so the back key still
        // does.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dismiss_dialog:
                dismiss();
                break;
            case R.id.rate_btn:
                rateApp();
                dismiss();
                break;
            case R.id.cancel_btn:
                Intent intent = new Intent();
                intent.setClass(getActivity(), NavSettingActivity.class);
                // NavSettingActivity reads fragment_id to pick its screen; SettingActivity sends 1
                // to it for another one.
                intent.putExtra("fragment_id", 4);
                startActivity(intent);
                dismiss();
                break;
            default:
                break;
        }
    }


    private void rateApp() {
        //open google market and don't show it again
        RateAppHelper.openMarket(context);
        // The flag is written even if openMarket found no store app, since that call only logs the
        // failure; maybePromptRate then returns early on every later call.
        RateAppHelper.putBooleanPref(context, RateAppHelper.DONT_SHOW_AGAIN, true, RateAppHelper.PREF_NAME);
    }
}
