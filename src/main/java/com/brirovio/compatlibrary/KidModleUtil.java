package com.brirovio.compatlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.zalveren.kid.KidUtil;
import com.zalveren.kid.view.KidActivity;

/**
 * Kid mode: a per-user switch, kept in the app's settings, that limits the app to its kid page.
 * Signing in loads the user's switch and hands the user to KidUtil; openKid opens KidUtil's kid
 * mode pages, whose password pages turn the protection on or off (KidUtil's callback sets the
 * switch); the listener (the main screen) hears every change and swaps its content.
 */
public class KidModleUtil {

	public interface OnKidStateChangeListener {
		void onKidStateChange(boolean kidEnabled);
	}

	private static final String PREFS = "kid_mode";
	private static final String KID_FRAGMENT = "com.zalveren.kid.view.KidFragment";
	private static KidModleUtil instance;

	private Context appContext;
	private String userId;
	private boolean kidEnabled;
	private OnKidStateChangeListener listener;

	/**
	 * The only instance registers this once, so every on or off from the kid pages is stored under
	 * whichever userId is current.
	 */
	private KidModleUtil() {
		KidUtil.INSTANCE.addCallback(enabled -> {
			setKidEnabled(enabled);
			// KidUtil's callback is a Kotlin function, so the lambda has to return Unit.
			return kotlin.Unit.INSTANCE;
		});
	}

	public static synchronized KidModleUtil getInstance() {
		if (instance == null) {
			instance = new KidModleUtil();
		}
		return instance;
	}

	/** Signs the kid-mode user out (on logout); kid mode is off until someone signs in. */
	public void init(Context context) {
		// The application context is kept so the singleton never holds an activity.
		appContext = context.getApplicationContext();
		userId = null;
		KidUtil.INSTANCE.logout(appContext);
		setState(false);
	}

	private SharedPreferences prefs() {
		return appContext == null ? null : appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The signed-in user, whose switch is loaded. */
	public void setUserId(String userId) {
		this.userId = userId;
		SharedPreferences prefs = prefs();
		// On only with settings available, a non-empty user id and a stored true; anything missing
		// means off.
		setState(prefs != null && !TextUtils.isEmpty(userId) && prefs.getBoolean(userId, false));
		if (prefs != null && !TextUtils.isEmpty(userId)) {
			// This is skipped for an empty id, or before init, openKid or showKidPage set the
			// context. ZhiboContext.PID must be a decimal integer string, or parseInt throws
			// NumberFormatException.
			KidUtil.INSTANCE.initUser(Integer.parseInt(ZhiboContext.PID), AppUtils.getAppName(appContext), userId,
					appContext.getString(R.string.kid_mode_email), KidActivity.class);
		}
	}

	/**
	 * The platform argument is ignored: this method and the three below only sign userId in.
	 */
	public void setUserId(String platform, String userId) {
		setUserId(userId);
	}

	public void onUserLogin(String platform, String userId) {
		setUserId(userId);
	}

	public void startKidMode(String platformName, String userId) {
		setUserId(userId);
	}

	public void openCustomerService(String platformName, String userId) {
		setUserId(userId);
	}

	public boolean isKidEnabled() {
		return kidEnabled;
	}

	public void setStateChangeListener(OnKidStateChangeListener listener) {
		this.listener = listener;
	}

	private void setState(boolean enabled) {
		// The listener hears only real changes; showKidPage re-sends true on purpose.
		boolean changed = enabled != kidEnabled;
		kidEnabled = enabled;
		if (changed && listener != null) {
			listener.onKidStateChange(enabled);
		}
	}

	/** Opens kid mode's pages for the signed-in user: turning it on or off goes through its password. */
	public void openKid(final Context context) {
		appContext = context.getApplicationContext();
		// Without a signed-in user, nothing opens.
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		KidUtil.INSTANCE.openKidHome(context);
	}

	void setKidEnabled(boolean enable) {
		SharedPreferences prefs = prefs();
		// Without a user the switch is not stored, but the state still changes for this run.
		if (prefs != null && !TextUtils.isEmpty(userId)) {
			prefs.edit().putBoolean(userId, enable).apply();
		}
		setState(enable);
	}

	/** The page shown instead of the main one while kid mode is on. */
	public Fragment getKidFragment() {
		try {
			// Any failure, such as a missing class or one without a public no-argument
			// constructor, gives an empty Fragment.
			return (Fragment) Class.forName(KID_FRAGMENT).newInstance();
		} catch (Exception e) {
			return new Fragment();
		}
	}

	/** Brings the main screen to the kid page when kid mode is on, and shows kid mode's daily tip (or, protected, its service). */
	public void showKidPage(Activity activity, FragmentManager fragmentManager) {
		appContext = activity.getApplicationContext();
		// This re-sends true even when unchanged, so a recreated main screen swaps to the kid
		// page.
		if (kidEnabled && listener != null) {
			listener.onKidStateChange(true);
		}
		KidUtil.INSTANCE.showDailyTip(activity, fragmentManager, null);
	}

	public boolean isKidVisible(Fragment kidFragment) {
		return kidFragment != null && kidFragment.isVisible();
	}

	/**
	 * Puts the kid page into the container, or takes it out: the home tab that the main screen taps next
	 * puts its main page under mainTag back (and records it as its current page), so it is done at once.
	 */
	public void switchFragment(boolean isKidEnabled, FragmentManager fragmentManager, Fragment currentFragment,
							   int containerId, Fragment kidFragment, Fragment mainFragment, String mainTag) {
		if (fragmentManager == null) {
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// replace takes out whatever the container holds, the main page included.
		if (isKidEnabled && kidFragment != null) {
			transaction.replace(containerId, kidFragment);
		} else if (kidFragment != null) {
			transaction.remove(kidFragment);
		}
		// This runs at once, so the next home tab tap finds the new state; state loss is allowed
		// so it also works after onSaveInstanceState.
		transaction.commitNowAllowingStateLoss();
	}
}
