/*
 * Pattern lock screen that either checks an existing password or guides the user through creating
 * a new one, chosen by an integer enter mode and a retrieve flag read from the fragment arguments.
 * onCreateView inflates the layout, opens the lock database and queues message 1 on a handler;
 * when that message runs, loadUserState loads the stored settings and moves the screen into
 * NEW_PASSWORD or NEED_PASSWORD. A PatternInputHandler built in initViews gets this fragment as
 * its contract and listener, and the callbacks below update the hints, hash and store new
 * passwords, and then open follow-on screens or finish the host activity. currentState is the
 * shared state that the is...State queries report.
 */
package com.alsatec.galleryvault.applock.pattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.service.AppLockBootService;
import com.alsatec.galleryvault.applock.service.AppLockManager;
import com.alsatec.galleryvault.applock.ui.DigitalFragment;
import com.alsatec.galleryvault.applock.ui.FingerHideActivity;
import com.alsatec.galleryvault.applock.ui.SecurityFragment;
import com.alsatec.galleryvault.applock.ui.UnlockActivity;
import com.alsatec.galleryvault.home.HomeActivity;
import com.alsatec.galleryvault.peep.camera.SecretCameraFragment;
import com.alsatec.galleryvault.peep.unlock.SelectionListener;
import com.alsatec.galleryvault.theme.LockThemeActivity;
import com.alsatec.tools_privacyspacy.utils.ActivityCollector;
import com.alsatec.tools_privacyspacy.utils.AppLockHelper;

