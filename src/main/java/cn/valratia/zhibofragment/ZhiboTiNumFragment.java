/*
 * Collects a withdrawal amount, checks it against a minimum of 10 and a maximum set by the caller,
 * and submits it for the logged-in user. The caller must call setMaxAmount before the fragment
 * resumes, because onResume displays that value and the submit check compares against it; the
 * default is "0". A successful reply is parsed with Gson, and the entered amount plus the returned
 * balance are handed to the verification page; error code "-340" opens the binding page and "-604"
 * shows the server's message.
 */
package cn.valratia.zhibofragment;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.manager.AppKernelManager;
import com.brirovio.sina.libcommon.utils.UtilSoftInput;
import cn.valratia.zhiboactivity.ZhiboMoneyActivity;
import cn.valratia.zhiboentity.TiMoneyInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.utils.UtilLog;
import cn.valratia.zhiboutil.ZhiboUIUtils;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;

public class ZhiboTiNumFragment extends Fragment implements View.OnClickListener {
	private RelativeLayout numLayout;
	private EditText numInput;
	private TextView canNumText;
	private Button withdrawButton;
	private View rootView;
	ZhiboMoneyActivity activity;
	private ZhiboYanZhangFragment verifyFragment;
	private com.google.gson.Gson gson;
	private String inputAmount;
	private ZhiboBangZhangFragment bindFragment;
	private String maxAmount="0";
	
	private void initViews(){
		gson = new Gson();
		numInput = (EditText) rootView.findViewById(R.id.et_ti_num);
		canNumText = (TextView) rootView.findViewById(R.id.tv_can_num);
		withdrawButton = (Button) rootView.findViewById(R.id.btn_tixian);
		numLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_tiNum);
		// The phone keypad does not restrict input to a valid decimal number, so the submit path
		// parses the text before comparing it.
		numInput.setInputType(InputType.TYPE_CLASS_PHONE);
		if(verifyFragment == null)
		{
			verifyFragment = new ZhiboYanZhangFragment();
		}
		if(bindFragment == null)
		{
			bindFragment = new ZhiboBangZhangFragment();
		}
		withdrawButton.setOnClickListener(this);
		numLayout.setOnClickListener(this);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.zhibo_tinum, null);
		initViews();
		return rootView;
	}
	/**
	 * Stores the upper limit as the server's string; it is parsed only at submit time.
	 */
	public void setMaxAmount(String maxAmount)
	{
		this.maxAmount = maxAmount;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_tiNum:
			// Tapping anywhere on the amount row focuses the input and toggles the soft keyboard.
			numInput.requestFocus();
			//切换键盘
			InputMethodManager inputManager = (InputMethodManager) numInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.btn_tixian:
			inputAmount=numInput.getText().toString();
			if(inputAmount.length() == 0)
			{
				ZhiboUIUtils.showToast(getActivity(), "请输入提现金额");
			}else
			{
				try {
					// A parse failure such as "12a" shows the same prompt as empty input and
					// leaves the switch without sending a request.
					Float.parseFloat(inputAmount);
				} catch (NumberFormatException e) {
					ZhiboUIUtils.showToast(getActivity(), "请输入提现金额");
					break;
				}
				// Both limits compare parsed floats: with maxAmount "30.5", "8" is below the
				// minimum, "40" exceeds the limit, and "20" is submitted.
				if(Float.valueOf(inputAmount) < 10)
				{
					ZhiboUIUtils.showToast(getActivity(), "最小提现金额为10元");
				}else if(Float.valueOf(inputAmount) > Float.valueOf(maxAmount))
				{
					ZhiboUIUtils.showToast(getActivity(), "您输入的金额超出可提现金额");
				}else{
					IHttpClient.Params requestParams=new IHttpClient.Params();
					requestParams.add("user_id",String.valueOf(AppKernelManager.localUserInfo.getAiUserId()));
					requestParams.add("token",AppKernelManager.localUserInfo.getToken());
					requestParams.add("reg_mac", ZhiboContext.getMac());
					UtilLog.logInfo("money", String.valueOf(AppKernelManager.localUserInfo.getAiUserId()));
					UtilLog.logInfo("money", ZhiboContext.getMac());
					// The amount is sent as the user typed it, not as the parsed float, so "20.00"
					// goes out unchanged.
					requestParams.add("money", inputAmount);
					ZhiboContext.request(getActivity(), "https://api.example/paycenter/withdrawcash/commit.html", requestParams, true,
							new ZhiboContext.IUrlLisnter() {
								@Override
								public void onSuc(boolean result, String data, String code) {
									if (result) {
										UtilLog.logInfo("money", data);
										// The activity is looked up when the reply arrives, since
										// the fragment's host is read at that moment.
										activity = (ZhiboMoneyActivity) getActivity();
										try {
											TiMoneyInfo info = gson.fromJson(data, TiMoneyInfo.class);
											Bundle bundle = new Bundle();
											// The verification page gets the entered amount and
											// the balance from the reply as its arguments.
											bundle.putString("money", inputAmount);
											bundle.putString("myMoney", info.data.info.myMoney);
											verifyFragment.setArguments(bundle);
											activity.initFragmentAddback(verifyFragment, "yanzheng");
										} catch (JsonSyntaxException e) {
											UtilLog.logDebug("URL_data_error", e
													.getMessage().toString());
										}
									} else {
										UtilLog.logInfo("money", data);
										// Only two error codes are handled: "-340" sends the user
										// to the binding page and "-604" shows the returned data
										// as a toast; other codes and onFailed are only logged.
										if("-340".equals(code))
										{
											activity = (ZhiboMoneyActivity) getActivity();
											activity.initFragmentAddback(bindFragment, "bangding");
										}else if("-604".equals(code))
										{
											ZhiboUIUtils.showToast(getActivity(), data);
										}
									}
								}

								@Override
								public void onFailed(String error) {
									UtilLog.logInfo("money", error);
								}

							});
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the limit set by setMaxAmount, then focuses the input and raises the keyboard so
		// the amount can be typed at once.
		canNumText.setText(maxAmount);
		numInput.requestFocus();
		UtilSoftInput.showSoftInput(numInput);
	}
	
    

}
