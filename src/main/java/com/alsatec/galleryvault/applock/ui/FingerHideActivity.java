/*
 * Full-screen lock shown over the app named by the packagename extra: it loads that app's icon and
 * label for the header and themed background, then hosts the fingerprint, pattern or PIN fragment
 * matching the current unlock mode, each with enter_mode 2. A receiver closes the screen on an
 * exit broadcast or the home key and, on password_incorrect, asks the pattern or PIN fragment for
 * an intruder photo. Back reports feedback 99 to AppLockBootService, sets AppLockHelper.unlockFlag
 * and launches the home screen.
 */
package com.alsatec.galleryvault.applock.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.pattern.PatternFragment;
import com.alsatec.galleryvault.applock.service.AppLockBootService;
import com.alsatec.galleryvault.applock.service.AppLockManager;
import com.alsatec.galleryvault.theme.ThemeUtils;
import com.alsatec.tools_privacyspacy.BaseActivity;
import com.alsatec.tools_privacyspacy.utils.AppLockHelper;

public class FingerHideActivity extends BaseActivity {

	private String packageName;
	private Drawable appIcon;
	private Context activityContext;
	private UnlockReceiver receiver;
	private int unlockMode;
	private String appLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Window window = getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// From Lollipop on, content is laid out under transparent system bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}

		setContentView(R.layout.activity_finger_hide);
		activityContext = this;
		if (getIntent() != null) {
			packageName = getIntent().getStringExtra("packagename");
		}
		Log.d("AppLockBootServiceHide","onCreate: mAppPkg:"+packageName);
		initHeader();
		skipLock = true;
		// The unlock mode is read once here; the hosted fragment does not change if the mode
		// changes while this screen is open.
		unlockMode = AppLockManager.getInstance().getUnlockMode(this);
		showUnlockFragment(unlockMode);
		receiver = new UnlockReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_EXIT_APP_UNLOCK");
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction("password_incorrect");
		// Android 13 and later require an export flag; not exported keeps other apps from sending
		// these actions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

	}

	/**
	 * The background drawable is detached before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		View rootView = findViewById(R.id.unlock_layout);
		rootView.setBackgroundDrawable(null);
		super.onDestroy();

	}

	
	/**
	 * Modes 3 to 7 get FingerFragment, 1 the pattern and 2 the PIN fragment; any other mode
	 * returns without a fragment, leaving the content area empty.
	 */
	private void showUnlockFragment(int mode) {
		Fragment fragment = null;
		Bundle bundle = new Bundle();
		switch (mode) {
		// fingerprint unlock modes
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			fragment = FingerFragment.newInstance();
            bundle.putString("packagename", packageName);
            bundle.putInt("enter_mode", 2);
            fragment.setArguments(bundle);
			break;
		// pattern
		case 1:
			fragment = PatternFragment.newInstance();
            bundle.putInt("enter_mode", 2);
            bundle.putString("packagename", packageName);
            fragment.setArguments(bundle);
			break;
		// pin
		case 2:
			fragment = DigitalFragment.newInstance();
            bundle.putInt("enter_mode", 2);
            bundle.putString("packagename", packageName);
            fragment.setArguments(bundle);
			break;
		default:
			return;
		}

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.unlock_content, fragment, "UnlockFrag").commit();
	}

	/**
	 * If the package is unknown, icon and label stay null and the background is not themed; the
	 * fragments then show no icon or title.
	 */
	private void initHeader() {
		View rootView = findViewById(R.id.unlock_layout);
		PackageManager pm = getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = pm.getApplicationInfo(packageName, 0);
			appIcon = appInfo.loadIcon(pm);
			appLabel = (String) appInfo.loadLabel(pm);
		} catch (PackageManager.NameNotFoundException ex) {
			Log.e("AppLockBootServiceHide", "initUI Exception:" + ex.toString());
			return;
		}
		Log.d("AppLockBootServiceHide", "initUI ==>setBackgroundForContentView mAppIcon:" + appIcon+" label:"+appLabel);
        ThemeUtils.setContentBackground(this, rootView, appIcon);
	}


	public Drawable getAppIcon(){
		return appIcon;
	}

	public String getAppLabel(){return appLabel;}


	/**
	 * super.onBackPressed finishes this activity first; the service then gets feedback 99 and the
	 * home screen is started in a new task.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent unlockVerifyUpdateIntent = new Intent(activityContext, AppLockBootService.class);
		unlockVerifyUpdateIntent.setAction("ACTION_UNLOCK_VERIFY_UPDATE");
		unlockVerifyUpdateIntent.putExtra("unlock_feedback", 99);
        activityContext.startService(unlockVerifyUpdateIntent);

        AppLockHelper.unlockFlag = true;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        activityContext.startActivity(intent);
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only acts while the activity
	 * exists.
	 */
	class UnlockReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("AppLockBootServiceHide","LockReceiver onReceive action:" + action);
			if (action.equals("ACTION_EXIT_APP_UNLOCK")) {
				finish();
			} else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra("reason");
				if (reason != null) {
					// Only the home-key reason closes the screen; other close-dialog reasons are
					// ignored.
					if (reason.equals("homekey")) {
						finish();
					}
				}
			} else if (action.equals("password_incorrect")) {
				// Only pattern and PIN fragments take a photo; with FingerFragment shown nothing
				// happens, and any exception is printed.
				try {
					Fragment curFragment = getSupportFragmentManager().findFragmentById(R.id.unlock_content);
					Log.d("AppLockBootServiceHide", "onReceive: fragment instanceof PatternFragment=" + (curFragment instanceof PatternFragment));
					if (curFragment instanceof PatternFragment) {
						((PatternFragment) curFragment).takeIntruderPhoto();
					} else if (curFragment instanceof DigitalFragment) {
						((DigitalFragment) curFragment).takeIntruderPhoto();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}
}