public class PatternFragment extends Fragment implements View.OnClickListener,
		PatternContract, PatternListener, UnlockActivity.BackHandler {
	private static final String TAG = "PatternFragment";

	/**
	 * Stays null until loadUserState or showCreateNewPassword runs, so all three state queries
	 * return false before the database message is handled.
	 */
	private PatternState currentState;

	/**
	 * Missing arguments give 0, which on a successful unlock takes the default branch and opens
	 * HomeActivity.
	 */
	private int enterMode; // enter mode passed in the fragment arguments

	private LockDatabase database; // db helper

	/**
	 * After loadUserState, exactly one of these two holds the database settings and the other is a
	 * fresh empty LockSettings. Which one depends on whether the mode creates a new password.
	 */
	private LockSettings storedPasswordInfo = LockSettings.create();
	private LockSettings passwordInfo = LockSettings.create();

	private boolean hasSecurityQuestion; // 密码提示
	/**
	 * Hash of a newly drawn password, held while passwordInfo is empty. It is later written by
	 * showSetSecurityQuestion or saveAndFinish, or handed to SecurityFragment.
	 */
	private String pendingPassword;

	private SecretCameraFragment cameraFragment;
	public SelectionListener cameraListener;

	private String packageName = null;
	private boolean retrievePassword = false;

	/**
	 * Typed as Context but cast to Activity, UnlockActivity or FingerHideActivity in many places,
	 * so the host must match the mode or those casts throw ClassCastException.
	 */
	private Context activity;

	private TextView titleText;

	private ImageView themeView;

	private View rootView;

	private TranslateAnimation shakeAnimation;

	private ImageView appIconView;

	private PatternView patternView;

	private TextView hintText;
	private TextView hintText2;
	private TextView modesText;
	private Button forgetButton;
	private Toast toast;
	private Vibrator vibrator;

	public static PatternFragment newInstance() {
		return new PatternFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();

		if (bundle != null) {
			enterMode = bundle.getInt("enter_mode", 0);
			packageName = bundle.getString("packagename");
			retrievePassword = bundle
					.getBoolean("retrieve_password", false);
		} else {
			enterMode = 0;
		}
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// A view can have only one parent, so a view kept from an earlier call is detached first.
		// If the new inflation throws, that detached view is used again.
		if (rootView != null) {
			ViewGroup rootViewParent = (ViewGroup) rootView.getParent();
			if (rootViewParent != null) {
				rootViewParent.removeView(rootView);
			}
		}
		try {
			rootView = inflater.inflate(R.layout.fragment_pattern, container,
					false);
		} catch (InflateException e) {
			// keep the previously inflated view
		}
		activity = getActivity();
		// The database is opened before the views exist, but the settings load only when the
		// queued message runs after this method returns, so the hint views are already bound by
		// then.
		openDatabase();
		initViews(rootView);
		hasSecurityQuestion = AppLockHelper
				.isHasAppQuestion(activity);
		Log.d(TAG, "mCurrMode=" + enterMode + " mHasSetQuestion:"
				+ hasSecurityQuestion);

		// May be null when the layout holds no camera fragment, which is why every use of
		// cameraListener is null-checked.
		cameraFragment = (SecretCameraFragment) getChildFragmentManager()
				.findFragmentById(R.id.camera_fragment);
		setCameraListener(cameraFragment);

		initVibratorAndAnimation();
		return rootView;
	}

	private void initViews(View view) {
		titleText = (TextView) view.findViewById(R.id.lockTitle);
		if (enterMode == 1 || retrievePassword
				|| enterMode == 8) {
			titleText.setText(R.string.setting_modify_password);
		}
		themeView = (ImageView) view.findViewById(R.id.lockTheme);
		themeView.setOnClickListener(this);
		themeView.setVisibility(View.GONE);
		appIconView = (ImageView) view.findViewById(R.id.appIcon);

		updateAppIcon();

		patternView = (PatternView) view.findViewById(R.id.patternView);

		hintText = (TextView) view.findViewById(R.id.txt_lock_hint);
		hintText2 = (TextView) view.findViewById(R.id.txt_lock_hint2);

		modesText = (TextView) view.findViewById(R.id.lock_modes);
		modesText.setOnClickListener(this);

		forgetButton = (Button) view.findViewById(R.id.btn_forget_password);
		forgetButton.setOnClickListener(this);
		// The handler is not stored here; it reports back through the PatternContract and
		// PatternListener methods of this fragment.
		new PatternInputHandler(patternView, this, this);
		if (activity instanceof UnlockActivity) {
			((UnlockActivity) activity).setBackHandler(this);
		}
	}

	private void updateAppIcon() {
		Drawable drawable;
		String appLabel;
		// Mode 2 is hosted by FingerHideActivity and every other mode by UnlockActivity. The label
		// set below replaces any title chosen earlier in initViews.
		if (enterMode == 2) {
			drawable = ((FingerHideActivity) activity)
					.getAppIcon();
			appLabel = ((FingerHideActivity) activity)
					.getAppLabel();
		} else {
			drawable = ((UnlockActivity) activity).getAppIcon();
			appLabel = ((UnlockActivity) activity).getAppLabel();
		}
		appIconView.setImageDrawable(drawable);
		titleText.setText(appLabel);
	}

	private void initVibratorAndAnimation() {
		vibrator = (Vibrator) activity
				.getSystemService(Context.VIBRATOR_SERVICE);
		// Moves 0 to 6 px along X over 200 ms. CycleInterpolator(3) turns that into three
		// back-and-forth swings, which reads as a shake.
		shakeAnimation = new TranslateAnimation(0, 6, 0, 0);
		shakeAnimation.setDuration(200);
		shakeAnimation.setInterpolator(new CycleInterpolator(3));
	}

	private void setCameraListener(SelectionListener cameraListener) {
		this.cameraListener = cameraListener;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean isNeedPasswordState() {
		return currentState == PatternState.NEED_PASSWORD;
	}

	@Override
	public boolean isChangingPasswordState() {
		return currentState == PatternState.CHANGING_PASSWORD;
	}

	@Override
	public boolean isNewPasswordState() {
		return currentState == PatternState.NEW_PASSWORD;
	}

	@Override
	public LockSettings getPasswordInfo() {
		return passwordInfo;
	}

	@Override
	public void onPasswordTooShort() {
		showToast(getString(R.string.toast_pw_short));
	}

	@Override
	public void onPasswordSuccess() {
		Log.d(TAG, "activity successPassWord mCurrMode:" + enterMode);

		// On success, mode 2 reports to the service and modes 3 and 7 just finish. Modes 4 and 5
		// return RESULT_OK with unlock_result 0, and any other mode opens home.
		if (enterMode == 2) {
			sendUnlockVerify();
		} else if (enterMode == 3) {
			((Activity) activity).finish();
		} else if (enterMode == 4) {
			Intent intent = new Intent();
			intent.putExtra("unlock_result", 0);
			((Activity) activity).setResult(Activity.RESULT_OK, intent);
			((Activity) activity).finish();
		} else if (enterMode == 5) {
			Intent intent = new Intent(activity, AppLockBootService.class);
			intent.setAction("ACTION_START_UNLOCK_ACTIVITY");
			activity.startService(intent);

			// Sets the shared static flag before the result is delivered to the caller.
			AppLockHelper.unlockFlag = true;
			Intent unlockIntent = new Intent();
			unlockIntent.putExtra("unlock_result", 0);
			((Activity) activity).setResult(Activity.RESULT_OK, unlockIntent);

			((Activity) activity).finish();
		} else if (enterMode == 7) {
			((Activity) activity).finish();
		} else {
			goHome();
		}
	}

	private void goHome() {
		startActivity(new Intent(activity, HomeActivity.class));
		((Activity) activity).finish();
		// Clears the collected activities after starting home, so pressing back does not return to
		// the lock screens.
		ActivityCollector.removeSpecificActivities();
	}

	private void openDatabase() {
		Log.d(TAG, "openDataSource");
		database = LockDatabase.getInstance(activity);
		try {
			database.open();
			// Queued rather than called directly; message 1 is the only case the handler acts on.
			handler.sendEmptyMessage(1);
		} catch (Exception e) {
			showDatabaseError();
		}
	}

	@Override
	public void handleBack(FragmentManager fm) {

	}

	private void savePassword(String newPassword) {
		String passwordInMD5 = KeyboardUtil.hashPassword(newPassword);
		Log.d(TAG, "passwordInMD5 computed");
		// On first setup no settings row exists yet, so the hash is held for a later insert.
		// Otherwise the existing row's password is overwritten at once.
		if (passwordInfo.isEmpty()) {
			pendingPassword = passwordInMD5;
		} else {
			database.savePassword(passwordInMD5);
		}
	}

	/**
	 * Created without an explicit Looper, so it binds to the thread that builds the fragment, and
	 * loadUserState runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.w(TAG, "handleMessage: msg.what:" + msg.what);
			switch (msg.what) {
				case 1:
					loadUserState();
					break;
			}
		}

	};

	private void loadUserState() {
		Log.d(TAG, "getUserFromDatabaseAndSetState mCurrMode:" + enterMode
				+ " mIsForgetPwd:" + retrievePassword);
		// These modes set a replacement password. The current settings move to storedPasswordInfo
		// and passwordInfo is emptied, so the create screen appears. Example: enterMode 1 leads to
		// an empty passwordInfo and NEW_PASSWORD; enterMode 0 with a saved password leads to
		// NEED_PASSWORD.
		if (enterMode == 1 || retrievePassword
				|| enterMode == 6
				|| enterMode == 7
				|| enterMode == 8) {
			storedPasswordInfo = database.getLockSettings();
			passwordInfo = LockSettings.create();
		} else {
			storedPasswordInfo = LockSettings.create();
			passwordInfo = database.getLockSettings();
		}
		if (passwordInfo.isEmpty()) {
			showCreateNewPassword();
			currentState = PatternState.NEW_PASSWORD;
		} else {
			showNeedPassword();
		}
	}

	@Override
	public void showPasswordWrong(int tryCount) {
		Log.d(TAG, "activity showPasswordIsWrong");

		hintText2.setText(R.string.wrong_password);
		hintText2.setTextColor(getResources().getColor(
				android.R.color.holo_red_light));
		hintText2.startAnimation(shakeAnimation);
		hintText2.setVisibility(View.VISIBLE);
		hintText.setVisibility(View.GONE);
		modesText.setVisibility(View.GONE);
		// Pattern {0, 300} means no delay and then 300 ms of vibration; repeat index -1 plays it
		// once.
		vibrator.vibrate(new long[] { 0, 300 }, -1);

		if (cameraListener != null) {
			// A wrong attempt notifies the camera listener with (false, 1), while
			// takeIntruderPhoto sends (true, 2).
			cameraListener.onSelectionChanged(false, 1);
		}
	}

	public void takeIntruderPhoto() {
		if (cameraListener != null) {
			cameraListener.onSelectionChanged(true, 2);
		}
	}

	@Override
	public void showCreateNewPassword() {
		Log.d(TAG, "activity showCreateNewPassword");

		hintText.setText(activity.getString(R.string.set_new_password));
		hintText.setTextColor(activity.getResources().getColor(
				android.R.color.white));
		// The switch to the digital keypad is offered only while a password is being created.
		modesText.setVisibility(View.VISIBLE);
		forgetButton.setVisibility(View.GONE);
		currentState = PatternState.NEW_PASSWORD;
	}

	@Override
	public void onNewPasswordCreated(String newPassword) {
		Log.d(TAG, "activity newPasswordCreated");
		showToast(getString(R.string.set_new_password_success));
		savePassword(newPassword);

		// The replacement flows also record lock type 1 through AppLockManager.
		if (enterMode == 1 || retrievePassword
				|| enterMode == 6
				|| enterMode == 7
				|| enterMode == 8) {
			AppLockManager.getInstance().setLockType(activity, 1);
		}
	}

	@Override
	public void showSetSecurityQuestion() {
		Log.d(TAG, "showSetSecurityQuestionUI mCurrMode:" + enterMode
				+ " mIsForgetPwd:" + retrievePassword);

		if (enterMode == 1 || retrievePassword
				|| enterMode == 8) {
			// In these modes passwordInfo was emptied, so savePassword left the hash in
			// pendingPassword. It replaces the password on the stored settings and the screen
			// closes.
			database.updatePassword(storedPasswordInfo, pendingPassword);
			// A retrieve flow returns to home unless the mode is 3.
			if (retrievePassword && enterMode != 3) {
				startActivity(new Intent(activity, HomeActivity.class));
			}
			ActivityCollector.removeSpecificActivities();
			((Activity) activity).finish();
		} else if (enterMode == 6
				|| enterMode == 7) {
			saveAndFinish();
		} else {
			// First-time setup in other modes continues to the security question screen (state 1)
			// and passes along the pending hash and the mode.
			currentState = PatternState.SET_SECURITY_QUESTION;
			SecurityFragment securityQuestionFragment = SecurityFragment
					.newInstance();
			Bundle bundle = new Bundle();
			bundle.putInt("security_state", 1);
			bundle.putString("security_password", pendingPassword);
			bundle.putInt("enter_mode", enterMode);
			securityQuestionFragment.setArguments(bundle);
			((UnlockActivity) activity).showFragment(securityQuestionFragment,
					"SecurityFragment");
		}

	}

	private void saveAndFinish() {
		// Builds the first settings row from the empty passwordInfo, with recovery type 0 and the
		// enabled flag false, and inserts it.
		passwordInfo.setRecoveryType(0);
		passwordInfo.setPassword(pendingPassword);
		passwordInfo.setEnabled(false);
		database.insertSettings(passwordInfo);

		AppLockHelper.setNeedLockUi(activity,
				true);
		((Activity) activity).setResult(Activity.RESULT_OK);
		((Activity) activity).finish();
	}

	@Override
	public void showInputPasswordAgain() {
		Log.d(TAG, "activity showInputPasswordAgain");

		hintText.setTextColor(getResources().getColor(android.R.color.white));
		hintText.setText(getString(R.string.input_password_again));

	}

	@Override
	public void showPasswordNotMatch() {
		Log.d(TAG, "showPasswordNotMatchInTwoTimes");
		// While verifying, a mismatch is not shown here; wrong attempts are reported through
		// showPasswordWrong.
		if (currentState == PatternState.NEED_PASSWORD) {
			return;
		}
		hintText.setText(R.string.password_not_match);
		hintText.setTextColor(getResources().getColor(
				android.R.color.holo_red_light));
		hintText.startAnimation(shakeAnimation);
		vibrator.vibrate(new long[] { 0, 300 }, -1);
	}

	private void showNeedPassword() {
		Log.d(TAG, "activity showNeedPassword" + " mCurrMode:" + enterMode);

		hintText.setVisibility(View.GONE);
		modesText.setVisibility(View.GONE);
		// In mode 2 the forgot button is hidden and the theme button keeps the GONE set in
		// initViews.
		if (enterMode == 2) {
			forgetButton.setVisibility(View.GONE);
		} else {
			// The forgot button is shown only if a security question exists; otherwise it keeps
			// its layout visibility.
			if (hasSecurityQuestion) {
				forgetButton.setVisibility(View.VISIBLE);
			}
			themeView.setVisibility(View.VISIBLE);
		}

		currentState = PatternState.NEED_PASSWORD;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// switching to digital keyboard
		case R.id.lock_modes: {
			DigitalFragment fragment = DigitalFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putInt("enter_mode", enterMode);
			bundle.putBoolean("retrieve_password",
					retrievePassword);
			fragment.setArguments(bundle);
			((UnlockActivity) activity).showFragment(fragment,
					"DigitalFragment");
			break;
		}
		case R.id.btn_forget_password: {
			SecurityFragment fragment = SecurityFragment.newInstance();
			Bundle bundle = new Bundle();
			// State 2 opens the security screen for answering the question, where
			// showSetSecurityQuestion uses state 1 to set it.
			bundle.putInt("security_state", 2);
			bundle.putInt("enter_mode", enterMode);
			fragment.setArguments(bundle);
			((UnlockActivity) activity).showFragment(fragment, "SecurityFragment");
			break;
		}
		case R.id.btn_change_password: {
			showCreateNewPassword();
			break;
		}
		case R.id.lockTheme: {
			Intent intent = new Intent(activity, LockThemeActivity.class);
			activity.startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	private void showToast(String msgText) {
		// One Toast is reused so that a new message replaces the current one instead of queuing
		// behind it.
		if (toast == null) {
			toast = Toast.makeText(activity.getApplicationContext(), msgText,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(msgText);
		}
		toast.show();

	}

	private void showDatabaseError() {
		// Posted so the error toast and finish run on the handler's thread after the current
		// callback returns.
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(activity.getApplicationContext(),
						R.string.private_database_error_toast,
						Toast.LENGTH_SHORT).show();
				((Activity) activity).finish();
			}

		});

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume: ");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause: ");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop: ");
	}

	/**
	 * 权限请求回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.d(TAG, "onRequestPermissionsResult: mCameraFragment=" + cameraFragment);
		if (cameraFragment != null) {
			// Permission results reach this fragment, so they are forwarded to the child camera
			// fragment that uses them.
			cameraFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * 发送unlockVerify信息
	 */
	private void sendUnlockVerify() {
		Intent intent = new Intent(activity, AppLockBootService.class);
		intent.setAction("ACTION_UNLOCK_VERIFY_UPDATE");
		// Tells AppLockBootService that the unlock was verified, with feedback code 2, before the
		// host closes.
		intent.putExtra("unlock_feedback", 2);
		activity.startService(intent);
		((Activity) activity).finish();
	}
}
