/*
 * Lets the user enter or edit a withdrawal account (real name, account number, ID card number and
 * phone) and submit it with an SMS verification code. onCreateView inflates the layout, and
 * initViews wires the views and prefills the phone from the local user. When the "bind" argument
 * is true, initViews calls loadBindInfo, which fetches the saved account and hands it to
 * showUserInfo. onClick handles three taps: one requests a code with a countdown, one opens the
 * withdrawal-terms fragment, and one checks that all five fields are non-empty before submitBind
 * posts them. A successful submit pops this fragment off the activity's back stack.
 */
package cn.valratia.zhibofragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.manager.AppKernelManager;
import cn.valratia.zhibo.SignInOut;
import cn.valratia.zhiboactivity.ZhiboMoneyActivity;
import cn.valratia.zhiboentity.TiUserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import cn.valratia.zhiboui.LiveProgressDialog;
import cn.valratia.zhiboutil.MyCountTimer;
import com.brirovio.sina.libcommon.utils.PhoneUtils;
import com.brirovio.sina.libcommon.utils.UtilLog;
import cn.valratia.zhiboutil.ZhiboUIUtils;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;

public class ZhiboBangZhangFragment extends Fragment implements View.OnClickListener {
	private static final String URL_BIND = "https://api.service.example/paycenter/withdrawuser/commit.html";
	private static final String URL_GET_USERINFO = "https://api.service.example/paycenter/withdrawuser/index.html";

	/**
	 * Created once in onCreateView and kept across view recreations, so the same terms fragment
	 * instance is reused each time it is opened.
	 */
	private TixianTiaoKuanFragment tixianFragment;
	private TextView tixianButton, verifyCodeButton;
	private Button bindButton;
	private EditText nameInput, alipayInput, idCardInput, phoneInput,
			verifyCodeInput;

	private LiveProgressDialog progressDialog;
	/**
	 * These five values are filled from the inputs in onClick before submitBind reads them, so
	 * submitBind must only run after that step.
	 */
	private String userName;
	private String alipayNum;
	private String idCard;
	private String phone;
	private String verifyCode;

	/**
	 * Stays false unless the arguments carry "bind" = true, and only then is the saved account
	 * loaded.
	 */
	private boolean bound;

	private TiUserInfo userInfo;
	private RelativeLayout verifyCodeLayout;
	private Gson gson;

	private View rootView;

	/**
	 * The title text and the refresh icon live in the activity's layout rather than rootView, so
	 * they are looked up through getActivity().
	 */
	private void initViews() {
		progressDialog = new LiveProgressDialog(getActivity());
		gson = new Gson();
		TextView title = (TextView) getActivity().findViewById(
				R.id.tv_zhibo_money_title);
		title.setText("提现账户");
		ImageView refresh = (ImageView) getActivity().findViewById(
				R.id.iv_zhibo_ji_title);
		refresh.setVisibility(View.GONE);
		verifyCodeButton = (TextView) rootView.findViewById(R.id.tv_yanz);
		tixianButton = (TextView) rootView.findViewById(R.id.tv_tixian);
		verifyCodeInput = (EditText) rootView
				.findViewById(R.id.ed_zhibo_yan);

		nameInput = (EditText) rootView.findViewById(R.id.tv_bang_name);
		alipayInput = (EditText) rootView.findViewById(R.id.tv_bang_zhang);
		idCardInput = (EditText) rootView.findViewById(R.id.tv_bang_caid);
		phoneInput = (EditText) rootView.findViewById(R.id.tv_bang_phone);

		bindButton = (Button) rootView.findViewById(R.id.btn_bang);
		verifyCodeLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_veryfycode);
		bindButton.setOnClickListener(this);
		tixianButton.setOnClickListener(this);
		verifyCodeButton.setOnClickListener(this);

		// The phone field starts with the logged-in user's number, and showUserInfo may later
		// replace it with the bound number.
		String phone = AppKernelManager.localUserInfo.getPhone();

