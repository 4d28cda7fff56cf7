/*
 * Lets the user send a feedback message with an optional contact email. bindView first finds the
 * views, and setTheme then colours them from the loaded theme. Tapping the action text submits
 * only when phone state permission is held; otherwise it requests that permission. submitFeedback
 * checks the network, then the message, then the contact. On success it sends the feedback, hides
 * the keyboard, thanks the user and clears both fields. onResume and onPause bracket analytics
 * page tracking.
 */
package com.alsatec.galleryvault.setting.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatec.center.feedback.FeedbackManager;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.theme.Theme;
import com.alsatec.galleryvault.theme.ThemeUtils;
import com.alsatec.galleryvault.util.PermissionUtils;
import com.alsatec.tools_privacyspacy.utils.NetworkUtils;
import com.alsatec.tools_privacyspacy.utils.StatusBarUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Objects;

public class FeedBackFragment extends Fragment implements View.OnClickListener {

    private TextView titleText;
    private TextView actionText;
    private EditText contentEdit;
    private EditText contactEdit;
    /**
     * The host activity, captured in onCreateView and passed to the permission helpers in onClick.
     */
    private Context context;
    private LinearLayout rootLayout;
    private View feedbackTopBar;

    public static FeedBackFragment newInstance() {
        return new FeedBackFragment();
    }

    public FeedBackFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_feed_back, container, false);
        context = getActivity();

        bindView(view);
        // Must run after bindView, because it writes colours into the views that bindView assigns
        // to the fields.
        setTheme();
        return view;
    }

    private void bindView(View view) {
        titleText = (TextView) view.findViewById(R.id.toolbar_title);
        actionText = (TextView) view.findViewById(R.id.top_bar_action);
        titleText.setText(R.string.setting_feedback_title);
        actionText.setText(R.string.setting_feedback_action);
        actionText.setTextColor(getResources().getColor(R.color.fineos_item_default_text));
        titleText.setOnClickListener(this);
        actionText.setOnClickListener(this);
        actionText.setVisibility(View.VISIBLE);
        actionText.setTextColor(Color.WHITE);
        feedbackTopBar = view.findViewById(R.id.top_bar);
        rootLayout = (LinearLayout) view.findViewById(R.id.feedback_layout);
        contentEdit = (EditText) view.findViewById(R.id.feedback_content);
        contactEdit = (EditText) view.findViewById(R.id.feedback_contact);
    }

    private void setTheme() {
        Theme theme = ThemeUtils.loadTheme(getActivity());
        // The value from getIndex is used as a colour for both the status bar and the top bar
        // background.
        int colorPrimaryDark = theme.getIndex();
        StatusBarUtils.setStatusBarColor(getActivity(), colorPrimaryDark);
        rootLayout.setBackgroundColor(theme.getOffset());
        contentEdit.setBackgroundColor(theme.getPrimaryColor());
        contentEdit.setTextColor(theme.getPrimary());
        contentEdit.setHintTextColor(theme.getShadow());
        contactEdit.setBackgroundColor(theme.getPrimaryColor());
        contactEdit.setTextColor(theme.getPrimary());
        contactEdit.setHintTextColor(theme.getShadow());
        feedbackTopBar.setBackgroundColor(colorPrimaryDark);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_title:
                getActivity().finish();
                break;

            case R.id.top_bar_action:
                if (PermissionUtils.hasPhoneStatePermission(context)) {
                    submitFeedback();
                } else {
                    // Request code 1 goes with this permission request; no feedback is submitted
                    // on this tap.
                    PermissionUtils.requestPhoneStatePermission(context, 1);
                }
                break;
            default:
                break;
        }

    }

    /**
     * The checks run in order, and the first failing one shows its message and stops.
     * Whitespace-only content counts as empty, so "  " gets the message-empty toast. An empty
     * contact skips the email check entirely, while any non-empty contact must pass isEmailValid
     * or the contact toast is shown.
     */
    private void submitFeedback() {
        if (!isNetworkAvailable()) {
            showMessageDialog(getString(R.string.setting_feedback_network_error));
        } else if (contentEdit.getText().toString().isEmpty() || contentEdit.getText().toString().trim().isEmpty()) {
            Toast.makeText(getContext().getApplicationContext(),
                    getString(R.string.setting_feedback_message_null),
                    Toast.LENGTH_SHORT).show();
        } else if (!contactEdit.getText().toString().isEmpty()
                && !PermissionUtils.isEmailValid(contactEdit.getText().toString())) {
            Toast.makeText(getContext().getApplicationContext(),
                    getString(R.string.setting_feedback_contacts_null),
                    Toast.LENGTH_SHORT).show();
        } else {
            String content = contentEdit.getText().toString();
            String contact = contactEdit.getText().toString();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Objects.equals(content, "")) {
                Toast.makeText(getContext().getApplicationContext(),
                        getString(R.string.setting_feedback_message_null),
                        Toast.LENGTH_SHORT).show();
            } else {
                // The fixed tag identifies this app to FeedbackManager; the last argument is
                // passed as null.
                FeedbackManager.submit(getContext(), "galleryvault", content, contact, null);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The contact field's window token is used to close the soft keyboard after
                // sending.
                imm.hideSoftInputFromWindow(contactEdit.getWindowToken(), 0);

                Toast.makeText(getActivity().getApplicationContext(),
                        getString(R.string.setting_feedback_dialog_thank),
                        Toast.LENGTH_SHORT).show();

                // Clearing both fields means an immediate second tap hits the empty-message toast
                // instead of sending the same text again.
                contactEdit.setText("");
                contentEdit.setText("");
            }
        }
    }

    /**
     * Shows a non-cancelable platform dialog that only its OK button closes; that button has no
     * further action.
     */
    private void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setCancelable(false);
        builder.setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }

    private boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FeedbackFragmentScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FeedbackFragmentScreen");
    }
}
