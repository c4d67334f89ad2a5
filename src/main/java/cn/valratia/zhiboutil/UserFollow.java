/*
 * Builds requests to the live server to follow or unfollow a user, read follower and following
 * counts, check follow state, send a follow chat message and report a user. Each signed request
 * reads the current user id and token through the private getters, hashes a concatenation of user
 * id, an action word, the target and the token with MD5, appends region and language codes, and
 * hands the URL to ZhiboContext.request with empty Params. Replies arrive asynchronously, and only
 * a successful reply whose JSON parses reaches the caller's callback; failures are logged or
 * dropped.
 */
package cn.valratia.zhiboutil;

import android.content.Context;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboui.ZhiboChatView;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFollow {
	
	public static final int TYPE_FOLLOW = 4;		// 添加关注
	public static final int TYPE_CANCELFOLLOW = 5;	// 取消关注
	public static final int TYPE_SHARE = 1;			// 分享


	/**
	 * Sends a follow or unfollow request for to_user_id and passes the server's integer "ret" to
	 * callback as a one-element Object array. The callback runs only when the request succeeds and
	 * the body holds "ret"; a JSONException or onFailed leaves it uncalled.
	 */
	public static void followUser(final Context context, long to_user_id, final boolean isCancel, final ZhiboContext.ICallBack callback) {

		// Timestamp in whole seconds, read once so that the sign and the timestamp parameter carry
		// the same value.
		long cuurentTime = (System.currentTimeMillis() / 1000) ;

		String reg_mac = ZhiboContext.getMac1();

		// The sign input order is user id, "add_follow", target id, app version, token, MAC,
		// timestamp, and changing any piece or the order changes the MD5. It is computed before
		// the isCancel suffix is appended, so the suffix is not part of it.
		String sign = getUserId() + "add_follow" + to_user_id + getAppVersion()+ getToken() + reg_mac + cuurentTime;
		sign =  MD5.md5OfString(sign).toLowerCase();
		String url = String.format(ZhiboContext.URL_FOLLOWING_NEW, getUserId(), to_user_id);
		url +=( isCancel ? "f" :"c" );
		url += "&reg_mac=" + reg_mac + "&token=" + getToken() + "&pid=" + ZhiboContext.PID
                + "&version=" + getAppVersion() + "&timestamp=" + cuurentTime + "&sign=" + sign;
		url += "&regionCode=" + MultiLanguageUtil.getInstance().getUserCountryCode() + "&languageCode=" + MultiLanguageUtil.getInstance().getFullLanguageTag();

		IHttpClient.Params params = new IHttpClient.Params();


		ZhiboContext.request(context, url, params, false, new ZhiboContext.ISUrlLisnter() {

			@Override
			public void onSuc(boolean success, String obj, String now) {
				UtilLog.logInfo("FollowingUser suc", "isSuc=" + success + "/obj=" + obj);
				if (success) {
					try {
						JSONObject jsonObject = new JSONObject(obj);
						int ret = jsonObject.getInt("ret");

						callback.OnCallback(new Object[]{ret});

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailed(String err) {
				UtilLog.logInfo("FollowingUser fail", err);
			}
		});
	}
	

	/**
	 * 获取粉丝数量
	 * @param context
	 * @param to_user_id
	 * @param l
	 */
	public static void getFansCount(Context context, long to_user_id, final ZhiboContext.ICountListner l) {

		long cuurentTime = (System.currentTimeMillis() / 1000) ;
		// Unlike followUser, this sign has no version or MAC and is not passed through
		// toLowerCase, and the timestamp is sent as "time". For example, user 7, token t and time
		// 1000 hash the string "7get_fans_numst1000".
		String sign = MD5.md5OfString(getUserId() + "get_fans_nums" + getToken() + cuurentTime);
		String url = ZhiboContext.URL_FANSCOUNT + "&user_id=" + getUserId() + "&to_user_id=" + to_user_id
                + "&token=" + getToken() + "&time=" + cuurentTime + "&sign=" + sign;

		url += "&languageCode=" + MultiLanguageUtil.getInstance().getFullLanguageTag() + "&regionCode=" + MultiLanguageUtil.getInstance().getUserCountryCode();

		IHttpClient.Params params = new IHttpClient.Params();

		ZhiboContext.request(context, url, params, false, new ZhiboContext.ISUrlLisnter() {

			@Override
			public void onSuc(boolean success, String obj, String now) {
				if (success) {
					try {
						JSONObject js = new JSONObject(obj);
						// optInt returns 0 when "con" is missing or not numeric, so a reply
						// without a count reports 0 rather than skipping the callback.
						int con = js.optInt("con");

						l.onCallBack(con);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailed(String err) {
			}
		});
	}

	/**
	 * 获取关注数量
	 * @param context
	 * @param to_user_id
	 * @param l
	 */
	public static void getFollowingCount(Context context, long to_user_id,final ZhiboContext.ICountListner l){
		String followcountUrl = ZhiboContext.URL_FOLLOWCOUNT ;
		// This value is in milliseconds, not the seconds used by the other requests; the sign and
		// the time parameter share it.
		long currentTime = System.currentTimeMillis();
		String url = (followcountUrl +
                "user_id="+getUserId() +
                "&to_user_id=" + to_user_id +
                "&isJump=" + 1 + "&reg_mac=" + ZhiboContext.getMac1() + "" +
                "&token=" + getToken() + "&time=" + currentTime +
                "&sign=" + MD5.md5OfString(getUserId() + "get_focus_on_nums" + getToken()+currentTime));
		url += "&languageCode=" + MultiLanguageUtil.getInstance().getFullLanguageTag() + "&regionCode=" + MultiLanguageUtil.getInstance().getUserCountryCode();
		IHttpClient.Params params=new IHttpClient.Params();

		// A random number is appended as a bare parameter, so the URL differs on every call.
		url += "&" + Math.random();

		ZhiboContext.request(context, url, params, false, new ZhiboContext.ISUrlLisnter() {

			@Override
			public void onSuc(boolean isSuc, String obj, String now) {
				if(isSuc){
					try {
						JSONObject js=new JSONObject(obj);
						int con = js.optInt("con");
						l.onCallBack(con);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailed(String err) {
			}
		});
	}

	/**
	 * 判断关注用户
	 * @param context
	 * @param uid 被关注的uid
	 * @param l
	 */
	public static void isFollowed(Context context, long uid, final ZhiboContext.ICallBack l){
		// Any exception while building or sending the request is caught and ignored, in which case
		// l is never called.
		try {
			String url = String.format(ZhiboContext.URL_IS_FOLLOW, getUserId(), uid) ;
			long cuurentTime = (System.currentTimeMillis() / 1000) ;
			String sign = MD5.md5OfString(getUserId() + "is_follow" + uid + getAppVersion() + cuurentTime + getToken()
                    + ZhiboContext.getMac1());
			url +=  "&reg_mac=" + ZhiboContext.getMac1() + "&token=" + getToken() + "&version=" + getAppVersion() + "" +
                    "&pid=" + ZhiboContext.PID + "&timestamp=" + cuurentTime + "&sign=" + sign;
			url += "&regionCode=" + MultiLanguageUtil.getInstance().getUserCountryCode() + "&languageCode=" + MultiLanguageUtil.getInstance().getFullLanguageTag();
			IHttpClient.Params params = new IHttpClient.Params() ;

			ZhiboContext.request(context, url, params, false, new ZhiboContext.ISUrlLisnter() {

				@Override
				public void onSuc(boolean isSuc, String obj, String now) {
					UtilLog.logInfo("IsUserFollowed suc", obj);
					if (isSuc) {
						try {
							JSONObject jsonObject=new JSONObject(obj);
							int ret = jsonObject.getInt("ret") ;
							// ret is required, since a missing key throws and skips the callback,
							// while con defaults to 0; the caller gets {ret, con}.
							int con = jsonObject.optInt("con",0);

							l.OnCallback(new Object[]{ret, con});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailed(String err) {
					UtilLog.logInfo("IsUserFollowed fail", err);
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 聊天界面点击关注按钮
	 * @param zhiboChatView
	 * @param uid
	 */
	public static void followFromChat(ZhiboChatView zhiboChatView, long uid) {
		// Sends the localized follow text as a chat message addressed to uid through the JNI
		// adapter, with message type 0 and empty other strings; no HTTP request is made.
		String content = MyApplication.application.getString(R.string.guanzhu3);
		LogicCenter.getInstance().getJniAdapter().sendChatMessage((byte) 0, "", uid, "", content);
	}

	private static String getAppVersion() {
		return ZhiboContext.getVersion(MyApplication.application);
	}
	
	 /**
	  * These getters read AppKernelManager.currentUser on every call, so a signed-in user must
	  * exist whenever a request is built.
	  */
	 private static String getToken() {
		return AppKernelManager.currentUser.getToken();
	}

	private static long getUserId() {
		return AppKernelManager.currentUser.getAiUserId();
	}



	/**
	 * Sends the report as form parameters rather than a query string, with no signature and with
	 * true as the request flag where the other calls pass false. type and reason go out as
	 * "content" and "contents"; on success a localized toast is shown, and failures are silent.
	 */
	public static void reportUser(final Context context, final String receivedId, String type, String reason){
		IHttpClient.Params params = new IHttpClient.Params();
		params.add("user_id", AppKernelManager.currentUser.getAiUserId()+"");	//举报人id
		params.add("reproted_user_id" , receivedId);							//被举报人id
		params.add("token", AppKernelManager.currentUser.getToken());
		params.add("reg_mac" , ZhiboContext.getMac1());
		params.add("content", type);									//举报类型  					没有 > 空
		params.add("contents",reason);  											//举报内容 没有 > 空
		UtilLog.logInfo("showlog", "User_id:"+AppKernelManager.currentUser.getAiUserId()+"reproted_user_id:"+receivedId
				+"reg_mac:"+ZhiboContext.getMac1()+"&country_code="+MultiLanguageUtil.getInstance().getUserCountryCode()+"&language_code="+MultiLanguageUtil.getInstance().getFullLanguageTag());
		ZhiboContext.request(context, ZhiboContext.URL_USER_REPORT, params, true, new ZhiboContext.IUrlLisnter() {
			@Override
			public void onSuc(boolean issuc, String data, String message) {
				if (issuc) {
					ZhiboUIUtils.showShortToast(MyApplication.application , context.getString(R.string.livingmain_str_jubao_suc));
				}
			}

			@Override
			public void onFailed(String reson) {

			}
		});

	}
}