		phoneInput.setText(phone);

		Bundle bundle = getArguments();
		if (bundle != null) {
			bound = bundle.getBoolean("bind");
		}
		if (bound) {
			loadBindInfo(getActivity());
		}
	}

	/**
	 * Values are trimmed only here, at send time, so whitespace around an input is dropped from
	 * the request but still passes the emptiness checks in onClick.
	 */
	private void submitBind(final Context context) {
		IHttpClient.Params params = new IHttpClient.Params();
		params.add("user_id",
				String.valueOf(AppKernelManager.localUserInfo.getAiUserId()));
		params.add("token", AppKernelManager.localUserInfo.getToken());
		params.add("reg_mac", ZhiboContext.getMac());

		params.add("user_name", userName.trim());
		params.add("user_mobile", phone.trim());
		params.add("alipay_num", alipayNum.trim());
		params.add("vcode", verifyCode.trim());
		params.add("idcard", idCard.trim());
		// The log line omits the token and the name, phone, account, code and ID card.
		UtilLog.logInfo("bangding", URL_BIND + "?" + "user_id="
				+ String.valueOf(AppKernelManager.localUserInfo.getAiUserId())
				+ "&reg_mac="+ZhiboContext.getMac());
		ZhiboContext.request(context, URL_BIND, params, true,
				new ZhiboContext.IUrlLisnter() {

					@Override
					public void onSuc(boolean success, String response, String str) {
						// On success the back stack is popped so the user returns to the screen
						// that opened this form. On a reported failure the response text is
						// appended to the toast.
						if (success) {
							ZhiboUIUtils.showToast(getActivity(),"绑定成功！");
							UtilLog.logInfo("bangding", response);
							((ZhiboMoneyActivity)(getActivity())).getSupportFragmentManager().popBackStack();
						} else {
							ZhiboUIUtils.showToast(getActivity(), "绑定失败！" + response);
							UtilLog.logInfo("bangding", response);
						}
					}

					// A transport failure is only logged, with no toast, so the form stays as it
					// was.
					@Override
					public void onFailed(String str) {
						UtilLog.logInfo("bangding", str);
					}
				});
	}

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.zhibo_bang_frag,
				container, false);
		// The null check keeps the first instance when the view is recreated while the fragment
		// object survives.
		if (tixianFragment == null) {
			tixianFragment = new TixianTiaoKuanFragment();
		}
		
		initViews();

		return rootView;
	}

	/**
	 * Fills the three text fields and relabels the submit button, so a second submit edits the
	 * existing account.
	 */
	public void showUserInfo(TiUserInfo userInfo) {
		nameInput.setText(userInfo.data.info.user_name);
		alipayInput.setText(userInfo.data.info.alipay_num);
		idCardInput.setText(userInfo.data.info.idcard);
		bindButton.setText("修改");
		// The phone field is disabled whenever saved info is shown, even if the next block does
		// not overwrite its text.
		phoneInput.setEnabled(false);
		// The server's mobile number replaces the prefilled one only when it is non-blank after
		// trimming and the local user is flagged as bound. Example: a mobile of "  " keeps the
		// local phone.
		if (!TextUtils.isEmpty(userInfo.data.info.user_mobile.trim())
				&& AppKernelManager.localUserInfo.isBang()) {
			phoneInput.setText(userInfo.data.info.user_mobile.trim());
			phoneInput.setInputType(InputType.TYPE_NULL);
		}

	}

	public void loadBindInfo(final Context context) {
		// The dialog is dismissed on every path of both callbacks, including after a parse error.
		progressDialog.show();
		IHttpClient.Params params = new IHttpClient.Params();
		params.add("user_id",
				String.valueOf(AppKernelManager.localUserInfo.getAiUserId()));
		params.add("token", AppKernelManager.localUserInfo.getToken());
		params.add("reg_mac", ZhiboContext.getMac());
		UtilLog.logInfo(
				"URL_USER_SHOW",
				URL_GET_USERINFO + "?" + "user_id="
						+ String.valueOf(AppKernelManager.localUserInfo.getAiUserId())
						+ "&reg_mac="+ZhiboContext.getMac());
		ZhiboContext.request(context, URL_GET_USERINFO, params, true,
				new ZhiboContext.IUrlLisnter() {

					@Override
					public void onSuc(boolean success, String response, String str) {
						if (success) {
							Gson gson = new Gson();
							try {
								// showUserInfo runs inside this try, so an exception it throws,
								// such as from a missing data or info block, is caught by the
								// second catch and logged instead of reaching the caller.
								userInfo = gson.fromJson(response,
										TiUserInfo.class);
								showUserInfo(userInfo);
							} catch (JsonSyntaxException e) {

								UtilLog.logDebug("URL_data_error", e
										.getMessage().toString());

							} catch (Exception e) {
								UtilLog.logInfo("getBindINfo", e.toString());
							}

						} else {
							UtilLog.logInfo("user", response);
						}
						progressDialog.dismiss();
					}

					@Override
					public void onFailed(String message) {
						UtilLog.logInfo("user", message);
						progressDialog.dismiss();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_yanz:// check the phone and get the verifyCode
			
			// Stored in the shared field, so a later submit reads the phone again from the input
			// and does not rely on this value.
			phone=phoneInput.getText().toString().trim();
			// An invalid number only shows a toast, and no timer or request is started.
			if(!PhoneUtils.isPhoneNumber(phone)){
				ZhiboUIUtils.showToast(getActivity(), getContext().getString(R.string.please_input_correct_phone));
			}else{
				// The countdown starts before the request, so the button is already counting down
				// while the code is being sent.
				final MyCountTimer countTimer= new MyCountTimer(verifyCodeButton, 0xfff30008, 0xff969696);
				countTimer.start();
				// The Handler is made here on the UI thread, so the reset in onFailed runs there
				// whichever thread calls onFailed.
				final Handler handler = new Handler();
				SignInOut.instance().getWithDrawVerifyCode(phone, getContext(), new SignInOut.IonGetVeryfyListner() {
					
					@Override
					public void onFailed() {
						// The reset cancels the countdown and re-enables the button with its
						// original label and color, so the user can ask again at once.
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								countTimer.cancel();
								verifyCodeButton.setEnabled(true);
								verifyCodeButton.setText("获取验证码");
								verifyCodeButton.setTextColor(getResources().getColor(R.color.weak_gray));
								
							}
						}, 1);
					}
				});
				
			}
			
			break;

		case R.id.tv_tixian:

			((ZhiboMoneyActivity) (getActivity())).initFragmentAddback(
					tixianFragment, "tixiantiaokuan");

			break;

		// The fields are checked in this order and only the first empty one is reported. Lengths
		// are taken untrimmed, so an input of only spaces passes.
		case R.id.btn_bang:
			userName = nameInput.getText().toString();
			alipayNum = alipayInput.getText().toString();
			idCard = idCardInput.getText().toString();
			phone = phoneInput.getText().toString();
			verifyCode = verifyCodeInput.getText().toString();
			if (userName.length() == 0) {
				ZhiboUIUtils.showToast(getActivity(), "请输入您的真实姓名");
			} else if (alipayNum.length() == 0) {
				ZhiboUIUtils.showToast(getActivity(), "请输入您的账号信息");
			} else if (idCard.length() == 0) {
				ZhiboUIUtils.showToast(getActivity(), "请输入您的身份证号");
			} else if (phone.length() == 0) {
				ZhiboUIUtils.showToast(getActivity(), "请输入您的手机号码");
			} else if (verifyCode.length() == 0) {
				ZhiboUIUtils.showToast(getActivity(), "请输入您的验证信息");
			} else {
				submitBind(getActivity());
			}

			break;

		default:
			break;
		}

	}

}
