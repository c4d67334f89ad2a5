/*
 * Fetches a list of promotional activities from the server and puts a clickable icon on a parent
 * layout for each one that applies to the current room or user. init must run first: it stores
 * weak references to the activity and the parent layout, plus the user and room ids.
 * requestActivities builds the query with the tab chosen by setGameTab and cancels any pending
 * request. On success it parses the JSON into WebHuoDongInfo and hands it to showActivities, which
 * replaces earlier icons. All state is static, so a later init replaces the earlier screen's
 * references.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.valratia.activity.custom.MyApplication;
import com.brirovio.sina.libcommon.utils.UtilNet;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.zhiboentity.WebHuoDongInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.lang.ref.WeakReference;
import java.util.List;

public class WebHuoDongWrap {
	/**
	 * Handle of the request in flight, kept so a new request or cancelRequest can cancel it; null
	 * means nothing is pending.
	 */
	private static String httpHandler;
	/**
	 * Weak references let this static state point at the screen without keeping it alive;
	 * showActivities gives up once the layout has been collected.
	 */
	private static WeakReference<Activity> activityRef;
	private static WeakReference<ViewGroup> groupRef;
	private static boolean gameTab;
	private static long userId;
	private static long roomId;
	/**
	 * Identity marker compared with ==, so a refresh removes only the icons this class added and
	 * leaves the layout's other children alone.
	 */
	private static final Object ICON_TAG = new Object();

	public static void cancelRequest() {
		IHttpClient.create().cancel(httpHandler);
		httpHandler = null;
	}

	public static void init(Activity contextRef, ViewGroup layoutParent, long userId, long roomId) {
		groupRef = new WeakReference<ViewGroup>(layoutParent);
		activityRef = new WeakReference<Activity>(contextRef);
		WebHuoDongWrap.userId = userId;
		WebHuoDongWrap.roomId = roomId;
	}

	public static void showActivities(WebHuoDongInfo webInfo, long userId, long roomId) {
		if (webInfo == null) return;
		if (groupRef == null || groupRef.get() == null) return;
		ViewGroup viewGroup = groupRef.get();
		// Walks backwards because removeViewAt shifts later children down; a forward walk would
		// skip the child after each removal.
		for (int j = viewGroup.getChildCount() - 1; j >= 0; j--) {
			if (viewGroup.getChildAt(j).getTag() == ICON_TAG) {
				viewGroup.removeViewAt(j);
			}
		}
		final List<WebHuoDongInfo.HuoDongInfo> list = webInfo.info;
		for (int i = 0; i < list.size(); i++) {
			boolean isAdd = isActiveFor(list.get(i), userId, roomId);
			if (isAdd) {
				ImageView image = new ImageView(activityRef.get());
				WindowManager windowManager = (WindowManager)activityRef.get().getSystemService(Context.WINDOW_SERVICE);
				int width = windowManager.getDefaultDisplay().getWidth();
				int height = windowManager.getDefaultDisplay().getHeight();
				// Server values are fractions of the screen size: a width of "0.2" on a
				// 1080-px-wide screen caps the icon at 216 px, and an x_axis of "0.5" places it at
				// x 540. A non-numeric string makes Float.valueOf throw.
				int imageWidth = (int) (Float.valueOf(list.get(i).width) * width);
				int imageHeight = (int) (Float.valueOf(list.get(i).height) * height);
				int posiX = (int) (Float.valueOf(list.get(i).x_axis) * width);
				int posiY = (int) (Float.valueOf(list.get(i).y_axis) * height);
				image.setMaxWidth(imageWidth);
				image.setMaxHeight(imageHeight);
				image.setX(posiX);
				image.setY(posiY);
				DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading((Drawable) null).showImageForEmptyUri((Drawable) null).showImageOnFail((Drawable) null)
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.delayBeforeLoading(0)
						.considerExifParams(false)
						.build();
				ImageLoader.getInstance().displayImage(list.get(i).logourl, image, options);
				image.setTag(ICON_TAG);
				viewGroup.addView(image);
				// Copied to a final local so the click listener opens the page of this entry.
				final int index = i;
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog opens only when the network is up; otherwise a short error
						// toast is shown instead.
						if(UtilNet.isNetworkAvailable(activityRef.get())){

							RoomHuoDongDialog dialog = new RoomHuoDongDialog(activityRef.get()
									, R.style.MyphotoDialog, list.get(index).pageurl);
							dialog.showDialog();
						}else{
							ZhiboUIUtils.showShortToast(MyApplication.application, activityRef.get().getResources().getString(R.string.netword_error));
						}
					}
				});

			}
		}
	}

	public static void setGameTab(boolean flag) {
		gameTab = flag;
	}

	/**
	 * active_range 1 matches everyone, 2 matches only when object_id equals the room id, and 3
	 * matches only when it equals the user id; any other value hides the entry.
	 */
	public static boolean isActiveFor(WebHuoDongInfo.HuoDongInfo info, long userId, long roomId) {
		boolean isActive = false;
		int active_range = info.active_range;
		switch (active_range) {
		case 1:
			isActive = true;
			break;
		case 2:
			isActive = info.object_id == roomId;
			break;
		case 3:
			isActive = userId == info.object_id;
			break;
		}
		return isActive;
	}

	public static void requestActivities() {
		// Cancelling first means that only the latest response draws icons.
		if (httpHandler != null) {
			cancelRequest();
		}
		String saf;
		if(gameTab)
			saf ="game";
		else{
			saf ="hot";
		}

		String szUrl = String.format(
				"https://api.live.example/userinfo/active/index.html?pid=%s&version=%s&tab=%s",
				"161", ZhiboContext.getVersion(activityRef.get()), saf);
		ZhiboContext.IUrlLisnter urlLisnter = new ZhiboContext.IUrlLisnter() {

			@Override
			public void onFailed(String error) {
				UtilLog.log("getUserInfo fail", error);
			}

			@Override
			public void onSuc(boolean fromCache, String data, String status) {
				// Responses with status "2" are ignored; any other status is parsed.
				if (!status.equals("2")) {
					Gson gson = new Gson();
					try {
						WebHuoDongInfo infos = gson.fromJson(data, WebHuoDongInfo.class);
						// Uses the ids stored by init, not values passed to this request.
						showActivities(infos, userId, roomId);
					} catch (JsonSyntaxException e) {
						UtilLog.logError("URL_data_error", e.getMessage().toString());
					}
				}
			}
		};
		
		// The returned handle is stored so cancelRequest can stop this request.
		httpHandler = ZhiboContext.request(activityRef.get(), szUrl, null,false, urlLisnter);
	}
}
