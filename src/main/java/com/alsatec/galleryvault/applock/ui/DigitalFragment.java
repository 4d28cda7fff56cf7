/*
 * A numeric keypad screen that either checks an entered PIN against a stored hash or creates a new
 * PIN in two rounds of entry. onCreateView opens the lock database, which posts message 1 to the
 * handler, so initPasswordState runs after the views are wired and picks the guard state from
 * whether lockSettings is empty. Keypad taps are injected into a non-focusable EditText as key
 * events, and each text change reaches afterTextChanged, which unlocks as soon as four or more
 * digits hash to the stored value. In the create states, the confirm button goes to checkPassword
 * instead, which hashes the first entry, asks for it again, and on a match saves it or hands it on
 * according to enterMode.
 */
package com.alsatec.galleryvault.applock.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.pattern.KeyboardUtil;
import com.alsatec.galleryvault.applock.pattern.LockDatabase;
import com.alsatec.galleryvault.applock.pattern.LockSettings;
import com.alsatec.galleryvault.applock.pattern.PatternFragment;
import com.alsatec.galleryvault.applock.service.AppLockBootService;
import com.alsatec.galleryvault.applock.service.AppLockManager;
import com.alsatec.galleryvault.home.HomeActivity;
import com.alsatec.galleryvault.peep.camera.SecretCameraFragment;
import com.alsatec.galleryvault.peep.unlock.SelectionListener;
import com.alsatec.galleryvault.theme.LockThemeActivity;
import com.alsatec.tools_privacyspacy.utils.ActivityCollector;
import com.alsatec.tools_privacyspacy.utils.AppLockHelper;

/**
 * Listens to its own input field as a TextWatcher and to the keypad keys as click and long-click
 * listener; handleBack has an empty body.
 */
