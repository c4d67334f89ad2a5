/*
 * Lists the server's Gpoint-to-Upoint conversion tiers and runs a conversion when the user taps
 * one and confirms it. onCreateView binds and retitles the views, attaches the adapter to the
 * shared items list and then starts the network load. The load fills items and the static
 * upointValues array at matching indices. Each tap reads the tier from upointValues by position
 * and compares it with the balance from getTotalGameRemain. The label shown is refreshed on resume
 * from getTotalVitualRemain.
 */
package cn.valratia.zhibofragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valratia.activity.custom.MyApplication;
import com.brirovio.sina.libcommon.utils.UtilNet;
import cn.valratia.zhiboadapter.ListGameCoin2UAdapter;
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

public class ZhiboGameCoin2UPointFragment extends Fragment {
    private View rootView;
	private HttpUtils httpUtils;
	private ScrollListView listView;
	private ListGameCoin2UAdapter adapter;
	/**
	 * Holds one single-entry map per tier, keyed by the Gpoint string with the Upoint string as
	 * value. It is shared with the adapter and refilled in place.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private TextView remainText;
	private Activity activity;
	/**
	 * Read from the arguments but not used elsewhere in this class.
	 */
	private int roomId = -1;
	private LiveProgressDialog progressDialog;
	private TextView chongText;
	private CustomizedMenuDialog menuDialog;
	private Toast toast;

	long userId;
	String token;
	/**
	 * Set on each item click and read by the reused confirmation callback, so the last tapped tier
	 * is converted.
	 */
	long selectedAmount;
	/**
	 * Despite the name, this holds Gpoint values. It is separate from the static field of the same
	 * name in ZhiboChongGameFragment, and its indices match list positions in items.
	 */
	public static String[] upointValues;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_chong_game_, container, false);
		activity = getActivity();
		// getArguments() must not be null here.
		roomId = getArguments().getInt("roomid", -1);
		httpUtils = new HttpUtils();
		progressDialog = new LiveProgressDialog(activity);
		// Order matters: setupList needs listView from initViews, and the load callback needs the
		// adapter from setupList.
		initViews();
		setupList();
		loadConvertList();
		return rootView;
	}
	
	//游戏币转触币列表
	private void loadConvertList(){
		ZhiboUIUtils.showDialog(progressDialog);
		
		// type=1 selects the Gpoint-to-Upoint list.
		String url = "https://api.example/userinfo/convert/index.html?type=1&user_id=" + AppKernelManager.currentUser.getAiUserId() + "&token=" + AppKernelManager.currentUser.getToken()+"&reg_mac="+ZhiboContext.getMac();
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
				// Clearing first means error codes or bad JSON leave an empty list.
				items.clear();
				adapter.notifyDataSetChanged();
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.optInt("code");
					// The value is unused, but a missing "msg" throws and skips the code-200
					// branch.
					jsonObject.getString("msg");
					if (code == 200) {
						JSONArray dataJsonArray = jsonObject.getJSONArray("data");
						upointValues = null;
						upointValues = new String[dataJsonArray.length()];
						for (int i = 0; i < dataJsonArray.length(); i++) {
							JSONObject dataJsonObject = (JSONObject) dataJsonArray.get(i);
							String gpoint = dataJsonObject.getString("Gpoint");
							String upoint = dataJsonObject.getString("Upoint");
							Map<String, Object> map = new HashMap<String, Object>(1);
							// For example, {"Gpoint":"1000","Upoint":"10"} becomes {"1000"→"10"},
							// and upointValues[i] becomes "1000".
							map.put(gpoint, upoint);//游戏币和触币映射关系
							items.add(map);
							upointValues[i] = gpoint;//记录所有可兑换游戏币面值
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
					// Unlike ZhiboChongGameFragment, a parse failure here shows no toast.
					e.printStackTrace();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void initViews() {
		userId = AppKernelManager.currentUser.getAiUserId();
		token = AppKernelManager.currentUser.getToken();
		chongText = (TextView) rootView.findViewById(R.id.iv_chong);
		// Reuses fragment_chong_game_, so these two labels are overwritten to describe Upoint.
		chongText.setText(getResources().getString(R.string.upoing_remain));
        listView = (ScrollListView) rootView.findViewById(R.id.lv_zhibo_chong);
		remainText = (TextView) rootView.findViewById(R.id.tv_zhibo_monnum);
		TextView remainTitle =(TextView) rootView.findViewById(R.id.textView1);
		remainTitle.setText(getResources().getString(R.string.upoint_count));

	}
	
	private void setupList(){
		adapter = new ListGameCoin2UAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position>=0){
					selectedAmount=Long.valueOf(upointValues[position]);
					// With 500 game coins and a tier of 1000, 500 < 1000 shows the insufficient
					// dialog. Long.valueOf throws if either string is not an integer.
					Long gameRemain= Long.valueOf(UserSet.instatnce().getCurUserAcount().getTotalGameRemain(ZhiboGameCoin2UPointFragment.this.getContext(), null, false));
					if(gameRemain<selectedAmount) {
						showInsufficientDialog();
					}else {
						if (menuDialog == null) {
							menuDialog = new CustomizedMenuDialog(ZhiboGameCoin2UPointFragment.this.getContext(), new CustomizedMenuDialog.MenuClickListener() {
								@Override
								public void onCancelClick() {
									menuDialog.dismiss();
								}

								@Override
								public void onItemSelected(int index, String name) {
									// Only item 2 converts. On success errDesc becomes the label
									// text, and a false result changes nothing on screen.
									if (index == 2) {
										UserSet.instatnce().getCurUserAcount().changGame2UPoint(getActivity(), selectedAmount, new UserAcountInfo.OnGetUrlInfo() {
											@Override
											public void onReuslt(boolean result, int errorId, String errDesc) {
												if (result) {
													showGainToast();
													remainText.setText(errDesc);
													// The null check covers a callback that arrives
													// after the view is destroyed.
													if (getView() != null) getView().invalidate();
												}
											}
										});
										// Dismisses as soon as the request is sent.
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
			//获取触币数量
			String remainAmount = UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(getActivity(), new Runnable() {
				@Override
				public void run() {
					refreshRemain(false);
				}
			}, waitNet);
			remainText.setText(remainAmount);
		}else {
			ZhiboUIUtils.showShortToast(MyApplication.application,getResources().getString(R.string.network_out));
		}
	}

	public void showGainToast() {
		try {
			//Static Context from the MyApplication
			Context context = MyApplication.application.getApplicationContext();
			LayoutInflater inflater = LayoutInflater.from(context);
			View toastView = inflater.inflate(R.layout.toast_game_monety, null);
			// The toast is reused, with a newly inflated view on each call.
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

	//显示游戏币不足对话框
	public void showInsufficientDialog(){
		// Informational only: the callback ignores the result and an empty string is passed as the
		// second button label.
		CustomDialogUtil.showDialog(getActivity(), "",getResources().getString(R.string.gamecoin_buzu), getResources().getString(R.string.text_confirmation), "",new CustomDialogUtil.CustomDlgOnClick() {
			@Override
			public void OnClick(boolean result) {
			}
		}, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		HMTAgent.onResume(getContext());
		// Refreshes on each resume, after the analytics call.
		refreshRemain(true);
	}


}
