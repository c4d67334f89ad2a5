/*
 * Groups screen-size, unit-conversion, dialog and toast helpers. Screen height and width are
 * measured once from an Activity's display and cached in static fields. The toast helpers only
 * show anything after getScreenHeight has cached a non-zero height. All toasts go through one
 * shared Toast instance, which is reused and given a fresh custom layout each time.
 */
package cn.valratia.zhiboutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talnevia.live.R;

public class ZhiboUIUtils {
	/**
	 * Zero means "not measured yet"; the getters fill these in on first call and return the cached
	 * value afterwards.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	/**
	 * Shared across all toast calls, so a new toast replaces the view of the current one instead
	 * of stacking a second toast.
	 */
	static Toast toast = null;

	//获取屏幕高度
	@SuppressLint("NewApi")
	public static int getScreenHeight(Activity activity){
		// Only the first call with a zero cache touches the display; later calls ignore the
		// Activity passed in.
		if(ZhiboUIUtils.screenHeight==0){
			Display display = activity.getWindowManager().getDefaultDisplay();
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2){
				Point size = new Point();
				display.getSize(size);
				ZhiboUIUtils.screenHeight = size.y;
			}

			ZhiboUIUtils.screenHeight = display.getHeight();
		}
		return ZhiboUIUtils.screenHeight;
	}
	//dp转px
	public static int dpToPx(Context context, float dp)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for positive values: 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * scale + 0.5f);
	}
	//显示dialog
	public static void showDialog(Dialog dialog){
		if(dialog==null)
			return;
		// Skipping show() on an already visible dialog keeps a second call from doing anything.
		if(dialog.isShowing() == false){
			dialog.show();
		}
	}

	public static void showToastResource(Context context,int nStringResource) {
		// With no cached height nothing is shown; getScreenHeight must have run at least once
		// before any toast appears.
		if (ZhiboUIUtils.screenHeight != 0) {
			try {
				LayoutInflater inflater = LayoutInflater.from(context);
				View viewLayout = inflater.inflate(R.layout.zhibo_custom_toast, null);
				TextView TVShowText = (TextView) viewLayout.findViewById(R.id.tvTextToast);
				String strContent =String.valueOf(nStringResource);
				if (android.text.TextUtils.isEmpty(strContent) == false) {
					// The string resource is resolved here, so an unknown id throws and falls into
					// the catch below.
					TVShowText.setText(context.getResources().getString(nStringResource));
					if (ZhiboUIUtils.toast == null)
						ZhiboUIUtils.toast = new Toast(context);
						// These lines run on every call, not only when the toast is first created,
						// because only the line above is inside the if. A 1920-pixel screen gives
						// an offset of 960 up from the bottom, about mid-screen.
						int nHeight = ZhiboUIUtils.screenHeight / 2;
						ZhiboUIUtils.toast.setGravity(Gravity.BOTTOM, 0, nHeight);
						ZhiboUIUtils.toast.setDuration(Toast.LENGTH_SHORT);
					ZhiboUIUtils.toast.setView(viewLayout);
					ZhiboUIUtils.toast.show();
				}
			}catch (Exception e){
				// On any failure the shared toast is cancelled so a half-updated one is not left
				// on screen.
				if(ZhiboUIUtils.toast !=null)
					ZhiboUIUtils.toast.cancel();
			}
		}
	}
	//显示toast
	public static void showToast(Context context,String szToast) {
		if (ZhiboUIUtils.screenHeight != 0) {
			try {
			LayoutInflater inflater = LayoutInflater.from(context);
			View viewLayout = inflater.inflate(R.layout.zhibo_custom_toast, null);
			TextView TVShowText = (TextView) viewLayout.findViewById(R.id.tvTextToast);
			// An empty or null message shows nothing and leaves the current toast alone.
			if (android.text.TextUtils.isEmpty(szToast) == false) {
				TVShowText.setText(szToast);
				if (ZhiboUIUtils.toast == null)
					ZhiboUIUtils.toast = new Toast(context);
					int nHeight = ZhiboUIUtils.screenHeight / 2;
					ZhiboUIUtils.toast.setGravity(Gravity.BOTTOM, 0, nHeight);
					ZhiboUIUtils.toast.setDuration(Toast.LENGTH_SHORT);
				ZhiboUIUtils.toast.setView(viewLayout);
				ZhiboUIUtils.toast.show();
			}
			}catch (Exception e){
				if(ZhiboUIUtils.toast !=null)
				{
					ZhiboUIUtils.toast.cancel();
				}
			}
		}
	}
	/**
	 * Same flow as showToast, but the toast uses the long display duration.
	 */
	public static  void showLongToast(Context context,String szToast){
		if (ZhiboUIUtils.screenHeight != 0) {
			try {
				LayoutInflater inflater = LayoutInflater.from(context);
				View viewLayout = inflater.inflate(R.layout.zhibo_custom_toast, null);
				TextView TVShowText = (TextView) viewLayout.findViewById(R.id.tvTextToast);
				if (android.text.TextUtils.isEmpty(szToast) == false) {
					TVShowText.setText(szToast);
					if (ZhiboUIUtils.toast == null)
						ZhiboUIUtils.toast = new Toast(context);
					int nHeight = ZhiboUIUtils.screenHeight / 2;
					ZhiboUIUtils.toast.setGravity(Gravity.BOTTOM, 0, nHeight);
					ZhiboUIUtils.toast.setDuration(Toast.LENGTH_LONG);
					ZhiboUIUtils.toast.setView(viewLayout);
					ZhiboUIUtils.toast.show();
				}
			}catch (Exception e){
				if(ZhiboUIUtils.toast !=null)
				{
					ZhiboUIUtils.toast.cancel();
				}
			}
		}
	}
	//获取宽度
	@SuppressLint("NewApi")
	public static int getScreenWidth(Activity activity){
		// Cached the same way as the height; the first Activity passed in decides the value for
		// all later callers.
		if(ZhiboUIUtils.screenWidth==0){
			Display display = activity.getWindowManager().getDefaultDisplay();
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2){
				Point size = new Point();
				display.getSize(size);
				ZhiboUIUtils.screenWidth = size.x;
			}

			ZhiboUIUtils.screenWidth = display.getWidth();
		}
		return ZhiboUIUtils.screenWidth;

	}
	//DIALOG dismiss
	public static void dismissDialog(Dialog dialog){
		if(dialog==null)
			return;
		// Dismissing only a showing dialog keeps repeat calls harmless.
		if(dialog.isShowing()){
			dialog.dismiss();
		}
	}

}
