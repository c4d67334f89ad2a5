/*
 * Builds and sends the account requests for the live app: SMS verification codes, phone and
 * password login, automatic re-login with a stored token, and third-party login. The shared
 * singleton keeps mSignType. phoneSignIn and threadSignIn write it before they send, and
 * threadSignIn reads it back to choose the keyid parameter. For WeChat, wechatSign first trades an
 * OAuth code with WeChat for an access token, openid and unionid, then hands them to threadSignIn,
 * which posts them to the app server. Every server call goes through ZhiboContext.request, and its
 * result is passed to the caller's listener.
 */
package cn.valratia.zhibo;

import android.content.Context;

import cn.valratia.manager.AppKernelManager;
import cn.valratia.util.Constant;
import cn.valratia.util.Settings;
import com.brirovio.sina.libcommon.utils.UtilManager;
import cn.valratia.util.UtilSina;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.UtilLog;
import cn.valratia.zhiboutil.ZhiboUIUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInOut {
	/**
	 * Created eagerly when the class loads, and instance() always returns this object, so every
	 * caller that uses it shares the same mSignType.
	 */
	static private SignInOut instance = new SignInOut();
	static public SignInOut instance() {
		return instance;
	}

	public static final String TAG = "SignInOut";

	public static final int SIGN_PHONE = 0;
	public static final int SIGN_SHOW = 1;
	public static final int SIGN_WEXIN = 2;
	public static final int SIGN_QQ = 3;
	public static final int SIGN_WEIBO = 4;

	/**
	 * Indexed by the SIGN_* constants, so threadSignIn sends strType[signtype] as logintype. For
	 * example, SIGN_QQ (3) sends "qq" and SIGN_PHONE (0) sends an empty string; a signtype outside
	 * 0..4 throws ArrayIndexOutOfBoundsException.
	 */
	public static final String strType[] = { "", "show", "wechat", "qq", "weibo" };

	public static final String VERIFY_REG = "1";  // 注册，绑定手机
	public static final String VERIFY_WITHDRAW = "4";  // 提取现金
	public static final String VERIFY_REALNAME_IDENTIFY = "5";  // 实名认证
	public static final String VERIFY_CHANGEPASSWORD = "3";  // 修改密码

	/**
	 * Records the last sign-in route requested; it is set when the request is sent, before any
	 * reply arrives.
	 */
	private int mSignType = SIGN_PHONE;

	
	/**
	 * Joins the phone, the seconds timestamp and a fixed suffix into one string, then takes the
	 * MD5 of its bytes in the platform default charset; getVerifyCode sends that same timestamp as
	 * "time" next to the result.
	 */
	private String getSign(String phone,String timestamp){
		String sign0;
		sign0 = phone + timestamp+"SIGN_SALT_PLACEHOLDER";
		return MD5.md5OfBytes(sign0.getBytes());
	}
	
	public void getRegVerifyCode( String phone, Context context, IonGetVeryfyListner listner ){
		getVerifyCode(phone, VERIFY_REG, context, listner);
	}
	
	public void getWithDrawVerifyCode( String phone, Context context, IonGetVeryfyListner listner ){
		getVerifyCode(phone, VERIFY_WITHDRAW, context, listner);
	}
	
	public void getRealNameVerifyCode( String phone, Context context, IonGetVeryfyListner listner ){
		getVerifyCode(phone, VERIFY_REALNAME_IDENTIFY, context, listner);
	}


	public void getChangePwdVerifyCode( String phone, Context context, IonGetVeryfyListner listner ){
		getVerifyCode(phone, VERIFY_CHANGEPASSWORD, context, listner);
	}
	
	/**
	 * The listener hears only about a reply whose ret is false, after the message has been shown
	 * as a toast; a successful reply and a transport failure do not reach it.
	 */
	public void getVerifyCode( String phone, String type, final Context context, final IonGetVeryfyListner listner  ){
		IHttpClient.Params params = new IHttpClient.Params();
		params.add("mobile", phone);
		params.add("type", type );
		// Seconds since the epoch, obtained by integer division: for example 12345678 ms becomes
		// "12345".
		String timestamp =  System.currentTimeMillis()/1000+"";
		params.add("time",timestamp);
		String sign=getSign(phone,timestamp);
		params.add("sign", sign);

		// Registration and password-change codes go out without a user id. The withdraw and
		// real-name types add user_id from AppKernelManager.localUserInfo, so they depend on a
		// logged-in local user.
		if(type.equals(VERIFY_REG)||type.equals(VERIFY_CHANGEPASSWORD)){
			UtilLog.logInfo("URL_YANZHENG","http://api.live.example/userinfo/identityphone.html?mobile=" + phone + "&type="+ type);
		}else {
			params.add("user_id", "" + AppKernelManager.localUserInfo.getAiUserId());
			UtilLog.logInfo("URL_YANZHENG","http://api.live.example/userinfo/identityphone.html?mobile=" + phone + "&type="+ type+"&user_id="+AppKernelManager.localUserInfo.getAiUserId());
		}

		ZhiboContext.request(context, "http://api.live.example/userinfo/identityphone.html", params, true, new ZhiboContext.IUrlLisnter() {
			
			@Override
			public void onSuc(boolean ret, String msg, String data) {
				if( !ret ){
					ZhiboUIUtils.showToast(context, msg);
					UtilLog.logInfo("SignInOut", msg );
					if (listner != null) {
						listner.onFailed();
					}
				}
			}

			@Override
			public void onFailed(String error) {
				UtilLog.logInfo("SignInOut",  "获取验证码失败" );
			}
		});
	}
		
	/**
	 * The password is encoded with UtilSina.encodePassword before sending, and the listener
	 * receives the server result unchanged.
	 */
	public void phoneSignIn( Context context, String phone, String password, ZhiboContext.IUrlLisnter listener ){
		mSignType = SIGN_PHONE;
		String md5Password = UtilSina.encodePassword(password);
		IHttpClient.Params params = new IHttpClient.Params();
		params.add("mobile", phone);
		params.add("pwd", md5Password);
		params.add("phoneway", "android");
		params.add("reg_mac", ZhiboContext.getMac());
		params.add("version", ZhiboContext.getVersion(context));
		params.add("p_id", ""+ Constant.pid);

		// The password is written as *** so the log never carries it.
		UtilLog.logInfo("SignInOut", "http://api.live.example/userinfo/loginphone/login.html" + "?mobile=" + phone+ "&pwd=***"
				+ "&phoneway=android&reg_mac=" + ZhiboContext.getMac());
		ZhiboContext.request(context, "https://api.live.example/userinfo/loginphone/login.html", params, true, listener);
	}
	
	/**
	 * Logs in again with a stored user id and token instead of a password, and tags the request
	 * with the device MAC and app version.
	 */
	public void relogin( Context context, long uid, String token, ZhiboContext.IUrlLisnter listener ){
		IHttpClient.Params params = new IHttpClient.Params();
		params.add("user_id", "" + uid);
		params.add("reg_mac", ZhiboContext.getMac());
		params.add("token", token);
		params.add("version", ZhiboContext.getVersion(context));
		params.add("p_id",  ""+ Constant.pid);
		ZhiboContext.request( context, "https://api.live.example/userinfo/loginauto/auto.html", params, true, listener );
	}
	

	public interface IonGetVeryfyListner {
		void onFailed();
	}
	
	/**
	 * Sends a GET to the WeChat OAuth endpoint with the app id, secret and authorization code. On
	 * success it calls threadSignIn with signtype and strVir unchanged. If the transport fails,
	 * the listener gets msg plus the exception code and message.
	 */
	public void wechatSign( final Context context, final String code, final int signtype, final String strVir, final ZhiboContext.IUrlLisnter listener  ){
		HttpUtils httpUtils = new HttpUtils();
		
		final String WEIXIN_URL_GETTOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?"+
											"appid="+ZhiboContext.LOGINFO.WEIXIN_APPID+
											"&secret="+ZhiboContext.LOGINFO.WEIXIN_SECRETKEY+
											"&code="+code+
											"&grant_type=authorization_code";
		httpUtils.send(HttpRequest.HttpMethod.GET, WEIXIN_URL_GETTOKEN, null, 
				new RequestCallBack<String>(){

					@Override
					public void onFailure(HttpException exception, String msg) {
						if (listener != null) {
							listener.onFailed( msg.toString() + " " +exception.getExceptionCode() + " " + exception.getLocalizedMessage());
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							// getString throws JSONException when access_token, openid or unionid
							// is absent, for example when WeChat returns an error body, so that
							// case ends in the catch below instead of in threadSignIn.
							JSONObject jObj = new JSONObject( info.result );
							String accessToken = jObj.getString("access_token");
							String openid = jObj.getString("openid");
							String Unionid = jObj.getString("unionid");
							threadSignIn(context, openid, accessToken, signtype, strVir, Unionid, listener);
						} catch (JSONException e) {
							e.printStackTrace();
							e.printStackTrace();
							UtilLog.logInfo("SignInOut",  "getToken解析微信返回异常：" + e.getMessage() );
							if (listener != null) {
								listener.onFailed( "getToken解析微信返回异常：" + e.getMessage() );
							}
						}
					}
					
				});
	}
	
	public void threadSignIn( Context context, String openId, String ThrTokey, int signtype, String strVir, String Unionid, ZhiboContext.IUrlLisnter listener ){
		mSignType = signtype;
		String qid =UtilManager.getInstance().getPhoneUtil(context).getQid();
		IHttpClient.Params params = new IHttpClient.Params();
		params.add("open_id", openId);
		params.add("thrtokey", ThrTokey);
		params.add("version",  strVir);
		params.add("phonetype", "android");
		// Only the QQ route sends the QQ open-platform app id as keyid; every other route sends
		// "1".
		String appid = mSignType == SIGN_QQ?ZhiboContext.QQOPEN.QQAPPID:"1";
		params.add("keyid", appid);
		params.add("logintype", strType[signtype]);
		params.add("dateline", "0");
		params.add("reg_mac", ZhiboContext.getMac());
		// This request sends the fixed "161" as p_id, while phoneSignIn and relogin send
		// Constant.pid.
		params.add("p_id", "161");
		params.add("unionid",  Unionid);
		params.add("qid",  qid);
		params.add("sqid",  UtilManager.getInstance().getPhoneUtil(context).getValue("sqid"));
		params.add("phone_version", android.os.Build.VERSION.RELEASE);
		params.add("channeltype", UtilManager.getInstance().getPhoneUtil(context).getValue("channeltype"));
		params.add("equipment", Settings.equipment);


		UtilLog.logInfo("weixinApp",  "openId="+openId+"&token=***"+"&strVir="+strVir
				+"&appid="+appid +"&logintype="+strType[signtype]
				+"&Unionid="+Unionid);
		ZhiboContext.request( context, "http://api.live.example/userinfo/loginthr/login.html", params, true, listener );
	}


}
