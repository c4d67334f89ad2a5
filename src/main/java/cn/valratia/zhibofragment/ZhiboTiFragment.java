/*
 * Shows the withdrawal summary: on view creation it shows a progress dialog, requests the
 * logged-in user's balance figures and fills the counters from the Gson-parsed reply. The reply is
 * kept in moneyInfo and the bound flag, which the click handler reads to choose between the
 * account binding page, the amount entry page and the rules page, each pushed through the hosting
 * activity's initFragmentAddback. Child fragments are created once and reused across clicks. The
 * host must be a ZhiboMoneyActivity, since clicks cast to it and onResume reads its title views.
 */
package cn.valratia.zhibofragment;

import android.graphics.Paint;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.manager.AppKernelManager;
import com.brirovio.sina.libcommon.utils.UtilNet;
import cn.valratia.zhiboactivity.ZhiboMoneyActivity;
import cn.valratia.zhiboentity.TiMoneyInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import cn.valratia.zhiboui.LiveProgressDialog;
import com.brirovio.sina.libcommon.utils.UtilLog;
import cn.valratia.zhiboutil.ZhiboUIUtils;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;

/**
 * 提现页面
 * 
 */
public class ZhiboTiFragment extends Fragment implements View.OnClickListener {
	private com.google.gson.Gson gson;
	private RelativeLayout zhangLayout;
	private Button withdrawButton;
	private TextView shouCountText;
	private TextView getMoneyCountText;
	private TextView personCountText;
	private TextView virtualCoinText;
	private TextView moneyInText;
	private TextView availableText;
	private TextView bindStateText;
	private TextView ruleText;
	private View rootView;
	
	/**
	 * Assigned from getActivity on each click just before use.
	 */
	ZhiboMoneyActivity activity;
	private ZhiboBangZhangFragment bindFragment;
	private ZhiboYanZhangFragment verifyFragment;
	private ZhiboTiNumFragment numFragment;
	private TixianGuizeFragment ruleFragment;
	/**
	 * Null until the balance request succeeds and parses; the withdraw click checks it before
	 * reading any field.
	 */
	private TiMoneyInfo moneyInfo;
	private LiveProgressDialog progressDialog;
	/**
	 * Reset to false before each request and set true only when the reply reports a state other
	 * than "0"; passed to the binding page as its "bind" argument.
	 */
	private boolean bound;

