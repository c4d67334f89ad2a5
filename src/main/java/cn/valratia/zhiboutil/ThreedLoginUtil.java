/*
 * Runs third-party sign-in (QQ, Weibo, WeChat, Google, Twitter) for a hosting activity, turns each
 * provider's result into a server login request through SignInOut, and handles the server reply in
 * MLogLisnter. Provider results come back through listener objects that hold this helper weakly,
 * through onActivityResult (which the host activity must forward here), or, for WeChat, through a
 * broadcast that carries the response. A static loginType records which provider started the
 * latest request so the success handler can pass it to LogicCenter.login. The progress dialog is
 * shared by all paths, and the server listener dismisses it when a reply arrives.
 */
package cn.valratia.zhiboutil;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import cn.valratia.activity.SplashScreenActivity;
import cn.valratia.activity.custom.MyApplication;
import cn.valratia.eventbus.EventLoginSuc;
import cn.valratia.eventbus.GuestTipsEvent;
import cn.valratia.main.MainActivity;
import cn.valratia.main.homepage.MainFragment;
import cn.valratia.zhiboactivity.LookRoomActivity;

import com.talnevia.live.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.brirovio.compatlibrary.KidModleUtil;
import com.brirovio.compatlibrary.qq.IUiListenerCompat;
import com.brirovio.compatlibrary.qq.TencentCompat;
import com.brirovio.compatlibrary.qq.UiErrorCompat;
import com.brirovio.compatlibrary.weibo.SsoHandlerCompat;
import com.brirovio.compatlibrary.weibo.WeiboAuthListenerCompat;
import cn.valratia.info.InfoBaseResp;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.service.MPSService;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.ActivityManagerEx;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.ContextUtil;
import com.brirovio.sina.libcommon.utils.TalneViaTrackUtils;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import cn.valratia.zhiboentity.ShowLoginInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Session;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.SecureRandom;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * One instance serves one activity; call setComeFrom, setInviteCode and setFinishAfterLogin before
 * starting a login, because the server listener reads them after the reply arrives.
 */
public class ThreedLoginUtil {
	protected LiveProgressDialog progressDialog;
	/**
	 * Provider code of the most recent login attempt (2 WeChat, 3 QQ, 4 Weibo, 5 Twitter, 7
	 * Google); it is static, so every instance shares it and the last writer wins.
	 */
	private static int loginType ;

