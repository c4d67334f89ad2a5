/*
 * Lets the signed-in user set or change the account password, in the change case after proving
 * control of the bound phone with an SMS code. Whether the user already has a password
 * (currentUser.isPwdIsInit) decides the layout in initViews and the parameters in submitModifyPwd.
 * Without a password, the phone, SMS and image-captcha rows are hidden and a fixed code is sent.
 * Before an SMS code is requested, the user must pass a captcha. This is either a server image
 * loaded by loadCaptcha or, when that switch is off, an interactive challenge run through
 * GT3GeetestUtils. The challenge runs initGeetest, requestAPI1, the dialog and requestAPI2 in
 * turn, and its result JSON becomes the cpcode sent by sendVerifyCode.
 */
package cn.valratia.zhiboactivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valratia.activity.custom.ActivityEx;
import cn.valratia.activity.custom.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilSina;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.brirovio.sina.libcommon.widget.MyCountTimer;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiboModifyPwdActivity extends ActivityEx implements View.OnClickListener {
	private ImageView iv_zhibo_mi_kong;
	private SimpleDraweeView tv_net_code;
	private EditText et_net_code;
	private EditText et_zhibo_r_pass;
	private Button btn_zhibo_register;
	/**
	 * Whether the password field currently shows plain text; the eye icon toggles it in onClick.
	 */
	private boolean visible = false;
	private EditText et_zhibo_yanzheng;
	private TextView tv_zhibo_r_yan;
	private LiveProgressDialog liveProgressDialog;


	/**
	 * Created only in initViews, when the user has a password and the image captcha is off;
	 * initGeetest and both API callbacks dereference it.
	 */
	private GT3GeetestUtils gt3GeetestUtils;
	private GT3ConfigBean gt3ConfigBean;
	/**
	 * The gtserver value from the last successful API1 response, sent back in requestAPI2; it
	 * stays empty until then.
	 */
	private String gt_server = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_modify_pwd_activity);
		initViews();
	}

	/**
	 * Runs on each tap of the SMS-code button in interactive-captcha mode. It builds a fresh
	 * config and starts the custom flow, whose onButtonClick callback then triggers requestAPI1.
	 */
	private void initGeetest() {
		gt3ConfigBean = new GT3ConfigBean();
		//设置验证模式
		gt3ConfigBean.setPattern(1);
		//点击灰色区域不消失
		gt3ConfigBean.setCanceledOnTouchOutside(false);
		//设置语言
		gt3ConfigBean.setLang(null);
		//设置加载超时时间，单位毫秒
		gt3ConfigBean.setTimeout(10000);
		//设置webview请求超时，单位毫秒
		gt3ConfigBean.setWebviewTimeout(10000);
		//设置回调监听
		gt3ConfigBean.setListener(new GT3Listener() {

			/**
			 * 验证结果二次验证api2的回调
			 */
			@Override
			public void onDialogResult(String result) {
				Log.e(tag,"GT3BaseListener-->onDialogResult-->" + result);
				if (gt3GeetestUtils != null) {
					gt3GeetestUtils.dismissGeetestDialog();
				}

				//发送验证结果
				requestAPI2(result);
			}

			/**
			 * 统计信息
			 */
			@Override
			public void onStatistics(String result) {
				Log.e(tag,"GT3BaseListener-->onStatistics-->" + result);
			}

			@Override
			public void onDialogReady(String result) {
				Log.e(tag,"GT3BaseListener-->onDialogReady-->" + result);
			}

			@Override
			public void onReceiveCaptchaCode(int code) {
			}

			/**
			 * 验证码被关闭的回调
			 */
			@Override
			public void onClosed(int result) {
				Log.e(tag,"GT3BaseListener-->onClosed-->" + result);
			}

			/**
			 * 验证成功的回调
			 */
			@Override
			public void onSuccess(String result) {
				Log.e(tag,"GT3BaseListener-->onSuccess-->" + result);
			}

			/**
			 * 验证失败的回调
			 */
			@Override
			public void onFailed(GT3ErrorBean gt3ErrorBean) {
				Log.e(tag,"GT3BaseListener-->onFailed-->" + gt3ErrorBean.toString());
			}

			/**
			 * 请求api1的回调
			 */
			@Override
			public void onButtonClick() {
				requestAPI1();
			}
		});

		//初始化
		gt3GeetestUtils.init(gt3ConfigBean);
		//开启验证
		gt3GeetestUtils.startCustomFlow();

	}

	private final String tag = "ZhiboModifyPwdActivity";

	private void initViews() {
		liveProgressDialog = new LiveProgressDialog(this);
		TextView title = (TextView) findViewById(R.id.title);
		TextView tv_tip = (TextView) findViewById(R.id.tv_tip);
		LinearLayout ll_zhibo_phonenum = (LinearLayout) findViewById(R.id.ll_zhibo_phonenum);
		TextView tv_phonenum = (TextView) findViewById(R.id.et_zhibo_phonenum);
		LinearLayout llVerifyCode = (LinearLayout) findViewById(R.id.verifLayout);
		et_zhibo_yanzheng = (EditText) findViewById(R.id.et_zhibo_yanzheng);
		tv_zhibo_r_yan = (TextView) findViewById(R.id.tv_zhibo_r_yan);
		et_zhibo_r_pass = (EditText) findViewById(R.id.et_zhibo_r_pass);
		iv_zhibo_mi_kong = (ImageView) findViewById(R.id.iv_zhibo_mi_kong);
		tv_net_code = (SimpleDraweeView) findViewById(R.id.tv_net_code);
		et_net_code = (EditText) findViewById(R.id.et_net_code);
		btn_zhibo_register = (Button) findViewById(R.id.btn_zhibo_register);
		// Users without a password only set a new one, so the phone, SMS code and image-captcha
		// rows are hidden and no captcha helper is created.
		if (!AppKernelManager.currentUser.isPwdIsInit()) {
			ll_zhibo_phonenum.setVisibility(View.GONE);
			llVerifyCode.setVisibility(View.GONE);
			findViewById(R.id.imgVerifLayout).setVisibility(View.GONE);
		} else {
			title.setText("修改密码");
			// Masks the middle of the bound phone: 12345678901 is shown as 123****8901. The number
			// must have at least seven characters.
			tv_phonenum.setText(AppKernelManager.currentUser.getBindPhone().substring(0, 3) + "****"
					+ AppKernelManager.currentUser.getBindPhone().substring(7));
			tv_tip.setVisibility(View.GONE);
			//判断是否要图形验证码
			if (!UtilSwitch.getInstance().isAesCaptchaOpen()) {
				// With the image captcha off, the interactive challenge is used instead, so its
				// helper is created here for initGeetest.
				findViewById(R.id.imgVerifLayout).setVisibility(View.GONE);
				gt3GeetestUtils = new GT3GeetestUtils(this);
			} else {
				loadCaptcha();
			}
		}
		// Both fields share one watcher that only restyles the submit button by password length,
		// so typing in the code field re-checks the same rule.
		et_zhibo_r_pass.addTextChangedListener(textWatcher);
		et_zhibo_yanzheng.addTextChangedListener(textWatcher);

		tv_zhibo_r_yan.setOnClickListener(this);
		iv_zhibo_mi_kong.setOnClickListener(this);
		btn_zhibo_register.setOnClickListener(this);
		tv_net_code.setOnClickListener(this);
		findViewById(R.id.back_image).setOnClickListener(this);
	}

	private void submitModifyPwd(Context context) {
		String code = et_zhibo_yanzheng.getText().toString();
		// An empty SMS code is rejected only for users who already have a password; first-time
		// setters skip the code.
		if (code.length() <= 0 && AppKernelManager.currentUser.isPwdIsInit()) {
			ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.yan_kong));
			return;
		}
		String pwd = et_zhibo_r_pass.getText().toString();
		// The accepted length is 8 to 16 characters inclusive: a 7- or 17-character password shows
		// the length toast and nothing is sent.
		if (pwd.length() < 8 || pwd.length() > 16) {
			ZhiboUIUtils.showShortToast(MyApplication.application, getString(R.string.password_length));
			return;
		}
		// The progress dialog is dismissed in both callbacks, so every outcome of the request
		// closes it.
		ZhiboUIUtils.showDialog(liveProgressDialog);
		String md5_pwd1 = UtilSina.encodePassword(MyApplication.application, pwd);
		IHttpClient.Params params = new IHttpClient.Params();
		params.add("mobile", AppKernelManager.currentUser.getBindPhone());
		params.add("type", "3");
		// is_init is the inverse of isPwdIsInit: a user without a password sends is_init 1, with
		// the fixed code 1 in place of an SMS code.
		params.add("code", AppKernelManager.currentUser.isPwdIsInit() ? code : "1");
		params.add("is_init", AppKernelManager.currentUser.isPwdIsInit() ? "0" : "1");
		params.add("password", md5_pwd1);
		params.add("user_id", "" + AppKernelManager.currentUser.getAiUserId());
		params.add("token", AppKernelManager.currentUser.getToken());
		params.add("reg_mac", ZhiboContext.getMac1());

		ZhiboContext.request(context, ZhiboContext.URL_MODIFY_PWD, params, true, new ZhiboContext.IUrlLisnter() {
			@Override
			public void onFailed(String s) {
				ZhiboUIUtils.dismissDialog(liveProgressDialog);
				UtilLog.d("ModifyPwd", getString(R.string.change_password_failed));
			}

			@Override
			public void onSuc(boolean bSuc, String strmes, String response) {
				ZhiboUIUtils.dismissDialog(liveProgressDialog);
				if (bSuc) {
					ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.genggai_ok));
					// Marks the user as having a password, so a later visit to this screen shows
					// the change-password layout with SMS verification.
					AppKernelManager.currentUser.setPwdIsInit(true);
					finish();
				} else {
					ZhiboUIUtils.showShortToast(MyApplication.application, strmes);
				}
			}
		});

	}

	private final TextWatcher textWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		public void afterTextChanged(Editable editable) {
			// More than 7 characters, which is the 8-character minimum of submitModifyPwd, gives
			// the button its active look; it stays clickable either way.
			if (et_zhibo_r_pass.getText().length() > 7) {
				btn_zhibo_register.setBackground(getResources().getDrawable(R.drawable.zhibo_button_selector));
				btn_zhibo_register.setTextColor(getResources().getColor(R.color.white));
			} else {
				btn_zhibo_register.setBackground(getResources().getDrawable(R.drawable.zhibo_button_round_bg_null));
				btn_zhibo_register.setTextColor(0xFF656A72);
			}
		}
	};

	private void loadCaptcha() {
		// Plaintext for the signature: a fixed prefix, then each query parameter as name followed
		// by value, with keys in alphabetical order and the same values that go into the URL
		// below.
		String signPlaintext = "SIGN_KEY_PLACEHOLDER" +
				"pid" + ZhiboContext.PID +
				"qid" + UtilManager.getInstance().getChannelInfo(this).getQid() +
				"reg_mac" + ZhiboContext.getMac1() +
				"sqid" + 0 +
				"version" + AppUtils.getVersionName(this);
		StringBuffer sb = new StringBuffer();
		sb.append(DomainCheck.onBaseHost("http://api" + DomainCheck.domainSuffix + "/userinfo/captcha.html?"));
		sb.append("reg_mac=");
		sb.append(ZhiboContext.getMac1());
		sb.append("&pid=");
		sb.append(ZhiboContext.PID);
		sb.append("&version=");
		sb.append(AppUtils.getVersionName(this));
		sb.append("&qid=");
		sb.append("" + UtilManager.getInstance().getChannelInfo(this).getQid());
		sb.append("&sqid=");
		sb.append(0);
		sb.append("&sign=");
		// The MD5 of the plaintext is sent as sign, so any change to a URL parameter here must be
		// mirrored in signPlaintext.
		sb.append(MD5.md5OfString(signPlaintext));
		FrescoUtil.loadImage(sb.toString(), tv_net_code);
		// None of the URL's parts change during the screen's life, so every call builds the same
		// URL. Tapping the image for a new captcha relies on this eviction, not on a new address.
		FrescoUtil.evictFromCache(sb.toString());
	}


	private void sendVerifyCode(String cpcode) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cpcode", cpcode);//验证码参数
		// The countdown starts before the request is made, and nothing here stops it except the
		// failure callback.
		final MyCountTimer countTimer = new MyCountTimer(tv_zhibo_r_yan, -851960, -6908266);
		countTimer.start();
		final Handler handler = new Handler();
		SignInOut.getInstance().requestVerifyCodeWithCaptcha(AppKernelManager.currentUser.getBindPhone(), this, params, new SignInOut.IonGetVeryfyListner() {
			@Override
			public void onFailed() {
				// Posting through a Handler made on the thread that called sendVerifyCode runs the
				// reset there. The reset cancels the countdown, re-enables the button and restores
				// its label.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						countTimer.cancel();
						tv_zhibo_r_yan.setEnabled(true);
						tv_zhibo_r_yan.setText(getResources().getString(R.string.yan_huo));
					}
				}, 1);
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.tv_net_code:
				loadCaptcha();
				break;

			case R.id.tv_zhibo_r_yan:
				// The same switch as in initViews chooses the captcha: off means the interactive
				// challenge, on means the typed image code is sent as cpcode.
				if (!UtilSwitch.getInstance().isAesCaptchaOpen()) {
					//极验验证码
					initGeetest();
				} else {
					//图形验证码
					if (et_net_code.getText().toString().trim().length() == 0) {
						// A blank image code (after trimming spaces) stops here, before any
						// countdown starts.
						ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.verifcode_image));
						return;
					}
					sendVerifyCode(et_net_code.getText().toString().trim());
				}
				break;

			case R.id.iv_zhibo_mi_kong:
				if (visible) {
					// Returns the field to masked input; the else branch shows plain text.
					et_zhibo_r_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
					iv_zhibo_mi_kong.setBackgroundResource(R.drawable.zhibo_cancel_n);
					visible = false;
				} else {
					et_zhibo_r_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					iv_zhibo_mi_kong.setBackgroundResource(R.drawable.zhibo_cancel_s);
					visible = true;
				}
				break;

			case R.id.btn_zhibo_register:
				submitModifyPwd(this);
				break;

			default:
				break;
		}
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	/**
	 * 请求极验api1初始化数据
	 */
	public void requestAPI1() {

		// Fetches the challenge parameters; the flow goes on only if the server replies with code
		// 200.
		IHttpClient.create().setUrl(ZhiboContext.URL_JIYAN_INIT_API1).addParam("client_type", "native").setListener(new URLListner<JSONObject>() {
			@Override
			public JSONObject parse(String jsonData) {
				try {

					JSONObject responseBody = new JSONObject(jsonData);
					int code = responseBody.optInt("code");
					if (code == 200) {
						JSONObject data = responseBody.optJSONObject("data");
						// Kept in a field because requestAPI2 must send it back with the solved
						// challenge.
						gt_server = data.optString("gtserver");
						return responseBody.optJSONObject("data");

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Any other code, or text that is not JSON, yields null, which makes onData close
				// the dialog.
				return null;
			}

			@Override
			public void onData(JSONObject jsonObject) {
				if (jsonObject != null) {
					gt3ConfigBean.setApi1Json(jsonObject);
					gt3GeetestUtils.getGeetest();
				} else {
					gt3GeetestUtils.dismissGeetestDialog();
				}
			}
		}).execute2();
	}

	/**
	 * 获取二次验证所需数据
	 *
	 * @param result 一次验证返回的验证数据
	 */
	public void requestAPI2(String result) {
		// Strips every geetest_ prefix, turning {"geetest_challenge":"x"} into {"challenge":"x"}.
		// replace works on the whole string, so values that contain the prefix change too.
		result = result.replace("geetest_", "");
		try {
			JSONObject json = new JSONObject(result);
			json.put("gtserver", gt_server);
			json.put("client_type", "native");
			result = json.toString();
		} catch (JSONException e) {
			// If the text is not JSON, the stripped string is sent as it is, without gtserver or
			// client_type.
			e.printStackTrace();
		}
		sendVerifyCode(result);
	}

}
