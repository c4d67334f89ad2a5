/*
 * Base activity that applies the chosen language, gives inflated TextViews a default typeface and
 * keeps shared lifecycle bookkeeping in one place. onCreate installs the inflater factory before
 * super.onCreate, loads the local user if none is in memory, registers the activity with
 * ActivityManagerEx and logs lifecycle events under the subclass name. After a configuration
 * change it calls the screen height and width helpers again.
 */
package com.brirovio.sina.libcommon.mananger;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;

import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.utils.ActivityManagerEx;
import com.brirovio.sina.libcommon.utils.ContextUtil;
import com.brirovio.sina.libcommon.utils.LogUtil;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

public class FragmentActivityEx extends AppCompatActivity {
	public String TAG = "FragmentActivityEx";

	private void setupFontFactory() {
        // AppCompat's delegate creates each view first, so AppCompat widget substitution still
        // applies. Only TextView results are then adjusted.
        LayoutInflaterCompat.setFactory2(LayoutInflater.from(this),new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
                View view = getDelegate().createView(parent, name, context, attrs);
                if (view != null && view instanceof TextView) {
                    TextView tv = (TextView) view;
                    Typeface typeface = tv.getTypeface();
                    // A TextView that already uses one of the four shared typefaces keeps it. Any
                    // other typeface, or none at all, is replaced by the medium one.
                    if (typeface != null && (typeface.equals(ContextUtil.dinCondensedBoldTypeface)
                            || typeface.equals(ContextUtil.pslBoldTypeface) || typeface.equals(ContextUtil.robotoMediumTypeface)
                            || typeface.equals(ContextUtil.robotoRegularTypeface))) {
                        /** 处理过的，就略过 */
                        return view;
                    }
                    /** 统一字体 */
                    tv.setTypeface(ContextUtil.robotoMediumTypeface);
                }
                return view;
            }

            @Nullable
            @Override
            public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
                // The older factory entry point creates nothing, which leaves those views to
                // default inflation.
                return null;
            }
        });
	}

	@Override
	protected void attachBaseContext(Context base) {
		// Wrapping the base context here makes this activity's resources resolve in the chosen
		// language.
		super.attachBaseContext(MultiLanguageUtil.getInstance().createLocalizedContext(base));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ZhiboUIUtils.getScreenHeightRefreshed(this, true);
		ZhiboUIUtils.getScreenWidthRefreshed(this, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The subclass's simple name replaces the default tag before any logging.
		TAG = getClass().getSimpleName();
		// Must run before super.onCreate: a LayoutInflater accepts only one factory, and AppCompat
		// installs its own during onCreate if none is set.
		setupFontFactory();
		if (AppKernelManager.currentUser == null) {
			// Fills in currentUser from local storage when it is missing, before any subclass code
			// runs.
			LogicCenter.getInstance().loadLocalUser(this);
		}
		super.onCreate(savedInstanceState);
		// The activity is registered only after super.onCreate returns.
		ActivityManagerEx.addActivity(this);
		LogUtil.log(TAG, "onCreate");// 全部activity onCreate统一在这里写
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.log(TAG, "onPause");// 全部activity onPause统一在这里写
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.log(TAG, "onResume");// 全部activity onResume统一在这里写
	}
}
