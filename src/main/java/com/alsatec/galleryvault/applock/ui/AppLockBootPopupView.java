/*
 * Puts a full-screen lock overlay over a locked app through the WindowManager. It builds a
 * pattern, digit-keypad or fingerprint layout depending on the unlock mode and reports outcomes to
 * AppLockBootService as ACTION_UNLOCK_VERIFY_UPDATE intents carrying an unlock_feedback code. One
 * shared instance holds all view and state fields, so show must run before any input handler or
 * reportUnlock, and hidePopupWindow tears the view down and closes the record cursor. show
 * inflates and attaches the layout, loads the app's lock record and stored LockSettings on an io
 * thread, sets up vibration and reads the peep options. A correct entry sends feedback 2, Back
 * sends 99, and the configured count of wrong entries sends 3 when auto-take is on.
 */
package com.alsatec.galleryvault.applock.ui;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.data.AppLockUris;
import com.alsatec.galleryvault.applock.pattern.PatternContract;
import com.alsatec.galleryvault.applock.pattern.PatternView;
import com.alsatec.galleryvault.applock.pattern.LockDatabase;
import com.alsatec.galleryvault.applock.pattern.LockSettings;
import com.alsatec.galleryvault.applock.pattern.PatternInputHandler;
import com.alsatec.galleryvault.applock.pattern.KeyboardUtil;
import com.alsatec.galleryvault.applock.service.AppLockBootService;
import com.alsatec.galleryvault.applock.service.AppLockManager;
import com.alsatec.galleryvault.peep.utils.PeepSettings;
import com.alsatec.galleryvault.theme.ThemeUtils;
import com.alsatec.galleryvault.widget.RippleLayout;
import com.alsatec.tools_privacyspacy.utils.AppLockHelper;

/**
 * Holds at most one popup at a time: every view reference and counter lives in fields of the
 * object from getInstance, and a show while popupShown is true returns at once instead of adding a
 * second overlay.
 */
public class AppLockBootPopupView {

    private static final String TAG = "AppLockBootPopupView";
    //popwindow是否已经显示
    private boolean popupShown = false;

    //锁类型: 图案、数字 or 指纹
    private int unlockMode;
    //记录
    private Cursor recordCursor;
    /**
     * Set from show's argument and kept after hiding; every broadcast, service start and resource
     * lookup below goes through it, so no handler works before the first show.
     */
    private Context context;
    private WindowManager windowManager;
    /**
     * Non-null from setPopupView until hidePopupWindow removes it; it stays null for an
     * unsupported mode, which show uses to back out.
     */
    private RelativeLayout popupView;
    /**
     * Created only for pattern mode; it drives PatternView input and calls PopupPatternListener
     * with the result.
     */
    PatternInputHandler patternController;
    /**
     * Found only in the pattern layout, and written by showErrorHint, which is reached from the
     * pattern listener.
     */
    private TextView hintText;
    //数字锁
    private EditText digitEdit;

    //shake
    private TranslateAnimation shakeAnimation;
    /**
     * Fetched in initShakeAnimation during show; both the pattern error path and the digit error
     * path vibrate through it.
     */
    private Vibrator vibrator;

    // 指纹验证:
    private int fingerReportType;
    // 指纹锁
    private TextView reportText;
    /**
     * Present only for the fingerprint layout; hidePopupWindow nulls it after recycling its
     * bitmaps, and the fingerprint animation methods test it for null.
     */
    private RippleLayout rippleLayout;
    private ImageView fingerPrintView, fingerPrintBgView;

    //偷拍相关
    private int errorCount;
    /**
     * An index into peepTimesOptions, not a count: with options {2, 3, 5}, a setting of 1 makes
     * the third wrong entry the trigger.
     */
    private int peepTimesSetting;
    /**
     * When false, wrong entries are still counted but never send the feedback-3 request.
     */
    private boolean autoTake;

    /**
     * Starts as LockSettings.create() and is swapped for the stored settings by loadLockRecord in
     * modes 1 and 2; PatternConfig hands this field to the pattern handler and the digit watcher
     * reads its password.
     */
    private LockSettings lockSettings = LockSettings.create();
    //偷拍次数组
    private int[] peepTimesOptions = new int[]{2, 3, 5};

    private static AppLockBootPopupView instance;

    private AppLockBootPopupView() {

    }