	private void initViews() {
		zhangLayout = (RelativeLayout) rootView
				.findViewById(R.id.zhibo_rl_zhang);
		withdrawButton = (Button) rootView.findViewById(R.id.btn_zhibo_ti);
		shouCountText = (TextView) rootView.findViewById(R.id.tv_shou_count);
		getMoneyCountText = (TextView) rootView
				.findViewById(R.id.tv_getmoney_count);
		personCountText = (TextView) rootView.findViewById(R.id.tv_ren_count);
		virtualCoinText = (TextView) rootView.findViewById(R.id.tv_xu_count);
		moneyInText = (TextView) rootView.findViewById(R.id.textView_yuan);
		availableText = (TextView) rootView.findViewById(R.id.textView_keti);
		bindStateText = (TextView) rootView.findViewById(R.id.textView3);
		ruleText = (TextView) rootView.findViewById(R.id.tv_tixianguize);
		ruleText.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );
		gson = new Gson();
		progressDialog = new LiveProgressDialog(getActivity());
		// The dialog opened here is dismissed in each callback branch of requestMoneyInfo: success
		// result, error result and failure.
		progressDialog.show();
		zhangLayout.setOnClickListener(this);
		withdrawButton.setOnClickListener(this);
		ruleText.setOnClickListener(this);
		// Child fragments are kept in fields, so a view rebuilt by onCreateView reuses the same
		// instances instead of creating new ones.
		if(bindFragment == null)
		{
			bindFragment = new ZhiboBangZhangFragment();
		}
		if(verifyFragment == null)
		{
			verifyFragment = new ZhiboYanZhangFragment();
		}
		if(numFragment == null)
		{
			numFragment = new ZhiboTiNumFragment();
		}
		if(ruleFragment == null)
		{
			ruleFragment = new TixianGuizeFragment();
		}
		bound = false;
		// The user id and token come from the shared local user info, and the device MAC is sent
		// along as reg_mac.
		String token = AppKernelManager.localUserInfo.getToken();
		String userId = AppKernelManager.localUserInfo.getAiUserId()+"";
		UtilLog.logInfo("getmoney", userId);
		IHttpClient.Params params = new IHttpClient.Params();
		params.add("user_id", userId);
		params.add("token", token);
		params.add("reg_mac",ZhiboContext.getMac());
		// The logged URL carries only the id and MAC; the token travels in params but is left out
		// of the log.
		UtilLog.logInfo("URL_GETMONEY_IN", "https://api.example/paycenter/withdrawcash/index.html"+ "?user_id="+userId+"&reg_mac="+ZhiboContext.getMac());
		requestMoneyInfo(params);// 请求数据
	}

	private void requestMoneyInfo(IHttpClient.Params params) {
		ZhiboContext.request(getActivity(), "https://api.example/paycenter/withdrawcash/index.html",
				params, true, new ZhiboContext.IUrlLisnter() {
					@Override
					public void onSuc(boolean result, String data, String code) {
						if (result) {
							UtilLog.logInfo("getmoney", data);
							try {
								moneyInfo=gson.fromJson(data, TiMoneyInfo.class);
								shouCountText.setText(moneyInfo.data.info.myVirtualIn);
								getMoneyCountText.setText(moneyInfo.data.info.myVirtualOut);
								// A zero amount is shown as a bare "0" whatever the server's
								// formatting, e.g. "0.00" becomes "0", while a non-zero string
								// such as "12.50" is shown as received.
								if ((Float.valueOf(moneyInfo.data.info.myMoney) - 0) == 0) {
									personCountText.setText("0");
								} else {
									personCountText.setText(moneyInfo.data.info.myMoney);
								}
								virtualCoinText.setText(moneyInfo.data.info.myVirtualMoney);
								if ((Float.valueOf(moneyInfo.data.info.myMoneyIn) - 0) == 0) {
									moneyInText.setText("0");
								} else {
									moneyInText.setText(moneyInfo.data.info.myMoneyIn);
								}
								if ((Float.valueOf(moneyInfo.data.info.myMoneyOut) - 0) == 0) {
									availableText.setText("0");
								} else {
									availableText.setText(moneyInfo.data.info.myMoneyOut);
								}
								// A state of "0" means no account is bound; any other value marks
								// the account as bound.
								if(moneyInfo.data.info.state.equals("0"))
								{
									bindStateText.setText("未绑定");
								}else{
									bindStateText.setText("已绑定");
									bound = true;
								} 
							} catch (JsonSyntaxException e) {
								UtilLog.logDebug("URL_data_error", e.getMessage()
										.toString());
							}
						} else {
							ZhiboUIUtils.showToast(getActivity(), "失败");
							UtilLog.logInfo("getmoney", data);
						}
						// Reached after both the parsed and the error result, so the dialog also
						// closes when parsing throws JsonSyntaxException.
						progressDialog.dismiss();
					}

					@Override
					public void onFailed(String error) {
						UtilLog.logInfo("getmoney", error);
						progressDialog.dismiss();
					}

				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.zhibo_ti_frag,
				container, false);
		initViews();
		return rootView;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhibo_rl_zhang:
			activity = (ZhiboMoneyActivity) getActivity();
			Bundle bundle = new Bundle();
			// The binding page receives the current bound flag, which stays false until the
			// balance reply arrives.
			bundle.putBoolean("bind", bound);
			bindFragment.setArguments(bundle);
			activity.initFragmentAddback(bindFragment,"bangding");
			break;
		case R.id.btn_zhibo_ti:
			// Before the balance reply arrives, or if it failed to parse, withdrawing is refused
			// with a toast.
			if(moneyInfo == null)
			{
				ZhiboUIUtils.showToast(getActivity(), "数据加载异常,请稍后重试");
			}else{
				// With no bound account the binding page opens in unbound mode; otherwise the
				// amount page opens with the withdrawable amount, the same myMoneyOut value shown
				// in availableText, as its upper limit.
				if(moneyInfo.data.info.state.equals("0"))
				{
					activity = (ZhiboMoneyActivity) getActivity();
					Bundle mBundle = new Bundle();
					mBundle.putBoolean("bind", false);
					bindFragment.setArguments(mBundle);
					activity.initFragmentAddback(bindFragment,"bangding");
				}else{
					if (numFragment==null) {
						numFragment=new ZhiboTiNumFragment();
					}
					numFragment.setMaxAmount(moneyInfo.data.info.myMoneyOut);
					activity = (ZhiboMoneyActivity) getActivity();
					activity.initFragmentAddback(numFragment,"tiNum");
				}
			}
			break;
		case R.id.tv_tixianguize:
			// The rules page opens only when the network is available; otherwise a toast asks the
			// user to retry later.
			if (UtilNet.isNetworkAvailable(this.getActivity())){
				((ZhiboMoneyActivity) getActivity()).initFragmentAddback(ruleFragment,"tixianguize");
			}else{
				ZhiboUIUtils.showToast(this.getActivity(), "网络异常，请稍后再试");
			}
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onResume() {
		// The title views belong to the hosting activity's layout, so each resume sets the shared
		// title text and shows the title image for this page.
		TextView textView = (TextView) getActivity().findViewById(R.id.tv_zhibo_money_title);
		textView.setText("提现");
		ImageView imageView = (ImageView) getActivity().findViewById(R.id.iv_zhibo_ji_title);
		imageView.setVisibility(View.VISIBLE);
		super.onResume();
	}

	

}
