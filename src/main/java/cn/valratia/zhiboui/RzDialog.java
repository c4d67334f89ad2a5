/*
 * Runs a phone-verification dialog: the user types a phone number, asks for an SMS code, types the
 * code and submits both to the real-name verification endpoint. onCreate inflates the layout and
 * calls initViews, which binds the widgets and sends their clicks to onClick. onClick handles the
 * three clickable views. A successful submit marks the current user as bound and closes the
 * dialog. The field context, set by the two-argument constructor, supplies strings inside the
 * network callbacks.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valratia.activity.custom.MyApplication;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.PhoneUtils;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.widget.MyCountTimer;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

public class RzDialog extends Dialog implements View.OnClickListener {
	/**
	 * Set only by the two-argument constructor; the commit branch and the code-request failure
	 * callback read strings and colors through it.
	 */
	private Context context;
	private Button commitButton;
	private EditText phoneEdit;
	private EditText codeEdit;
	private TextView getCodeButton;
	private ImageView closeImage;
	
	/**
	 * Must run after setContentView, since every findViewById here searches the inflated layout;
	 * setting lp.y to -100 shifts the window vertically from where its gravity places it.
	 */
	private void initViews() {
		getCodeButton = (TextView) findViewById(R.id.btn_zbrz_yan);
		closeImage = (ImageView) findViewById(R.id.iv_close);
		commitButton = (Button) findViewById(R.id.btn_yan_commmid);
		phoneEdit = (EditText) findViewById(R.id.ed_zbrz_phone);
		codeEdit = (EditText) findViewById(R.id.ed_zbrz_sms);
		getCodeButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		closeImage.setOnClickListener(this);
		Window wm = getWindow();
		WindowManager.LayoutParams lp = wm.getAttributes();
		lp.y = -100;
		wm.setAttributes(lp);
		setCanceledOnTouchOutside(true);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_zbrz_yan:
			final String phone = phoneEdit.getText().toString();
			// Validation happens before the countdown starts, so an invalid number neither locks
			// the button nor sends a request.
			if (!PhoneUtils.isPhoneNumber(phone)) {
				ZhiboUIUtils.showShortToast(
						MyApplication.application,
						getContext().getString(R.string.please_input_correct_phone));
				return;
			}
			// 按钮定时
			final MyCountTimer timer = new MyCountTimer(getCodeButton, true,
					0xFFD83DFF, 0xFF969696);
			timer.start();
			// The Handler binds to the looper of the thread running onClick, the UI thread, so the
			// failure callback's button updates are posted back there.
			final Handler handler = new Handler();
			// Only failure is handled; on success the countdown keeps running and the user waits
			// for the SMS.
			SignInOut.getInstance().requestVerifyCodeType5(phone, getContext(),
					new SignInOut.IonGetVeryfyListner() {
						@Override
						public void onFailed() {
							// 重置按钮状态
							handler.postDelayed(new Runnable() {
								public void run() {
									// Stops the countdown and restores the button's text and gray
									// color so the countdown display ends.
									timer.cancel();
									getCodeButton.setEnabled(false);
									getCodeButton.setText(context
											.getString(R.string.yan));
									getCodeButton.setTextColor(context
											.getResources().getColor(
													R.color.weak_gray));
								}
							}, 1);

						}
					});
			break;
		case R.id.btn_yan_commmid:
			// The phone is checked first, then the code is checked for being non-empty; either
			// failure shows a toast and returns before any request is built.
			final String phone1 = phoneEdit.getText().toString();
			if (!PhoneUtils.isPhoneNumber(phone1)) {
				ZhiboUIUtils.showShortToast(
						MyApplication.application,
						context.getString(R.string.please_input_correct_phone));
				return;
			}
			if (codeEdit.getText().toString().length() == 0) {
				ZhiboUIUtils.showShortToast(MyApplication.application,
						context.getString(R.string.yan_kong1));
				return;
			}
			String code = codeEdit.getText().toString();
			// 调用实名认证api
			IHttpClient.Params p1 = new IHttpClient.Params();
			// Reads AppKernelManager.currentUser for token and id, so this path assumes a user is
			// already set there.
			p1.add("reg_mac", ZhiboContext.getMac1());
			p1.add("token", AppKernelManager.currentUser.getToken());
			p1.add("user_id", String.valueOf(AppKernelManager.currentUser.getAiUserId()));
			p1.add("user_mobile", phone1);
			p1.add("vcode", code);
			ZhiboContext.request(context, ZhiboContext.URL_REAL_COMMIT, p1,
					true, new ZhiboContext.IUrlLisnter() {

						@Override
						public void onSuc(boolean isSuc, String Msg,
								String jsonObject) {
							// On success the bound flag is set locally before dismissing; on
							// failure the dialog stays open for a retry and shows a fixed message,
							// with the server's Msg only logged.
							if (isSuc) {// 认证成功
								UtilLog.d("user", Msg);
								AppKernelManager.currentUser.setBang(true);
								ZhiboUIUtils.showShortToast(
										MyApplication.application,
										context.getString(R.string.rz_suc));
								dismiss();
							} else {// 认证失败，提示错误信息msg
								UtilLog.d("user", Msg);
								ZhiboUIUtils.showShortToast(
										MyApplication.application,
										context.getString(R.string.rz_los));
							}
						}

						@Override
						public void onFailed(String e) {
							// Transport failures are only logged; the user sees no toast.
							UtilLog.d("user", e);
						}
					});
			break;
		case R.id.iv_close:
			dismiss();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A transparent window background lets the layout's own shape show instead of the default
		// dialog frame.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.zhibo_zbrz_layout);
		initViews();
	}

	protected RzDialog() {
		super(null);
	}

	/**
	 * theme is a style resource id passed to Dialog; keeping context here is what the click
	 * handlers rely on.
	 */
	public RzDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
}
