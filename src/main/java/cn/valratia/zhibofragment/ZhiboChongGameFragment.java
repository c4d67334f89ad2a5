/*
 * Lists the server's Upoint-to-Gpoint conversion tiers and runs a conversion when the user taps
 * one and confirms it. onCreateView binds the views, attaches the adapter to the shared items list
 * and then starts the network load. The load fills items and the static upointValues array at
 * matching indices. Each tap reads the tier from upointValues by list position and compares it
 * with the balance from getTotalVitualRemain. If the balance is too low, it offers a recharge
 * fragment stacked in the same container. The balance label shown is refreshed on every resume.
 */
package cn.valratia.zhibofragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valratia.activity.custom.MyApplication;
import com.brirovio.sina.libcommon.utils.UtilNet;
import cn.valratia.zhiboadapter.ListU2GameCoinAdapter;
import cn.valratia.zhiboui.CustomizedMenuDialog;
import cn.valratia.zhiboui.ScrollListView;

import com.talnevia.live.R;
import com.hmt.analytics.HMTAgent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirovio.sina.libcommon.info.UserAcountInfo;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhiboChongGameFragment extends Fragment {
    private View rootView;
	private HttpUtils httpUtils;
	private ScrollListView listView;
	private ListU2GameCoinAdapter adapter;
	/**
	 * Holds one single-entry map per tier, keyed by the Upoint string with the Gpoint string as
	 * value. The adapter holds this same list, so it is cleared and refilled in place and then
	 * notified.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private TextView remainText;
	private Activity activity;
	/**
	 * Stays -1 when the arguments carry no "roomid". It is passed on to the recharge fragment in
	 * switchFragment.
	 */
	private int roomId = -1;
	private Toast toast;
	private LiveProgressDialog progressDialog;
	private ZhiboChongFragment chongFragment;
	private CustomizedMenuDialog menuDialog;

	long userId;
	String token;
	/**
	 * Set on each item click and read later by the confirmation callback. Because menuDialog is
	 * created once and reused, the callback always converts the most recently tapped tier.
	 */
	long selectedAmount;
	/**
	 * Static, so one array is shared by every instance of this class. Its indices match list
	 * positions in items, and it is replaced on each successful load.
	 */
	public static String[] upointValues;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_chong_game_, container, false);
		activity = getActivity();
		// getArguments() must not be null here, or this line throws NullPointerException.
		roomId = getArguments().getInt("roomid", -1);
		httpUtils = new HttpUtils();
		progressDialog = new LiveProgressDialog(activity);
		// initViews must run before setupList, which uses listView. setupList must run before
		// loadConvertList, whose callback calls adapter.notifyDataSetChanged().
		initViews();
		setupList();
		loadConvertList();
		return rootView;
	}
	
	//触币转游戏币充值列表
	private void loadConvertList(){
		ZhiboUIUtils.showDialog(progressDialog);
		
		// type=3 selects the Upoint-to-Gpoint list. ZhiboGameCoin2UPointFragment sends type=1 to
		// the same endpoint.
		String url = "https://api.example/userinfo/convert/index.html?type=3&user_id=" + AppKernelManager.currentUser.getAiUserId() + "&token=" + AppKernelManager.currentUser.getToken()+"&reg_mac="+ZhiboContext.getMac();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String arg1) {
				ZhiboUIUtils.dismissDialog(progressDialog);
				ZhiboUIUtils.showShortToastRes(MyApplication.application, R.string.error_yichang);
			}
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				ZhiboUIUtils.dismissDialog(progressDialog);
				String result = info.result;
				// Clearing before parsing means an error code or malformed body leaves an empty
				// list, not stale tiers.
				items.clear();
				adapter.notifyDataSetChanged();
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.optInt("code");
					// The result is unused, but getString throws JSONException when "msg" is
					// missing. That sends even a code-200 response to the catch branch.
					jsonObject.getString("msg");
					if (code == 200) {
						JSONArray dataJsonArray = jsonObject.getJSONArray("data");
						// Replaced only on code 200. On other codes the previous array survives
						// while items is empty.
						upointValues = null;
						upointValues = new String[dataJsonArray.length()];
						for (int i = 0; i < dataJsonArray.length(); i++) {
							JSONObject dataJsonObject = (JSONObject) dataJsonArray.get(i);
							String upoint = dataJsonObject.getString("Upoint");
							String gpoint = dataJsonObject.getString("Gpoint");
							// For example, {"Upoint":"10","Gpoint":"1000"} becomes the map
							// {"10"→"1000"}, and upointValues[i] becomes "10".
							Map<String, Object> map = new HashMap<String, Object>(1);
							map.put(upoint, gpoint);//触币和游戏币映射关系
							items.add(map);
							upointValues[i] = upoint;//记录所有可充触币面值
						}
						adapter.notifyDataSetChanged();
					} else if (code == -101) {
						ZhiboUIUtils.showShortToastRes(MyApplication.application, R.string.error_yichang);
					} else if (code == -102) {
						ZhiboUIUtils.showShortToastRes(MyApplication.application, R.string.error_yichang);
					} else if (code == -103) {
						ZhiboUIUtils.showShortToastRes(MyApplication.application, R.string.error_shaohou);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
					ZhiboUIUtils.showShortToastRes(MyApplication.application, R.string.error_yichang);
				}
			}
		});
	}

	private void initViews() {
		userId = AppKernelManager.currentUser.getAiUserId();
		token = AppKernelManager.currentUser.getToken();
        listView = (ScrollListView) rootView.findViewById(R.id.lv_zhibo_chong);
		remainText = (TextView) rootView.findViewById(R.id.tv_zhibo_monnum);

	}
	
	private void setupList(){
		adapter = new ListU2GameCoinAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position>=0){
					// Long.valueOf throws NumberFormatException if the tier string is not a plain
					// integer.
					selectedAmount=Long.valueOf(upointValues[position]);
					// Reads the balance at once, with no callback and waitNet false, and parses
					// the returned string. With a balance of 5 and a tier of 10, 5 < 10 opens the
					// insufficient dialog.
					Long vitualRemain= Long.valueOf(UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(ZhiboChongGameFragment.this.getContext(), null, false));
					if(vitualRemain <selectedAmount) {
						showInsufficientDialog();
					}else {
						if (menuDialog == null) {
							menuDialog = new CustomizedMenuDialog(ZhiboChongGameFragment.this.getContext(), new CustomizedMenuDialog.MenuClickListener() {
								@Override
								public void onCancelClick() {
									menuDialog.dismiss();
								}

								@Override
								public void onItemSelected(int index, String name) {
									// Only item 2 (text_confirmation) starts the conversion. Item
									// 1 neither converts nor dismisses.
									if (index == 2) {
										UserSet.instatnce().getCurUserAcount().changU2GameMoney(getActivity(),selectedAmount ,new UserAcountInfo.OnGetUrlInfo() {
											@Override
											public void onReuslt(boolean result, int errorId, String errDesc) {
												if (result) {
													showGainToast();
													// On success errDesc is the text written into the
													// balance label. On failure it is the toast message.
													remainText.setText(errDesc);
													try {
														// getView() returns null once the view is destroyed,
														// and any exception from this call is swallowed.
														ZhiboChongGameFragment.this.getView().invalidate();
    												}catch (Exception ex){
													}
												}else {
													ZhiboUIUtils.showShortToast(MyApplication.application, errDesc);
												}
											}
										});
										// Dismisses right after the request starts, without
										// waiting for its result.
										menuDialog.dismiss();
									}
								}
							});
							menuDialog.addItem(1, getResources().getString(R.string.confirm_change));
							menuDialog.addItem(2, getResources().getString(R.string.text_confirmation));
						}
						menuDialog.show();
					}
				}
			}
		});
	}
	private void refreshRemain(boolean waitNet) {
		if (UtilNet.isNetworkAvailable(getActivity())) {
			//获取游戏币余额
			String gamecoinRemain = UserSet.instatnce().getCurUserAcount().getTotalGameRemain(getActivity(), new Runnable() {
				@Override
				public void run() {
					refreshRemain(false);
				}
			}, waitNet);
			remainText.setText(gamecoinRemain);
			remainText.invalidate();
		}else {
			ZhiboUIUtils.showShortToast(MyApplication.application,getResources().getString(R.string.netword_error));
		}
	}

	public void showGainToast() {
		try {
			//Static Context from the MyApplication
			Context context = MyApplication.application.getApplicationContext();
			LayoutInflater inflater = LayoutInflater.from(context);
			View toastView = inflater.inflate(R.layout.toast_game_monety, null);
			// A single Toast is reused across calls, but a fresh view is inflated and set on every
			// call. If anything throws, the existing toast is cancelled.
			if (toast == null) {
				toast = new Toast(context);
			}
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(toastView);
			toast.show();
		}catch (Exception exce){
			if (toast !=null){
				toast.cancel();
			}
		}
	}

	//显示触币不足对话框
	public void showInsufficientDialog(){
		CustomDialogUtil.showDialog(getActivity(), "",getResources().getString(R.string.upoint_buzu), getResources().getString(R.string.goto_recharge), getResources().getString(R.string.mydialog_btn_cancel),new CustomDialogUtil.CustomDlgOnClick() {
			@Override
			public void OnClick(boolean result) {
				// The recharge fragment opens only when the dialog reports false.
				if (!result) {
					// Created once and reused on later recharge offers.
					if (chongFragment == null) {
						chongFragment = new ZhiboChongFragment();
					}
					switchFragment("U", true, chongFragment, getResources().getString(
							R.string.roomgift_btn_addvalue));
				}
			}
		}, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the label updates when returning from the recharge fragment.
		refreshRemain(true);
		HMTAgent.onResume(getContext());
	}

	private void switchFragment(String type, boolean isAddStack, Fragment fragment,
			String title) {
		Bundle bundle = new Bundle();
		bundle.putInt("roomid", roomId);
		fragment.setArguments(bundle);

		getActivity().setTitle(title);

		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Adding, rather than replacing, keeps this fragment underneath. The back-stack entry,
		// named by type, lets Back return here.
		if (isAddStack) {
			ft.setCustomAnimations(R.anim.zhibo_dialog_enter, R.anim.zhibo_dialog_exit);
			ft.add(R.id.fl_zhibo_money, fragment, type);
            ft.addToBackStack(type);
		} else {
			ft.replace(R.id.fl_zhibo_money, fragment, type);
		}
		ft.commit();
	}

}
