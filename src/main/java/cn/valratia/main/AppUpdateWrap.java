/*
 * Drives in-app update installation as a process-wide singleton that listens both to every
 * activity's lifecycle and to EventInstallApk events. Each resumed activity becomes the target
 * held in activityRef, which the install methods use as the Context for starting the installer. On
 * Android O and later, when the unknown-sources permission is missing, the APK path and a
 * timestamp in seconds are saved in shared preferences and a permission activity is opened. A
 * resume within 180 seconds then re-posts the install event. getInstance must be called once
 * before any of this starts, since the constructor does the registering.
 */
package cn.valratia.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.valratia.activity.AndroidOPermissionActivity;
import cn.valratia.activity.SplashScreenActivity;
import cn.valratia.activity.custom.MyApplication;
import cn.valratia.eventbus.EventInstallApk;
import cn.valratia.zhiboutil.update.Downloader;

import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.channel.SharedPreferencedUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppUpdateWrap implements  Application.ActivityLifecycleCallbacks {
	static  AppUpdateWrap instance;
	/**
	 * Holds the last resumed activity other than the permission screen, or the one passed to
	 * showUpdate. It is held weakly so a finished activity can be collected.
	 */
	WeakReference<Activity> activityRef;
	/**
	 * Milliseconds of the last re-posted install prompt. It starts at 0, so the first pending path
	 * found on resume is prompted.
	 */
	long lastPromptTime;
	public static boolean globalRestored;
	/**
	 * Registering here means lifecycle callbacks and event delivery begin with the first
	 * getInstance call and last for the life of the process.
	 */
	private   AppUpdateWrap()
	{
		MyApplication.application.registerActivityLifecycleCallbacks(this);
		EventBus.getDefault().register(this);
	}
	private String getApkPath(final EventInstallApk ev)
	{
		// An empty event URL selects the default download location, Downloader.downloadDir plus
		// Downloader.apkName. Any other URL is taken as a local file path.
		StringBuilder strPathBuilder = new StringBuilder(TextUtils.isEmpty(ev.getUrl())? Downloader.downloadDir.getAbsolutePath() + File.separator + Downloader.apkName :ev.getUrl());
		return strPathBuilder.toString();
	}
	public static  AppUpdateWrap getInstance()
	{
		// Double-checked locking: the unlocked check skips synchronization once the instance
		// exists, and the locked check stops two threads from both constructing and registering
		// twice.
		if(instance == null)
		{
			synchronized (AppUpdateWrap.class)
			{
				if(instance == null)
				{
					instance = new AppUpdateWrap();
				}
			}
		}
		return instance;
	}
	//安装apk文件
	private boolean installApkFile(EventInstallApk ev)
	{
		if(activityRef.get() == null)
		{
			return false;
		}
		String  path = getApkPath(ev);
		Intent install = new Intent(Intent.ACTION_VIEW);

		File file = new File(path);
		// Requires a non-empty regular file. A missing or zero-length download returns false
		// without starting anything.
		if(!(file.length() > 0 && file.exists() && file.isFile())){
			return false;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			// setFlags replaces any earlier flags, so the new-task flag is added after it.
			install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri contentUri = FileProvider.getUriForFile(activityRef.get(), AppUtils.getPackageName(activityRef.get())+ ".fileprovider", file);
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			install.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			install.setDataAndType(Uri.parse("file://" + path),"application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		// Pending state is cleared before launching so that the next resume does not prompt for
		// the same APK again.
		clearPendingInstall();
		activityRef.get().startActivity(install);
		return true;

	}
	public   void showUpdate(Activity activity)
	{
		MyApplication.application.showUpdateDialog(activity);
		activityRef = new WeakReference<>(activity);
	}
	public void clearPendingInstall()
	{
		SharedPreferencedUtils.remove(activityRef.get(),"APP_IS_PEDDING_INSTALL");
		SharedPreferencedUtils.remove(activityRef.get(),"APP_IS_PEDDING_INSTALL_TIME");
	}
	//获取当前待安装的
	public String getPendingInstallPath(Activity activity)
	{

		long preTime = SharedPreferencedUtils.getLong(activity, "APP_IS_PEDDING_INSTALL_TIME", 0L);
		if(preTime == 0)
		{
			return  null;
		}
		// The stored time is in seconds. A path saved at 1000 is returned at 1100 (100 < 180), but
		// not at 1200 (200).
		if((System.currentTimeMillis()/1000 -preTime) < 180)
		{
			return SharedPreferencedUtils.getString(activity, "APP_IS_PEDDING_INSTALL");
		}

		return null;
	}
	//保持待安装的apk的路径
	public void savePendingInstall(String apkPath)
	{
		SharedPreferencedUtils.putString(activityRef.get(), "APP_IS_PEDDING_INSTALL",apkPath);
		SharedPreferencedUtils.putLong(activityRef.get(), "APP_IS_PEDDING_INSTALL_TIME", System.currentTimeMillis()/1000);
	}
	//Android O 及以上需先取得安装未知来源应用的权限
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void installApk(final EventInstallApk ev)
	{
		// Runs on the main thread, including for events re-posted from onActivityResumed.
		if(activityRef.get() == null)
		{
			return;
		}
		// An already installed package is opened by viewing ev.getPath() as a URI instead of
		// installing.
		if(ev.isInstalled())
		{
			  Intent  intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ev.getPath()));
			  activityRef.get().startActivity(intent);
			  return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			if(activityRef.get().getPackageManager().canRequestPackageInstalls())
			{
				installApkFile(ev);
			}
			else
			{
				// The path and time are saved before leaving so the flow can continue: a return to
				// an activity within 180 seconds makes onActivityResumed re-post the event.
				savePendingInstall(getApkPath(ev));
				// The listener is a static field that AndroidOPermissionActivity reads. onGranted
				// installs this same event's file.
				AndroidOPermissionActivity.sListener = new AndroidOPermissionActivity.IPermisionListner() {
					@Override
					public void onGranted() {
						installApkFile(ev);
					}

					@Override
					public void onDenied() {//强制升级时拒绝授权则退出app
						  if(MyApplication.application.isForceUpdate())
						  {
							  System.exit(0);
						  }
					}
				};
				Intent intent = new Intent(activityRef.get(), AndroidOPermissionActivity.class);
				activityRef.get().startActivity(intent);

			}

		}
		else
		{
			installApkFile(ev);
		}
	}
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		try{
			// Exceptions from the update check are swallowed so a failure cannot break activity
			// creation.
			MyApplication.application.ifUpdate(activity);
		}
		catch (Exception ex){}

	}
	@Override
	public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
		// This callback exists only from Android Q. The splash activity is skipped; any other
		// activity restores global state while globalRestored is false.
		if(activity instanceof SplashScreenActivity)
			return;
		if(!globalRestored)
		{
			MyApplication.application.reStoreGloble();
		}
	}
	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed( Activity activity) {
		try {

			//权限申请页面不作为当前页面
			if (activity instanceof AndroidOPermissionActivity) {
				return;
			}
			// The permission screen returned early above, so activityRef keeps pointing at an
			// activity that can launch the installer.
			activityRef = new WeakReference<>(activity);
			String pedingInstallPath = getPendingInstallPath(activity);
			// Prompts again only if a pending path exists and more than 180000 ms have passed
			// since the last prompt. Otherwise the update dialog is shown 1.5 seconds later,
			// unless the activity is finishing.
			long nowTime = System.currentTimeMillis();
			//两次安装提示的时间间隔要大于180s
			if (!TextUtils.isEmpty(pedingInstallPath)  && (nowTime - lastPromptTime) > 180 * 1000) {
				EventBus.getDefault().post(new EventInstallApk(pedingInstallPath));
				lastPromptTime = nowTime;
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!activity.isFinishing()) {
							showUpdate(activity);
						}
					}
				}, 1500);
			}
		}catch (Exception ex){
		}
	}

	@Override
	public void onActivityPaused( Activity activity) {

	}

	@Override
	public void onActivityStopped( Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState( Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed( Activity activity) {

	}

}
