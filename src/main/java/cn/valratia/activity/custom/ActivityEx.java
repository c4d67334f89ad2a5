package cn.valratia.activity.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.brirovio.sina.libcommon.utils.ActivityManagerEx;
import com.brirovio.sina.libcommon.utils.LogUtil;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;

/**
 * Base of the app's plain activities: the chosen language, tracking in ActivityManagerEx (so that
 * finishAll closes them) and lifecycle logging, as FragmentActivityEx does for fragment activities.
 */
public class ActivityEx extends Activity {
	public String TAG = "ActivityEx";

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(MultiLanguageUtil.getInstance().createLocalizedContext(base));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TAG = getClass().getSimpleName();
		super.onCreate(savedInstanceState);
		ActivityManagerEx.addActivity(this);
		LogUtil.log(TAG, "onCreate");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.log(TAG, "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.log(TAG, "onResume");
	}
}