	/**
	 * Registered by registerWechatReceiver and unregistered in handleWechatResp; broadcasts
	 * without an "onResp" extra are ignored.
	 */
	private final BroadcastReceiver wechatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getSerializableExtra("onResp") != null) {
				handleWechatResp((InfoBaseResp) intent
						.getSerializableExtra("onResp"));
			}
		}
	};
	private final int[] loginButtonIds = {R.id.zhibo_wei_log, R.id.zhibo_qq_log, R.id.zhibo_weibo_log};
	private TencentCompat tencent;
	private SsoHandlerCompat weiboSsoHandler;
	private IWXAPI wxApi;
	private IUiListenerCompat qqListener;
	private WeiboAuthListenerCompat weiboListener;
	/**
	 * When comeFrom equals this value, a successful login either finishes the activity with result
	 * 501 or opens the main screen, depending on finishAfterLogin.
	 */
	public static final int COME_FROM=100001;
	private int comeFrom=0;
	private boolean finishAfterLogin ;
	/**
	 * Request code for the Google sign-in intent; onActivityResult matches it to route the result
	 * to handleGoogleSignInResult.
	 */
	public static final int CODE_GOOGLE_SIGNIN_RQ=9001;
	private TwitterLoginButton twitterButton;
	private String promoCode;
	/**
	 * Random token sent with the WeChat request and checked against the response; it is cleared
	 * after a match, so a second response with the same state is ignored.
	 */
	private String wechatState;
	private final Activity activity;
	public ThreedLoginUtil(Activity mContext){
		activity=mContext;
		progressDialog=new LiveProgressDialog(mContext);
	}

	/**
	 * Runs after a successful server login: on the main screen it closes the coin and register-tip
	 * dialogs, and in a live room it restarts the room with the current anchor data so the user
	 * info is refreshed.
	 */
	private void dismissDialogsAndRefresh() {

		if (activity instanceof MainActivity) {
			if (((MainActivity) activity).getCoinDialog() != null && ((MainActivity) activity).getCoinDialog().isShowing()) {
				((MainActivity) activity).getCoinDialog().dismiss();
			}
			if (((MainActivity) activity).getRegisterTipDialog() != null && ((MainActivity) activity).getRegisterTipDialog().isDialogShowing()) {
				((MainActivity) activity).getRegisterTipDialog().dismiss();
			}
		} else if (activity instanceof LookRoomActivity) {//登录成功后刷新一下用户信息
			ZhuboInfo.AnchorInfo mCurAnchordata = ((LookRoomActivity) activity).getmCurAnchordata();
			LookRoomActivity.start(activity, ContextUtil.getActivity(activity).getWindow().getDecorView(), mCurAnchordata, 3, true);
			if (((LookRoomActivity) activity).getRegisterTipDialog() != null && ((LookRoomActivity) activity).getRegisterTipDialog().isDialogShowing()) {
				((LookRoomActivity) activity).getRegisterTipDialog().dismiss();
			}
		}

	}

	/** twittert login*/
	private void loginWithTwitterSession() {
		// Confirms the active Twitter session with the account service, then sends the user's id,
		// name, picture and session token to the server as login type 5.
		final AccountService service = TwitterCore.getInstance().getApiClient().getAccountService();

		// All three flags are false, so only the basic user object is requested, without entities,
		// the latest status or an email address.
		Boolean includeEntities = false;
		Boolean skipStatus = false;
		Boolean includeEmail = false;
		Call<User> serviceCall = service.verifyCredentials(includeEntities,skipStatus,includeEmail);
		serviceCall.enqueue(new Callback<User>() {
			@Override
			public void failure(TwitterException exception) {
				Log.d("TwitterKit", "Verify Credentials Failure", exception);

				exception.printStackTrace();
				ZhiboUIUtils.showShortToast(activity.getApplicationContext(),activity.getString(R.string.login_failed));
			}

			@Override
			public void success(Result<User> userResult) {
				loginType = 5;
				User user = userResult.data;
				JsonObject paramJsonObject = new JsonObject();
				paramJsonObject.addProperty("uid", user.idStr);
				paramJsonObject.addProperty("name", user.name);
				// Removing the "_normal" size suffix makes the URL point to the full-size profile
				// image instead of the small thumbnail.
				paramJsonObject.addProperty("picture", user.profileImageUrl.replace("_normal",""));
				TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
				TwitterAuthToken authToken = session.getAuthToken();
				paramJsonObject.addProperty("validate_token", authToken.token);
				// Sex and birthday are not taken from the provider: the fixed code 2 and the
				// current epoch milliseconds are sent, as in the Google path.
				paramJsonObject.addProperty("user_sex", 2);
				paramJsonObject.addProperty("user_birthday", System.currentTimeMillis());
				String app_id = "YOUR_TWITTER_CONSUMER_KEY";
				paramJsonObject.addProperty("app_id",app_id);

				//开始登录Dialog
				progressDialog.show();
				// The listener holds this helper through a weak reference, so the pending network
				// callback does not keep the activity alive.
				SignInOut.getInstance().loginByType(activity, 5, paramJsonObject.toString(),new MLogLisnter(new WeakReference<ThreedLoginUtil>(ThreedLoginUtil.this)));
			}
		});
	}

	/**
	 * Builds the same payload as the Twitter path from a Google account; the ID token, requested
	 * in loginWithGoogle for the server client id, is sent as validate_token, and a missing photo
	 * becomes an empty string.
	 */
	public void loginWithGoogleAccount(GoogleSignInAccount account){
		loginType = 7;
		JsonObject paramJsonObject = new JsonObject();
		paramJsonObject.addProperty("uid", account.getId());
		paramJsonObject.addProperty("name", account.getDisplayName());
		paramJsonObject.addProperty("picture", account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "");
		paramJsonObject.addProperty("validate_token", account.getIdToken());
		paramJsonObject.addProperty("user_sex", 2);
		paramJsonObject.addProperty("user_birthday", System.currentTimeMillis());
		paramJsonObject.addProperty("app_id", activity.getString(R.string.google_server_client_id));
		//开始登录Dialog
		progressDialog.show();
		SignInOut.getInstance().loginByType(activity, 7, paramJsonObject.toString(),new MLogLisnter(new WeakReference<ThreedLoginUtil>(ThreedLoginUtil.this)));
	}

	/**
	 * getResult with ApiException.class throws when sign-in failed, so a failure falls through to
	 * the toast and never reaches the server.
	 */
	private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);
			Log.w("ThreedLoginUtil","account="+account.getEmail());
			loginWithGoogleAccount(account);

		} catch (ApiException e) {
			// The ApiException status code indicates the detailed failure reason.
			e.printStackTrace();
			Log.w("ThreedLoginUtil", "signInResult:failed code=" + e.getStatusCode());

			ZhiboUIUtils.showShortToast(activity, activity.getString(R.string.login_failed));
		}
	}


	/**
	 * Weibo callbacks set weiboListener back to null, so the next loginWithWeibo call creates a
	 * fresh listener.
	 */
	static class MWeiboAuthListener implements WeiboAuthListenerCompat {
		WeakReference<ThreedLoginUtil> utilRef;

		public MWeiboAuthListener(WeakReference<ThreedLoginUtil> logic) {
			utilRef = logic;
		}

		@Override
		public void onComplete(Oauth2AccessToken mAccessToken) {
			try {
				utilRef.get().weiboListener = null;
				String accessToken = mAccessToken.getAccessToken();
				long expiresTime = mAccessToken.getExpiresTime();
				String uid = mAccessToken.getUid();
				UtilLog.d("weiboLog", expiresTime + "");
				UtilLog.d("weiboLog", uid);
				// Only a valid session sends the uid and access token to the server as login type
				// 4; an invalid one just closes the dialog.
				if (mAccessToken.isSessionValid()) {
					loginType = 4;
					SignInOut.getInstance().loginThirdParty(utilRef.get().activity, uid,
							accessToken, 4,
							ZhiboContext.getVersion(utilRef.get().activity), uid, utilRef.get().promoCode,
							new MLogLisnter(new WeakReference<ThreedLoginUtil>(utilRef.get())));

				} else {
					utilRef.get().progressDialog.dismiss();
				}
			} catch (Exception e) {

			}
		}

		@Override
		public void onCancel() {
			utilRef.get().weiboListener = null;
			try {
				utilRef.get().progressDialog.dismiss();
				UtilLog.d("weibologin", "Auth cancel");
			} catch (Exception e) {
			}
		}

		@Override
		public void onError(String error) {
			try {
				utilRef.get().weiboListener = null;
				utilRef.get().progressDialog.dismiss();
				UtilLog.d("weiboLog", error);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * QQ callbacks also clear qqListener so that loginWithQQ builds a new listener next time.
	 */
	static class QQListner implements IUiListenerCompat {
		WeakReference<ThreedLoginUtil> utilRef;

		public QQListner(WeakReference<ThreedLoginUtil> mutil) {
			this.utilRef = mutil;
		}

		@Override
		public void onComplete2(Object response) {
			utilRef.get().qqListener = null;
			JSONObject values = (JSONObject) response;
			try {
				// A "ret" value of "0" marks a successful QQ authorization; only then are the
				// openid and access token sent to the server as login type 3.
				if (values != null && values.getString("ret").equals("0")) {
					String accessToken = values.getString("access_token");
					String openid = values.getString("openid");
					ThreedLoginUtil util = utilRef.get();
					loginType = 3;
					SignInOut.getInstance().loginThirdParty(utilRef.get().activity, openid, accessToken,
							3,
							ZhiboContext.getVersion(utilRef.get().activity), openid, utilRef.get().promoCode,
							new MLogLisnter(new WeakReference<ThreedLoginUtil>(utilRef.get())));


				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
			} finally {

				// The finally block closes the dialog whether or not the server request was
				// started.
				if (utilRef != null && utilRef.get() != null && utilRef.get().progressDialog != null) {

					utilRef.get().progressDialog.dismiss();
				}
			}
		}

		@Override
		public void onError(UiErrorCompat e) {
			utilRef.get().qqListener = null;
			try {
				utilRef.get().progressDialog.dismiss();
				ZhiboUIUtils.showShortToast(MyApplication.application,
						utilRef.get().activity.getString(R.string.login_failed));
			} catch (Exception e1) {
			}
		}

		@Override
		public void onCancel() {
			try {
				utilRef.get().qqListener = null;
				utilRef.get().progressDialog.dismiss();
				ZhiboUIUtils.showShortToast(MyApplication.application,
						utilRef.get().activity.getString(R.string.login_failed));
			} catch (Exception e1) {
			}
		}
	}

	public void resetLoginState() {

	}
	/** QQ 登录*/
	public void loginWithQQ() {
		// An existing listener is reused, while a new TencentCompat is created on each call; its
		// result arrives through onActivityResult under request code 11101.
		if (qqListener == null)
			qqListener = new QQListner(new WeakReference<ThreedLoginUtil>(this));
		tencent = new TencentCompat(activity.getApplicationContext(),
				ZhiboContext.QQOPEN.getQQAPPID(activity));
		String authorities = "get_user_info,get_simple_userinfo";
		tencent.login(activity, authorities, qqListener);

	}

	/** Facebook 登录: no Facebook sign-in SDK is part of this build, so the attempt fails at once. */
	public void loginWithFacebook() {
		ZhiboUIUtils.showShortToast(activity.getApplicationContext(), activity.getString(R.string.login_failed));
	}

	/**GOOGLE 登录*/
	public void loginWithGoogle(){
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
		// A cached account is refreshed silently, without a new prompt, before it is sent to the
		// server; if that fails the interactive sign-in is started.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.requestIdToken(activity.getString(R.string.google_server_client_id))
				.requestProfile()
				.build();
		// The client requests email, profile and an ID token for the server client id configured
		// in resources.
		final GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity,gso);
		if (account!=null){
			mGoogleSignInClient.silentSignIn().addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>() {
				@Override
				public void onComplete(Task<GoogleSignInAccount> task) {
					if (task.isSuccessful()) {
						handleGoogleSignInResult(task);
					} else {
						// If the silent refresh fails, the interactive sign-in is started, and its
						// result returns under CODE_GOOGLE_SIGNIN_RQ.
						activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), CODE_GOOGLE_SIGNIN_RQ);
					}
				}
			});
		}else {
			Intent signInIntent = mGoogleSignInClient.getSignInIntent();
			activity.startActivityForResult(signInIntent, CODE_GOOGLE_SIGNIN_RQ);
		}

	}

	/** 微博 登录*/
	public void loginWithWeibo() {
		if (activity instanceof LookRoomActivity) {
			((LookRoomActivity) activity).registerRoomUserLeave();
		}
		// A new SSO handler is built on each call; onActivityResult forwards it every request code
		// that the other branches do not claim.
		weiboSsoHandler = new SsoHandlerCompat(activity,
				ZhiboContext.WEIBO.WEIBO_APP_KEY, ZhiboContext.WEIBO.REDIRECT_URL, null);
		if (weiboListener == null)
			weiboListener = new MWeiboAuthListener(new WeakReference<ThreedLoginUtil>(this));
		weiboSsoHandler.authorize(weiboListener);
	}

	/**
	 * Handles the server's login reply: a true flag means a body to parse, code "-403" shows the
	 * server's message as it is, and any other code shows both the code and the message.
	 */
	public static class MLogLisnter implements ZhiboContext.IUrlLisnter {
		ShowLoginInfo allData = null;
		WeakReference<ThreedLoginUtil> utilRef;

		public MLogLisnter(WeakReference<ThreedLoginUtil> instance) {
			utilRef = instance;
		}

		@Override
		public void onSuc(boolean flag, String data, String code) {
			// The dialog is closed first, so every outcome below leaves it dismissed.
			if (utilRef.get().progressDialog.isShowing())
				utilRef.get().progressDialog.dismiss();
			if (flag) {
				Gson gson = new Gson();
				try {
					allData = gson.fromJson(data, ShowLoginInfo.class);
					UtilLog.d("threadlog", data);
					// An is_give value of "1" marks the current user as needing the guide; null or
					// any other value leaves that flag unchanged.
					String isGive = allData.data.is_give;
					if (isGive != null) {
						if ("1".equals(isGive)) {
							UtilLog.d("threadlog", "isGive======" + allData.data.is_give);
							AppKernelManager.currentUser.setmIsNeedYindao(true);
						}
					}

				} catch (JsonSyntaxException e) {
					// A parse failure turns flag to false, so the unknown-error toast below is
					// shown and the method returns before any login state is saved.
					flag = false;
					UtilLog.error("URL_data_error", e.getMessage());
				} catch (Exception e) {
					flag = false;
				}
				try {
					ShowLoginInfo.Result.UserInfo info = allData.data.info;
					// The nickname is URL-decoded as UTF-8 in place; if decoding fails, the raw
					// value is kept.
					info.nick_nm = URLDecoder.decode(info.nick_nm, "utf8");
				} catch (Exception e) {

				}
				if (!flag) {
					ZhiboUIUtils.showShortToast(MyApplication.application,
							utilRef.get().activity.getString(R.string.login_unkown_error));
					return;
				}
				Bundle parameters = new Bundle();
				try {
					TalneViaTrackUtils.getInstance(utilRef.get().activity).trackLogin(MyApplication.application, allData.data.info.user_id);
					parameters.putString("fb_registration_method", SignInOut.getInstance().getSignTypeName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A state value of "1" is passed to LogicCenter.login as isFake; every other value
				// passes false.
				boolean isFake = "1"
						.equals(allData.data.info.state) ? true : false;
				//这里登录成功，退出TYPE传递登录类型
				LogicCenter.login(utilRef.get().activity, "", allData,
						isFake, loginType,
						MainFragment.getTabCacheKey());

				// The cached marker "threed" records that the session came from a third-party
				// login.
				ACache.get(MyApplication.application).put("loginType",
						"threed");

				KidModleUtil.getInstance().openCustomerService(AppUtils.getAppName(utilRef.get().activity),
						allData.data.info.user_id + "");

				utilRef.get().dismissDialogsAndRefresh();
				EventBus.getDefault().post(new EventLoginSuc());//登录成功的EventBus

				if (utilRef.get().activity instanceof MainActivity) {
					((MainActivity) utilRef.get().activity).showUtilSwitchSignedDia();
				}

				// Only logins started with COME_FROM finish the activity with 501 or open the main
				// class; other callers stay where they are.
				if (utilRef.get().comeFrom==COME_FROM){
					if (utilRef.get().finishAfterLogin){
						utilRef.get().activity.setResult(501);
						utilRef.get().activity.finish();
					}else {
						Intent intent = new Intent(utilRef.get().activity, SplashScreenActivity.mainClass);
						utilRef.get().activity.startActivity(intent);
					}
				}
			} else if ("-403".equals(code)) {
				ZhiboUIUtils.showLongToast(MyApplication.application, data);
			} else {
				ZhiboUIUtils.showLongToast(MyApplication.application,
						"code:" + code + ",msg:" + data);
			}
		}

		@Override
		public void onFailed(final String description) {
			try {
				utilRef.get().progressDialog.dismiss();
				ZhiboUIUtils.showLongToast(MyApplication.application,
						"code:-1" + ",msg:" + description);

			} catch (Exception e) {
			}

		}
	}
	/**
	 * The host activity must forward its results here. Code 101 handles a child login screen,
	 * 11101 goes to QQ, CODE_GOOGLE_SIGNIN_RQ goes to Google, and all other codes go to Weibo; the
	 * Twitter button receives every result once it exists.
	 */
	public void onActivityResult(Context context, int requestCode, int resultCode, Intent data){
		if (requestCode == 101) {
			// Result 501 is passed up to this activity's caller and the activity finishes.
			if (resultCode == 501) {
				((Activity) context).setResult(501);
				((Activity) context).finish();
			} else if (resultCode == 106) {
				LogicCenter.onLoggedIn(context);
				// If neither the main activity nor a live room is running, the main class is
				// started; otherwise the open screens are told about the login, 106 is returned
				// and the MPS service is restarted.
				if (ActivityManagerEx.getActivityByName("cn.valratia.main.MainActivity") == null &&
						ActivityManagerEx.getActivityByName("cn.valratia.zhiboactivity.LookRoomActivity") == null) {
					Intent it = new Intent(context, SplashScreenActivity.mainClass);
					context.startActivity(it);
				} else {
					EventBus.getDefault().post(new GuestTipsEvent(GuestTipsEvent.ACTION_LOGIN));
					((Activity) context).setResult(106);
					MPSService.stop(context);
					MPSService.start(context);
				}
				((Activity) context).finish();
			}
		} else if (requestCode == 11101) {
			tencent.onActivityResult(requestCode,
					resultCode, data);
		}else if (requestCode==CODE_GOOGLE_SIGNIN_RQ){
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			handleGoogleSignInResult(task);
		}else {
			if (weiboSsoHandler != null) {
				weiboSsoHandler.onActivityResult(requestCode,
						resultCode, data);
			}
		}
		if (twitterButton != null) {
			twitterButton.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**WEIXIN 登录*/
	public boolean loginWithWechat() {
		// Returns false, after a toast, when WeChat is not installed; true means the request was
		// sent and the answer will come as a broadcast.
		wxApi = WXAPIFactory.createWXAPI(activity,
				ZhiboContext.LOGINFO.WEIXIN_APPID);

		if (wxApi.isWXAppInstalled()) {
			registerWechatReceiver();
			// send oauth request
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// 130 random bits printed in base 32 give at most 26 characters (130 / 5 = 26), which
			// is hard to guess for a forged response.
			wechatState = new BigInteger(130, new SecureRandom()).toString(32);
			req.state = wechatState;
			wxApi.sendReq(req);
			return true;
		} else {
			ZhiboUIUtils.showShortToast(MyApplication.application,
					activity.getResources().getString(R.string.weixin_no));
			return false;
		}
	}

	public void setComeFrom(int comeFrom){
		this.comeFrom=comeFrom;
	}

	public void setInviteCode(String promoCode){
		this.promoCode=promoCode;
	}

	public void setFinishAfterLogin(boolean finishAfterLogin){
		this.finishAfterLogin=finishAfterLogin;
	}

	private void registerWechatReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_WECHAT_AUTH_MESSAGE");
		// The maximum priority lets this receiver run before other receivers of the same ordered
		// broadcast.
		filter.setPriority(Integer.MAX_VALUE);
		activity.registerReceiver(wechatReceiver, filter);
	}

	/**
	 * Runs on the WeChat broadcast. An OK response with a matching state and a non-empty code is
	 * sent to the server as login type 2; an error only closes the dialog.
	 */
	public void handleWechatResp(InfoBaseResp resp) {

		final String code = resp.getCode();
		final String state = resp.getState();
		if (resp.getErrCode() == BaseResp.ErrCode.ERR_OK) {
			// A missing or different state returns before unregistering, so the receiver keeps
			// listening for the matching response.
			if (wechatState == null || !wechatState.equals(state)) {
				return;
			}
			wechatState = null;
			if (code != null && !code.equals("")) {
				loginType = 2;
				SignInOut.getInstance().loginWithWeixinCode(activity, code,
						2,
						ZhiboContext.getVersion(activity),promoCode,
						new MLogLisnter(new WeakReference<ThreedLoginUtil>(this)));
			}
		} else {
			progressDialog.dismiss();
		}
		activity.unregisterReceiver(wechatReceiver);
	}
	/**
	 * Without an active session or token, a login button is created off-screen and clicked to
	 * start Twitter's own flow, whose result must come back through onActivityResult; an existing
	 * session skips straight to verification.
	 */
	public void loginWithTwitter(){
		Session session = TwitterCore.getInstance().getSessionManager().getActiveSession();
		if(session==null || session.getAuthToken()==null){
			twitterButton = new TwitterLoginButton(activity);
			twitterButton.setCallback(new Callback<TwitterSession>() {
				@Override
				public void failure(TwitterException e) {
					ZhiboUIUtils.showShortToast(activity.getApplicationContext(),activity.getString(R.string.login_failed));

				}

				@Override
				public void success(Result<TwitterSession> result) {
					loginWithTwitterSession();

				}

			});
			twitterButton.performClick();
		}else{
			loginWithTwitterSession();
		}
	}
}