    /**
     * Lazily creates the shared instance on the first call and returns that same object
     * afterwards.
     */
    public static AppLockBootPopupView getInstance() {
        if (instance == null) {
            instance = new AppLockBootPopupView();
        }
        return instance;
    }

    /**
     * 只显示触发锁的应用次数据， 图标、名称等
     *
     * @param topApp 上一个应用
     */
    public void show(Context mContext, String topApp) {
        // popupShown is set before inflation and is cleared only below when no layout was built,
        // or in hidePopupWindow.
        if (popupShown) {
            return;
        }
        context = mContext;
        popupShown = true;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // On API 19 and up the overlay uses TYPE_TOAST, below that TYPE_PHONE; in both cases it
        // fills the screen with MATCH_PARENT in both directions.
        if (Build.VERSION.SDK_INT >= 19) {
            lp.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            lp.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The view must be inflated before addView. For an unsupported lock mode setPopupView
        // returns without setting popupView, and the popup is then not shown.
        setPopupView(context, topApp);
        if (popupView == null) {
            popupShown = false;
            return;
        }
        // The view is attached before the record and settings load asynchronously, and
        // initShakeAnimation must run before any wrong entry because showErrorHint and the digit
        // watcher use the vibrator it fetches.
        windowManager.addView(popupView, lp);
        loadLockRecord(topApp);
        initShakeAnimation();
        loadPeepSettings();
    }

    /*
     * 从本地加载偷拍选项配置
     */
    private void loadPeepSettings() {
        // Read once per show, so options changed while the popup is up take effect on the next
        // show.
        peepTimesSetting = PeepSettings.getPeepTimes(context);
        autoTake = PeepSettings.isAutoTake(context);
    }

    /**
     * Resets errorCount on every call, even when nothing is shown, so each show starts counting
     * wrong entries from zero. Ripple bitmaps are released only if popupShown was true, while the
     * view and cursor are released whenever they exist.
     */
    public void hidePopupWindow() {
        Log.w(TAG, "hidePopupWindow isPopupShown:" + popupShown);
        errorCount = 0;
        if (popupShown) {
            popupShown = false;
            if (rippleLayout != null) {
                rippleLayout.recycleBitmaps();
                rippleLayout = null;
            }
        }
        // Runs only when the fingerprint lock is enabled; stopFingerPrintAnim itself skips when
        // rippleLayout or fingerPrintView is null.
        if (AppLockManager.getInstance().isFingerLockEnabled()) {
            stopFingerPrintAnim();
        }
        if (windowManager != null && popupView != null) {
            // This is the same R.id.boot view that setupLockView passes to
            // ThemeUtils.setContentBackground; its background is cleared before the overlay is
            // removed.
            View layout = popupView.findViewById(R.id.boot);
            layout.setBackgroundDrawable(null);
            windowManager.removeView(popupView);
            popupView = null;
        }
        if (recordCursor != null) {
            recordCursor.close();
            recordCursor = null;
        }
    }

    /**
     * Reflects popupShown, which show sets before inflating and clears only for an unsupported
     * lock mode or in hidePopupWindow.
     */
    public boolean isPopupShown() {
        return popupShown;
    }

    /*
     * 设置选中应用锁按页面， 图标、名称等
     */
    private void setPopupView(Context appContext, String packageName) {
        // Mode 1 always gets the pattern layout, even when the fingerprint lock is enabled; any
        // other mode gets the fingerprint layout if that lock is enabled, else the keypad for mode
        // 2, else nothing. A built layout then gets the target app's icon, label and Back
        // handling.
        LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        unlockMode = AppLockManager.getInstance().getUnlockMode(appContext);
        // inflate with attachToRoot true returns this wrapper, so popupView becomes this
        // RelativeLayout with the inflated layout as its child.
        RelativeLayout main = new RelativeLayout(context);
        // 1: 图案锁, 2: 数字锁
        if (unlockMode == 1) {
            popupView = (RelativeLayout) inflater.inflate(R.layout.pattern_popup_layout, main, true);
            initPatternView(popupView);

        } else {
            if (AppLockManager.getInstance().isFingerLockEnabled()) {
                popupView = (RelativeLayout) inflater.inflate(R.layout.finger_lock_popup_layout, main, true);
                initFingerView(popupView);
            } else if (unlockMode == 2) {
                popupView = (RelativeLayout) inflater.inflate(R.layout.digital_popup_layout, main, true);
                initDigitView(popupView);
            } else {
                Log.e(TAG, "setPopupView: " + "unsupport lock mode:" + unlockMode);
                return;
            }
        }
        Log.w(TAG, "setPopupView mUnlockmode:" + unlockMode);
        setupLockView(popupView, packageName);

    }

    private void initPatternView(View view) {
        hintText = (TextView) view.findViewById(R.id.txt_lock_hint);
        PatternView patternView = (PatternView) view.findViewById(R.id.patternView);
        // PatternConfig puts the handler in verify-only mode, and PopupPatternListener receives
        // success or failure.
        patternController = new PatternInputHandler(patternView, new PatternConfig(), new PopupPatternListener());
    }

    private void initFingerView(View view) {
        reportText = (TextView) view.findViewById(R.id.reportResult);
        rippleLayout = (RippleLayout) view.findViewById(R.id.ripple_layout);
        fingerPrintView = (ImageView) view.findViewById(R.id.fingerPrint);
        fingerPrintBgView = (ImageView) view.findViewById(R.id.fingerPrintBg);
        // Starts the ripple at once; show has already set popupShown to true, which
        // showFingerPrintScanAnim requires.
        showFingerPrintScanAnim();
    }

    /**
     * Gives the pattern handler a fixed verify-only state and supplies the password settings.
     */
    public class PatternConfig implements PatternContract {

        @Override
        public boolean isNeedPasswordState() {
            return true;
        }

        @Override
        public boolean isChangingPasswordState() {
            return false;
        }

        /**
         * The popup only checks the stored password; it never creates a new one.
         */
        @Override
        public boolean isNewPasswordState() {
            return false;
        }

        @Override
        public LockSettings getPasswordInfo() {
            // Returns the field as it is at call time, so the settings loaded by loadLockRecord
            // are used once that query has finished.
            return lockSettings;
        }
    }

    /**
     * Only the success and wrong-password callbacks act; the create, confirm and security-question
     * callbacks only log.
     */
    public class PopupPatternListener implements com.alsatec.galleryvault.applock.pattern.PatternListener {

        @Override
        public void onPasswordTooShort() {

        }

        @Override
        public void onPasswordSuccess() {
            Log.d(TAG, "activity successPassWord");
            // Same success sequence as the digit watcher: broadcast ACTION_EXIT_APP_UNLOCK, then
            // tell AppLockBootService with unlock_feedback 2.
            context.sendBroadcast(new Intent("ACTION_EXIT_APP_UNLOCK"));
            Intent intent2 = new Intent(context, AppLockBootService.class);
            intent2.setAction("ACTION_UNLOCK_VERIFY_UPDATE");
            intent2.putExtra("unlock_feedback", 2);
            context.startService(intent2);
        }


        @Override
        public void showPasswordWrong(int tryCount) {
            Log.d(TAG, "activity showPasswordIsWrong");
            // Counts the attempt toward the peep trigger and shows the red hint with a vibration
            // via showErrorHint.
            showErrorHint(context.getString(R.string.wrong_password));
        }

        @Override
        public void showCreateNewPassword() {
            Log.d(TAG, "activity showCreateNewPassword");
        }

        @Override
        public void onNewPasswordCreated(String patternPassword) {
            Log.d(TAG, "activity newPasswordCreated");
        }

        @Override
        public void showSetSecurityQuestion() {
            Log.d(TAG, "activity showSetSecurityQuestionUI");
        }

        @Override
        public void showInputPasswordAgain() {
            Log.d(TAG, "activity showInputPasswordAgain");
        }

        @Override
        public void showPasswordNotMatch() {
            Log.d(TAG, "activity showPasswordNotMatchInTwoTimes");
        }

    }

    private void initDigitView(View root) {
        digitEdit = (EditText) root.findViewById(R.id.digit_edit);
        digitEdit.addTextChangedListener(digitTextWatcher);
        // The field is not focusable, so digits reach it only through simulateKeyPress from the
        // on-screen keys, and the text watcher checks each change.
        digitEdit.setFocusable(false);


        ImageView num_delete = (ImageView) root.findViewById(R.id.num_delete);
        num_delete.setOnClickListener(numberClickListener);
        num_delete.setOnLongClickListener(numberLongClickListener);
        int[] num_ids = new int[]{R.id.num_1, R.id.num_2, R.id.num_3,
                R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8,
                R.id.num_9, R.id.num_0};//最后一个是"num_0"
        // Each key gets the same listener, which maps the view id to a key code.
        for (int i = 0; i < num_ids.length;i ++) {
            ImageView numKey = (ImageView) root.findViewById(num_ids[i]);
            numKey.setOnClickListener(numberClickListener);
        }
    }

    /**
     * Shared by the ten digit keys, the delete key and the theme button; setupLockView hides the
     * theme button, and its case does nothing.
     */
    private View.OnClickListener numberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.num_1:
                    simulateKeyPress(KeyEvent.KEYCODE_1);
                    break;
                case R.id.num_2:
                    simulateKeyPress(KeyEvent.KEYCODE_2);
                    break;
                case R.id.num_3:
                    simulateKeyPress(KeyEvent.KEYCODE_3);
                    break;
                case R.id.num_4:
                    simulateKeyPress(KeyEvent.KEYCODE_4);
                    break;
                case R.id.num_5:
                    simulateKeyPress(KeyEvent.KEYCODE_5);
                    break;
                case R.id.num_6:
                    simulateKeyPress(KeyEvent.KEYCODE_6);
                    break;
                case R.id.num_7:
                    simulateKeyPress(KeyEvent.KEYCODE_7);
                    break;
                case R.id.num_8:
                    simulateKeyPress(KeyEvent.KEYCODE_8);
                    break;
                case R.id.num_9:
                    simulateKeyPress(KeyEvent.KEYCODE_9);
                    break;
                case R.id.num_0:
                    simulateKeyPress(KeyEvent.KEYCODE_0);
                    break;
                case R.id.num_delete:
                    // The DEL key event goes through EditText's own key handling, which removes
                    // one character.
                    simulateKeyPress(KeyEvent.KEYCODE_DEL);
                    break;
                case R.id.lockTheme:
                    break;
                default:
                    Log.d(TAG, "Unexpected onClick() event from: " + v);
                    break;
            }
        }
    };

    /**
     * A long press on delete empties the field; returning true consumes the event, so no click
     * follows, and any other view returns false.
     */
    private View.OnLongClickListener numberLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Editable editable = digitEdit.getText();
            boolean result = true;
            switch (v.getId()) {
                case R.id.num_delete:
                    editable.clear();
                    break;
                default:
                    result = false;
                    break;
            }
            return result;
        }
    };

    /**
     * Fills in the target app's icon and label and installs the Back handler. If the package name
     * cannot be resolved, only the stack trace is printed, and the icon and title stay as the
     * layout defines them.
     */
    private void setupLockView(View popupView, String topApp) {
        popupView.setBackgroundColor(context.getResources().getColor(R.color.applock_window_background_color));
        View layoutRoot = popupView.findViewById(R.id.boot);
        TextView lockTitle = (TextView) popupView.findViewById(R.id.lockTitle);
        ImageView lockThemeBtn = (ImageView) popupView.findViewById(R.id.lockTheme);
        lockThemeBtn.setOnClickListener(numberClickListener);
        lockThemeBtn.setVisibility(View.GONE);
        ImageView appIcon = (ImageView) popupView.findViewById(R.id.appIcon);
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(topApp, 0);
            Drawable icon = ai.loadIcon(pm);
            String topAppName = (String) ai.loadLabel(pm);
            appIcon.setImageDrawable(icon);
            lockTitle.setText(topAppName);
            ThemeUtils.setContentBackground(context, layoutRoot, icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //监听返回
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        // popupView was made focusable above so this listener can receive keys. Back sets
        // AppLockHelper.unlockFlag, opens the home screen and reports unlock_feedback 99;
        // returning false leaves every key event unconsumed.
        popupView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.w(TAG, "setOnKeyListener keyCode:" + keyCode);
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        Log.w(TAG, "Base setOnKeyListener KEYCODE_BACK");
                        AppLockHelper.unlockFlag = true;
                        /**
                         * 过滤按键动作,按下back键时，将应用切换到桌面,而不是返回到上一个界面
                         */
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        context.startActivity(intent);
                        Intent intent2 = new Intent(context, AppLockBootService.class);
                        intent2.setAction("ACTION_UNLOCK_VERIFY_UPDATE");
                        intent2.putExtra("unlock_feedback", 99);
                        context.startService(intent2);
                        break;
                }
                return false;
            }
        });
    }


    /**
     * Runs the query and the settings reload once on Schedulers.io; the subscriber only logs
     * errors, and the results reach the rest of the class through the fields, not through the
     * emitted value.
     */
    private void loadLockRecord(final String topApp) {
        Observable.just("startload")
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, Object>() {

                    // This runs on an io thread and writes recordCursor and lockSettings, which the
                    // main thread reads. A pattern or code entered before the query finishes is
                    // checked against the default LockSettings, and setLockState sees no record.
                    @Override
                    public Object call(String s) {
                        // Closes a cursor left from an earlier load before replacing it.
                        if (recordCursor != null && !recordCursor.isClosed()) {
                            recordCursor.close();
                        }
                        recordCursor = context.getContentResolver().query(AppLockUris.lockAppUri, null,
                                "appname=?", new String[]{topApp}, null);
                        // Modes other than 1 and 2 keep the default LockSettings.
                        if (unlockMode == 1 || unlockMode == 2) {
                            LockDatabase database = LockDatabase.getInstance(context);
                            database.refresh();
                            lockSettings = database.getLockSettings();
                        }

                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: " + e);
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });


    }

    /**
     * Restarts the fingerprint scan animation when that lock is enabled, then writes state 3 to
     * the app's lock record.
     */
    public void reportUnlock() {
        Log.d(TAG, " ******************* reportUnlock");
        if (AppLockManager.getInstance().isFingerLockEnabled()) {
            showFingerPrintScanAnim();
        }
        setLockState(3);
    }


    private void setLockState(int state) {
        // Writes only once the io query has finished and found a row; before that, or with no row,
        // nothing is updated. Only the first row is used: its _id is appended to lockAppUri to
        // address it, so _id 7 gives lockAppUri/7.
        if (recordCursor != null && recordCursor.getCount() > 0) {
            recordCursor.moveToFirst();
            int rowId = recordCursor.getInt(recordCursor.getColumnIndex("_id"));
            ContentValues values = new ContentValues();
            Log.d(TAG, "setLockState state curPkgName:" + state);
            values.put("state", state);
            Uri.Builder builder = AppLockUris.lockAppUri.buildUpon();
            ContentUris.appendId(builder, rowId);
            context.getContentResolver().update(builder.build(), values, null, null);
        }
    }


    /**
     * Counts the failure first, then rebuilds the animation and vibrator, shows the hint in red
     * and vibrates once: the pattern {0, 300} means no delay and 300 ms on, and repeat -1 means it
     * plays once.
     */
    private void showErrorHint(String hint) {
        onPasswordError();
        initShakeAnimation();
        Log.d(TAG, "showErrorHintAndShakePhone text:" + hint);
        hintText.setText(hint);
        hintText.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
        vibrator.vibrate(new long[]{0, 300}, -1);

    }

    /**
     * Triggers only when the count equals the chosen option, not when it exceeds it: with option
     * 3, only the third wrong entry sends feedback 3, and later ones do not repeat it until
     * hidePopupWindow resets the count.
     */
    private void onPasswordError() {
        errorCount++;
        Log.d(TAG, "passwordErrorAndTakePicture: mAutoTake=" + autoTake + " ," +
                "mPeepTimes[mTimesSetting]=" +
                peepTimesOptions[peepTimesSetting] + " ," +
                "mErrorTimes=" + errorCount);
        if (autoTake && peepTimesOptions[peepTimesSetting] == errorCount) {
            Intent intent2 = new Intent(context, AppLockBootService.class);
            intent2.setAction("ACTION_UNLOCK_VERIFY_UPDATE");
            intent2.putExtra("unlock_feedback", 3);
            context.startService(intent2);
        }
    }

    /**
     * A 6-pixel horizontal TranslateAnimation over 200 ms; CycleInterpolator(3) makes it swing
     * back and forth three times.
     */
    private void initShakeAnimation() {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        shakeAnimation = new TranslateAnimation(0, 6, 0, 0);
        shakeAnimation.setDuration(200);
        shakeAnimation.setInterpolator(new CycleInterpolator(3));
    }


    /**
     * 更新指纹验证结果
     */
    public void updateFingerReport(int type) {
        // Has no effect unless the fingerprint layout is up (reportText set). Types 1 and 0 show
        // the error image and shake, 11 also stops the animation, 10 and 98 change only the text,
        // and any other value is just stored in fingerReportType.
        Log.i(TAG, "updateFingerReport, type:" + type);
        if (reportText != null) {
            fingerReportType = type;
            switch (type) {
                case 1: // 失败
                    showFingerPrintCheckFailAnim();
                    reportText.setText(R.string.applock_finger_fail);
                    break;
                case 0: // 错误
                    showFingerPrintCheckFailAnim();
                    reportText.setText(R.string.applock_finger_error);
                    break;
                case 10: // 超时
                    reportText.setText(R.string.applock_finger_timeout_tips);
                    break;
                case 11: // 禁止
                    stopFingerPrintAnim();
                    reportText.setText(R.string.applock_finger_deny_tips);
                    break;
                case 98: // 默认
                    reportText.setText(R.string.applock_fp_report_default);
                    break;
            }
        }
    }

    private void simulateKeyPress(int keyCode) {
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        // Sends only ACTION_DOWN to the EditText's onKeyDown, which inserts the digit or deletes
        // one, so the text changes and the watcher runs.
        digitEdit.onKeyDown(keyCode, key);
    }


    //监听数字键盘
    private TextWatcher digitTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Acts only at exactly four characters: typing 1, 2, 3 does nothing, and the fourth
            // digit triggers the hash compare.
            String editString = digitEdit.getText().toString();
            if (editString.length() == 4) {
                String storedHash = lockSettings.getPassword();
                // The stored password is compared in hashed form, so the typed digits are hashed
                // with the same KeyboardUtil routine before equals. storedHash may be null until
                // loadLockRecord has replaced lockSettings.
                if (KeyboardUtil.hashPassword(editString).equals(storedHash)) {
                    context.sendBroadcast(new Intent("ACTION_EXIT_APP_UNLOCK"));
                    Intent intent = new Intent(context, AppLockBootService.class);
                    intent.setAction("ACTION_UNLOCK_VERIFY_UPDATE");
                    intent.putExtra("unlock_feedback", 2);
                    context.startService(intent);
                } else {
                    // Clearing runs afterTextChanged again with an empty string, which the length
                    // check skips, and the error then shows as a red hint, a 300 ms vibration and
                    // a counted failure.
                    digitEdit.getText().clear();
                    digitEdit.setHintTextColor(Color.RED);
                    digitEdit.setHint(R.string.applock_digit_error);
                    vibrator.vibrate(300);
                    onPasswordError();

                }
            }
        }
    };


    public void showFingerPrintScanAnim() {
        Log.i(TAG, "showFingerPrintScanAnim isPopupShown:" + popupShown);
        // This runs only when the fingerprint layout was inflated for the shown popup. The ripple
        // restarts only if it is not already running.
        if (popupShown && rippleLayout != null) {
            // Clears the shake left by a failed check; the images are reset and the ripple
            // restarted only when the ripple is not already running.
            fingerPrintView.clearAnimation();
            if (!rippleLayout.isRunning()) {
                fingerPrintView.setImageResource(R.drawable.ic_fingerprint_normal);
                fingerPrintBgView.setImageResource(R.drawable.ic_fingerprint_normal_bg);
                rippleLayout.startRipple();
            }
            // 上次验证失败时恢复默认提示
            if (fingerReportType == 1) {
                reportText.setText(R.string.applock_fp_report_default);
            }
        }

    }


    /**
     * Stops the ripple, swaps in the error images and plays R.anim.shark_fingerprint on the icon;
     * showFingerPrintScanAnim later clears that animation. fingerPrintView is set together with
     * reportText in initFingerView, so the caller's reportText check covers it.
     */
    private void showFingerPrintCheckFailAnim() {
        Log.i(TAG, "showFingerPrintCheckFailAnim");
        if (rippleLayout != null) {
            rippleLayout.stopRipple();
        }
        fingerPrintView.setImageResource(R.drawable.ic_fingerprint_error);
        fingerPrintBgView.setImageResource(R.drawable.ic_fingerprint_error_bg);
        Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shark_fingerprint);
        fingerPrintView.startAnimation(shakeAnim);
    }

    /**
     * Used on hide and on report type 11; unlike showFingerPrintCheckFailAnim, it leaves the
     * current images in place.
     */
    private void stopFingerPrintAnim() {
        if (rippleLayout != null && fingerPrintView != null) {
            rippleLayout.stopRipple();
            fingerPrintView.clearAnimation();
        }
    }


}