public class DigitalFragment extends Fragment implements TextWatcher, View.OnClickListener,
        View.OnLongClickListener, UnlockActivity.BackHandler {
    private static final String TAG = "DigitalFragment";
    // Enter modes
    public static final int ENTER_APPLOCK_MODE = 0;
    /**
     * Besides these named values, enterMode is compared directly with 3 through 8 in setupViews,
     * checkPassword, afterTextChanged and initPasswordState; 0 is also the default when no
     * arguments are given.
     */
    public static final int CREATE_PATTERN_MODE = 1;
    public static final int LOCKED_APP_MODE = 2;

    enum GuardState {
        NEED_PASSWORD,              //有密码，app进入时，用户使用密码解锁
        NEW_PASSWORD,               //没有密码时，用户创建密码
        VERIFY_PASSWORD,            //创建密码时，已经创建了第一次密码，进入确认状态
        MODIFY_PASSWORD,            //用户修改密码
        SET_SECURITY_QUESTION,      //用户设置密保问题
        RETRIEVE_PASSWORD           //用户找回密码
    }

    private View rootView;
    //  形象图片
    private ImageView appIconView;
    // 标题
    private TextView titleView;
    // 确定，下一步
    private TextView checkButton;
    // — 切换主题
    private ImageView themeButton;
    // 输入栏
    private EditText digitEdit;
    // 退格键
    private ImageView deleteButton;
    // 错误提示
    private TextView errorTipView;
    // 图案锁
    private TextView lockModesView;
    // 忘记论，忘记密码
    private Button forgetButton;
    // 当前的输入位数
    private int passwordLength;
    /**
     * Captured in onCreate and cast to Activity, UnlockActivity or FingerHideActivity wherever a
     * host method is needed.
     */
    private Context activity;
    // 错误的次数
    private int wrongTimes;
    /**
     * Hash of the first entry in the create flow: set in NEW_PASSWORD, compared in
     * VERIFY_PASSWORD, reset to null on a mismatch, and finally written to the database or passed
     * to SecurityFragment.
     */
    private String newPasswordHash;
    // 是否设置了security question
    private boolean forgetEnabled;
    // 震动期
    private Vibrator vibrator;
    private int enterMode;
    /**
     * Null until initPasswordState runs; while null, afterTextChanged does nothing, and
     * checkPassword matches neither create state.
     */
    private GuardState guardState;

    private LockDatabase lockDatabase;
    private SecretCameraFragment cameraFragment;

    /**
     * Placeholders until initPasswordState replaces both from the database.
     */
    private LockSettings storedSettings = LockSettings.create();
    private LockSettings lockSettings = LockSettings.create();
    private SelectionListener cameraListener;

    /**
     * Message 1 runs initPasswordState; showDatabaseError also posts through this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.w(TAG, "handleMessage: msg.what:" + msg.what);
            switch (msg.what) {
                case 1:
                    initPasswordState();
                    break;
                default:
                    break;
            }

        }
    };
    private String packageName = null;
    private boolean retrievePassword = false;
    // 用户按下确认键时才把不匹配的输入计为错误
    private boolean checkRequested = false;

    @Override
    public void handleBack(FragmentManager fm) {
    }

    public DigitalFragment() {
    }

    /**
     * Carries no arguments, so onCreate falls back to ENTER_APPLOCK_MODE unless the caller calls
     * setArguments.
     */
    public static DigitalFragment newInstance() {
        DigitalFragment fragment = new DigitalFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing "enter_mode" key gives 0, and a missing "retrieve_password" key gives
            // false.
            enterMode = arguments.getInt("enter_mode", 0);
            packageName = arguments.getString("packagename");
            retrievePassword = arguments.getBoolean("retrieve_password", false);
        }else {
            enterMode = ENTER_APPLOCK_MODE;
        }
        Log.d(TAG, "mCurrMode=" + enterMode);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A view kept from an earlier onCreateView is detached from its old parent before a fresh
        // one is inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        try {
            rootView = inflater.inflate(R.layout.fragment_digital, container, false);
        } catch (InflateException e) {

        }

        // Safe to call before setupViews because it only posts message 1, and the handler runs
        // initPasswordState after this method returns and the views exist.
        openLockDatabase();
        setupViews(rootView);
        // Read here, before the posted initPasswordState runs, so showNeedPassword sees the right
        // value when it decides on the forget button.
        forgetEnabled = AppLockHelper.isHasAppQuestion(activity);

        // The camera is a child fragment declared in the layout; it is kept as cameraFragment for
        // permission results and as cameraListener for wrong-attempt and intruder-photo events.
        cameraFragment = (SecretCameraFragment) getChildFragmentManager().findFragmentById(R.id.camera_fragment);
        setCameraListener(cameraFragment);

        return rootView;
    }


    private void setupViews(View rootView) {

        titleView = (TextView) rootView.findViewById(R.id.lockTitle);
        if (enterMode == CREATE_PATTERN_MODE || retrievePassword || enterMode == 8) {
            titleView.setText(R.string.setting_modify_password);
        }

        checkButton = (TextView) rootView.findViewById(R.id.lockCheck);
        checkButton.setOnClickListener(this);
        themeButton = (ImageView) rootView.findViewById(R.id.lockTheme);
        themeButton.setOnClickListener(this);
        // Hidden until showNeedPassword makes it visible in modes other than LOCKED_APP_MODE.
        themeButton.setVisibility(View.GONE);

        appIconView = (ImageView) rootView.findViewById(R.id.appIcon);
        loadAppIcon();

        digitEdit = (EditText) rootView.findViewById(R.id.digit_edit);
        digitEdit.addTextChangedListener(this);
        // Not focusable, so the system keyboard does not open and input arrives through pressKey.
        digitEdit.setFocusable(false);

        errorTipView = (TextView) rootView.findViewById(R.id.error_tip);

        deleteButton = (ImageView) rootView.findViewById(R.id.num_delete);
        deleteButton.setOnClickListener(this);
        deleteButton.setOnLongClickListener(this);

        // Only click listeners are attached here; onClick maps each id to its key code, so the
        // order of this array does not matter.
        int[] keyboardIdArray = {
                R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8,
                R.id.num_9, R.id.num_0
        };
        for (int num = 0; num < keyboardIdArray.length; num++) {
            ImageView numKey = (ImageView) rootView.findViewById(keyboardIdArray[num]);
            numKey.setOnClickListener(this);
        }

        lockModesView = (TextView) rootView.findViewById(R.id.lock_modes);
        lockModesView.setOnClickListener(this);

        forgetButton = (Button) rootView.findViewById(R.id.btn_forget_password);
        forgetButton.setOnClickListener(this);

        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        // Registers for back handling only when the host is an UnlockActivity.
        if (activity instanceof UnlockActivity) {
            ((UnlockActivity) activity).setBackHandler(this);
        }
    }

    private void loadAppIcon() {
        Drawable appIcon;
        String appLabel;
        // The host activity must be a FingerHideActivity in LOCKED_APP_MODE and an
        // UnlockActivity in every other mode, or this cast throws.
        if (enterMode == LOCKED_APP_MODE) {
            appIcon = ((FingerHideActivity)activity).getAppIcon();
            appLabel = ((FingerHideActivity)activity).getAppLabel();
        } else {
            appIcon = ((UnlockActivity)activity).getAppIcon();
            appLabel = ((UnlockActivity)activity).getAppLabel();
        }
        appIconView.setImageDrawable(appIcon);
        titleView.setText(appLabel);
    }

    private void setCameraListener(SelectionListener cameraListener) {
        this.cameraListener = cameraListener;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lock_modes:
                // Switches to the pattern screen, passing on the same mode and retrieve flag so it
                // continues the same flow.
                PatternFragment fragment = PatternFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt("enter_mode", enterMode);
                bundle.putBoolean("retrieve_password", retrievePassword);
                fragment.setArguments(bundle);
                ((UnlockActivity)activity).showFragment(fragment, "PatternFragment");
                break;
            case R.id.num_1:
                pressKey(KeyEvent.KEYCODE_1);
                break;
            case R.id.num_2:
                pressKey(KeyEvent.KEYCODE_2);
                break;
            case R.id.num_3:
                pressKey(KeyEvent.KEYCODE_3);
                break;
            case R.id.num_4:
                pressKey(KeyEvent.KEYCODE_4);
                break;
            case R.id.num_5:
                pressKey(KeyEvent.KEYCODE_5);
                break;
            case R.id.num_6:
                pressKey(KeyEvent.KEYCODE_6);
                break;
            case R.id.num_7:
                pressKey(KeyEvent.KEYCODE_7);
                break;
            case R.id.num_8:
                pressKey(KeyEvent.KEYCODE_8);
                break;
            case R.id.num_9:
                pressKey(KeyEvent.KEYCODE_9);
                break;
            case R.id.num_0:
                pressKey(KeyEvent.KEYCODE_0);
                break;
            case R.id.num_delete:
                pressKey(KeyEvent.KEYCODE_DEL);
                break;
            case R.id.btn_forget_password:
                SecurityFragment securityFragment = SecurityFragment.newInstance();
                Bundle args = new Bundle();
                // The forget path opens SecurityFragment with state 2, while showSecurityQuestion
                // uses state 1.
                args.putInt("security_state", 2);
                args.putInt("enter_mode", enterMode);
                securityFragment.setArguments(args);
                ((UnlockActivity) activity).showFragment(securityFragment, "SecurityFragment");
                break;
            case R.id.lockTheme:
                Intent intent = new Intent(activity, LockThemeActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.lockCheck:
                String password = digitEdit.getText().toString();
                // While unlocking, the field was already checked on each keystroke with
                // checkRequested false, so a wrong PIN counted nothing; this reruns the check with
                // the flag set. Example: a wrong "1234" followed by confirm makes wrongTimes 1 and
                // clears the field. That clear fires afterTextChanged again with the flag still
                // set, but length 0 is below 4, so nothing more is counted.
                if (guardState == GuardState.NEED_PASSWORD) {
                    checkRequested = true;
                    afterTextChanged(digitEdit.getText());
                    checkRequested = false;
                } else {
                    // In the create states, confirm submits the entry to the two-round flow.
                    checkPassword(password);
                }
                break;
            default:
                Log.d(TAG, "Unexpected onClick() event from: " + v);
                break;
        }
    }

    /**
     * 按键，输入数字，删除数字
     */
    private void pressKey(int keyCode) {
        // An ACTION_DOWN event fed to onKeyDown edits the field as a hardware key would, so digits
        // are appended, DEL removes one character, and each change fires afterTextChanged.
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        digitEdit.onKeyDown(keyCode, keyEvent);
    }

    /**
     * 创建数字密码
     */
    private void checkPassword(String password) {
        // Empty input gets one toast and 1 to 3 digits get another, with the field kept in both
        // cases; for example "123" shows the too-short toast and nothing else changes.
        if (!password.isEmpty()) {
            if (password.length() > 3) {
                Log.d(TAG, "setNewPassword: mGuardState:" + guardState);
                if (guardState == GuardState.NEW_PASSWORD) {
                    this.newPasswordHash = KeyboardUtil.hashPassword(password);
                    // The first entry is kept only as a hash; showVerifyNewPassword clears the
                    // field for the second entry.
                    showVerifyNewPassword();
                } else if (guardState == GuardState.VERIFY_PASSWORD) {
                    String confirmHash = KeyboardUtil.hashPassword(password);
                    // 判断第一次密码与第二次密码是否相同
                    if (this.newPasswordHash.equals(confirmHash)) {
                        // On a match, mode 1, mode 8 or the retrieve flag update the existing
                        // settings; mode 0 goes on to the security question; modes 6 and 7 insert
                        // new settings; mode 3 just finishes; mode 4 finishes with a result.
                        if (retrievePassword || enterMode == CREATE_PATTERN_MODE || enterMode == 8) {
                            updatePasswordAndFinish();
                        } else if (enterMode == ENTER_APPLOCK_MODE) {
                            showSecurityQuestion();
                        } else if (enterMode == 6 || enterMode == 7) {
                            saveAndFinish();
                        } else if (enterMode == 3) {
                            ((Activity) activity).finish();
                        }else if (enterMode == 4) {
                            finishWithResult();
                        }
                    } else {
                        // On a mismatch, the first hash is dropped and the state returns to
                        // NEW_PASSWORD, so both entries must be typed again.
                        this.newPasswordHash = null;
                        digitEdit.getText().clear();
                        Toast.makeText(activity, getString(R.string.applock_digit_not_match), Toast.LENGTH_SHORT).show();
                        vibrator.vibrate(300);
                        showCreateNewPassword();
                    }
                }
            } else {
                Toast.makeText(activity, getString(R.string.toast_digital_pw_short), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, getString(R.string.applock_digit_empt_word), Toast.LENGTH_SHORT).show();
        }
    }

    private void updatePasswordAndFinish() {
        AppLockManager.getInstance().setLockType(activity, 2);
        // Updates the row read into storedSettings by initPasswordState rather than inserting a
        // new one.
        lockDatabase.updatePassword(storedSettings, newPasswordHash);
        // HomeActivity is opened only in the retrieve flow and not in mode 3; every path then
        // finishes the host.
        if (retrievePassword && enterMode != 3) {
            Intent intent = new Intent(activity, HomeActivity.class);
            startActivity(intent);
        }
        ((Activity) activity).finish();
    }

    public void takeIntruderPhoto() {
        // The listener is set only in onCreateView, so this does nothing if called before the view
        // exists.
        if (cameraListener != null) {
            cameraListener.onSelectionChanged(true, 2);
        }
    }

    private void showSecurityQuestion() {
        SecurityFragment securityFragment = SecurityFragment.newInstance();
        Bundle args = new Bundle();
        args.putInt("security_state", 1);
        // The new hash goes to SecurityFragment rather than to the database here, so saving it
        // depends on that fragment.
        args.putString("security_password", newPasswordHash);
        args.putInt("enter_mode", enterMode);
        securityFragment.setArguments(args);

        ((UnlockActivity) activity).showFragment(securityFragment, "SecurityFragment");
        AppLockManager.getInstance().setLockType(activity, 2);
    }

    private void saveAndFinish() {
        // In modes 6 and 7, lockSettings is the fresh empty object made by initPasswordState, so
        // this inserts a new row with no security question.
        lockSettings.setRecoveryType(0);
        lockSettings.setPassword(newPasswordHash);
        lockSettings.setHasQuestion(false);
        lockDatabase.insertSettings(lockSettings);
        Log.d(TAG, "createNewUserNoQuestion: ");
        AppLockManager.getInstance().setLockType(activity, 2);
        AppLockHelper.setNeedLockUi(activity, true);

        ((Activity) activity).setResult(Activity.RESULT_OK);
        ((Activity) activity).finish();
    }


    /**
     * Returning true consumes the long press, so onClick does not also delete a single digit.
     */
    @Override
    public boolean onLongClick(View v) {

        boolean consumed = false;

        Editable editable = digitEdit.getText();
        int id = v.getId();
        switch (id) {
            case R.id.num_delete:
                editable.clear();
                consumed = true;
                break;
            default:
                break;
        }
        return consumed;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field itself rather than the Editable argument, since onClick calls this
        // method directly.
        String inputPassword = digitEdit.getText().toString();
        int length = inputPassword.length();
        this.passwordLength = length;

        //密码解锁
        if (guardState == GuardState.NEED_PASSWORD && length >= 4) {
            String storedHash = lockSettings.getPassword();
            String inputHash = KeyboardUtil.hashPassword(inputPassword);
            if (inputHash.equals(storedHash)) {
                // Mode 2 reports to the boot service, mode 0 opens home, mode 3 finishes, mode 4
                // finishes with a result, and mode 5 first starts the boot service and sets the
                // unlock flag.
                if (enterMode == LOCKED_APP_MODE) {
                    sendVerifyUpdate();
                }else if (enterMode == ENTER_APPLOCK_MODE) {
                    goHome();
                } else if (enterMode == 3) {
                    ((Activity) activity).finish();
                } else if(enterMode == 4){
                    finishWithResult();
                }else if(enterMode == 5){
                    Intent intent = new Intent(activity, AppLockBootService.class);
                    intent.setAction("ACTION_START_UNLOCK_ACTIVITY");
                    activity.startService(intent);
                    AppLockHelper.unlockFlag=true;
                    finishWithResult();
                }
            } else if (checkRequested) {
                Log.d(TAG, "afterTextChanged: wrongTimes=" + wrongTimes);
                wrongTimes++;

                // From the third wrong attempt, the forget button appears if a security question
                // exists and this is not a locked-app screen.
                if (wrongTimes >= 3 && forgetEnabled && enterMode != LOCKED_APP_MODE) {
                    forgetButton.setVisibility(View.VISIBLE);
                }
                // Clearing the field lets the user enter the password again.
                digitEdit.getText().clear();
                // The error shows as a red hint, which is visible because the field was just
                // cleared.
                digitEdit.setHintTextColor(Color.RED);
                digitEdit.setHint(R.string.applock_digit_error);
                vibrator.vibrate(300);
                // Each wrong attempt is reported to the child camera fragment set as
                // cameraListener in onCreateView.
                cameraListener.onSelectionChanged(false, 1);
            }

        }
    }

    private void openLockDatabase() {
        lockDatabase = LockDatabase.getInstance(activity);
        // 初始化Database
        try {
            // If open throws, message 1 is never sent, so no guard state is set and the host is
            // finished by showDatabaseError.
            lockDatabase.open();
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            showDatabaseError();
        }
    }

    private void initPasswordState() {
        // These modes create a new password. The stored settings go into storedSettings so
        // updatePasswordAndFinish can update them, and lockSettings starts empty so the create
        // flow is chosen below. In all other modes, lockSettings holds the stored password that
        // input is compared against.
        if (enterMode == CREATE_PATTERN_MODE || retrievePassword || enterMode == 6 || enterMode == 7 || enterMode == 8) {
            storedSettings = lockDatabase.getLockSettings();
            lockSettings = LockSettings.create();
        } else {
            storedSettings = LockSettings.create();
            lockSettings = lockDatabase.getLockSettings();
        }

        // With no stored password, or in the create modes where lockSettings was made empty, the
        // user is led to create one.
        if (lockSettings.isEmpty()) {
            showCreateNewPassword();
        } else {
            showNeedPassword();
        }
    }

    /**
     * Also used to restart creation after a mismatch; the lock modes link lets the user switch to
     * a pattern instead.
     */
    public void showCreateNewPassword() {
        Log.d(TAG, "activity showCreateNewPassword");

        digitEdit.setHint(R.string.applock_digit_hint_new);
        checkButton.setText(R.string.applock_digit_next);
        checkButton.setVisibility(View.VISIBLE);

        lockModesView.setVisibility(View.VISIBLE);
        forgetButton.setVisibility(View.GONE);
        guardState = GuardState.NEW_PASSWORD;
    }

    public void showVerifyNewPassword() {
        Log.d(TAG, "activity showVerifyNewPassword");
        // Clearing here makes the second entry start empty; afterTextChanged ignores this change
        // because the state is not NEED_PASSWORD.
        digitEdit.getText().clear();

        digitEdit.setHint(R.string.applock_digit_hint_verify);
        checkButton.setText(R.string.applock_digit_confirm);
        checkButton.setVisibility(View.VISIBLE);

        guardState = GuardState.VERIFY_PASSWORD;
    }


    private void showNeedPassword() {
        Log.d(TAG, "activity showNeedPassword");
        digitEdit.setHint(R.string.applock_digit_hint_need);
        guardState = GuardState.NEED_PASSWORD;

        // The forget and theme controls appear only when unlocking the vault, not over another
        // locked app.
        if (enterMode != DigitalFragment.LOCKED_APP_MODE) {
            if (forgetEnabled) {
                forgetButton.setVisibility(View.VISIBLE);
            }
            themeButton.setVisibility(View.VISIBLE);
        }else {
            forgetButton.setVisibility(View.GONE);
        }
        // The confirm button is needed here so that wrong attempts can be counted through onClick.
        checkButton.setText(R.string.applock_digit_confirm);
        checkButton.setVisibility(View.VISIBLE);
    }

    private void showDatabaseError() {
        // Posted rather than run at once, so onCreateView can finish wiring the views before the
        // toast shows and the host finishes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, R.string.private_database_error_toast, Toast.LENGTH_SHORT).show();
                ((Activity) activity).finish();
            }
        });
    }


    private void goHome() {
        Intent intent = new Intent(activity, HomeActivity.class);
        startActivity(intent);
        ((Activity) activity).finish();
        // Runs after finish is requested on the host.
        ActivityCollector.removeSpecificActivities();
    }

    private void finishWithResult() {
        Intent retData = new Intent();
        // Reports RESULT_OK with "unlock_result" 0 to whoever started the host for a result.
        retData.putExtra("unlock_result", 0);
        ((Activity) activity).setResult(Activity.RESULT_OK, retData);
        ((Activity) activity).finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: mCameraFragment=" + cameraFragment);
        // Forwards results to the child camera fragment, if one was found in onCreateView.
        if (cameraFragment != null) {
            cameraFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A successful check over a locked app is reported to the boot service with feedback value 2,
     * then this screen closes.
     */
    private void sendVerifyUpdate() {
        Intent intent = new Intent(activity, AppLockBootService.class);
        intent.setAction("ACTION_UNLOCK_VERIFY_UPDATE");
        intent.putExtra("unlock_feedback", 2);
        activity.startService(intent);
        ((Activity) activity).finish();
    }
}
