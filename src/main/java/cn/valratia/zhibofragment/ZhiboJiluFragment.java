/*
 * Loads the user's withdrawal records once when the view is created and lists them, opening a
 * detail fragment when a row is tapped. loadRecords posts the user's id, token and device MAC,
 * parses the reply into TiListInfo, and passes the item list to fillRecords. fillRecords turns
 * each item into a map of six fields and calls showRecords, which either shows the empty layout or
 * installs the adapter and row-click handler. The click handler copies the tapped record's order
 * id, insert time and status into the detail fragment's arguments.
 */
package cn.valratia.zhibofragment;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.valratia.manager.AppKernelManager;
import cn.valratia.zhiboactivity.ZhiboMoneyActivity;
import cn.valratia.zhiboadapter.ZhiboJiluAdapter;
import cn.valratia.zhiboentity.TiListInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import cn.valratia.zhiboui.LiveProgressDialog;
import cn.valratia.zhiboui.MyPullListView;
import com.brirovio.sina.libcommon.utils.UtilLog;
import cn.valratia.zhiboutil.ZhiboUIUtils;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhiboJiluFragment extends Fragment {
	private static final String URL_MONEY_LIST = "https://api.service.example/paycenter/withdrawlog/log.html";

	private MyPullListView listView;
	private ZhiboJiluAdapter adapter;
	private LiveProgressDialog progressDialog;
	/**
	 * Rebuilt on every fillRecords call, and both the adapter and the click handler read it.
	 */
	List<Map<String, Object>> records;
	private ZhiboShenheFragment detailFragment;
	private Gson gson;
	private TiListInfo listInfo;
	private LinearLayout emptyLayout;
	private View rootView;

	/**
	 * Pull-to-load and pull-to-refresh are turned off, so the list only changes when the
	 * fragment's view is created again.
	 */
	private void showRecords() {

		if (records.size() > 0) {
			emptyLayout.setVisibility(rootView.GONE);
			// The adapter is made with the current records list, so rows and taps use the same list.
			adapter = new ZhiboJiluAdapter(getActivity(), records);

			listView.setAdapter(adapter);
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(false);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ZhiboMoneyActivity activity = (ZhiboMoneyActivity) getActivity();
					Bundle bundle = new Bundle();
					// Row positions are read one ahead of records, so row 1 maps to
					// records.get(0). Each value is stringified, so a null order_id, insert_time
					// or status would throw here.
					bundle.putString("order_id", records.get(position - 1)
							.get("order_id").toString());
					bundle.putString("insert_time", records.get(position - 1)
							.get("insert_time").toString());
					bundle.putString("status", records.get(position - 1).get(
							"status").toString());
					detailFragment.setArguments(bundle);
					activity.initFragmentAddback(detailFragment,
							"jilu");

				}

			});

		} else {
			emptyLayout.setVisibility(rootView.VISIBLE);
		}
		// Created after the listener is set. The handler reads this field only at tap time, so the
		// instance already exists when a row is tapped.
		if (detailFragment == null) {
			detailFragment = new ZhiboShenheFragment();
		}
	}

	private void fillRecords(List<TiListInfo.Result.Item> info) {
		
		// A new list replaces the old one, and an empty info list leads showRecords to show the
		// empty layout.
		records = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < info.size(); i++) {

			Map<String, Object> item = new HashMap<String, Object>();

			item.put("order_id", info.get(i).order_id);
			item.put("insert_time", info.get(i).insert_time);
			item.put("money", info.get(i).money);
			item.put("time", info.get(i).time);
			item.put("user_id", info.get(i).user_id);
			item.put("status", info.get(i).status);
			records.add(item);
		}
		UtilLog.logInfo("list", records.size() + "");
		showRecords();

	}

	private void loadRecords(final Context context) {
		ZhiboUIUtils.showDialog(progressDialog);
		String user_id = String
				.valueOf(AppKernelManager.localUserInfo.getAiUserId());
		String token = AppKernelManager.localUserInfo.getToken();
		IHttpClient.Params params = new IHttpClient.Params();
		params.add("reg_mac", ZhiboContext.getMac());
		params.add("user_id", user_id);
		params.add("token", token);
		ZhiboContext.request(context, URL_MONEY_LIST, params, true,
				new ZhiboContext.IUrlLisnter() {

					@Override
					public void onSuc(boolean success, String response, String str) {
						// The dialog is dismissed before parsing, so it closes even when the
						// response cannot be read.
						ZhiboUIUtils.dismissDialog(progressDialog);
						if (success) {
							UtilLog.logInfo("moneylist", response);
							try {
								listInfo = gson.fromJson(response, TiListInfo.class);
								// A response with null data or info passes parsing and shows the empty layout.
								if (listInfo != null && listInfo.data != null
										&& listInfo.data.info != null) {
									fillRecords(listInfo.data.info);
								} else {
									emptyLayout.setVisibility(rootView.VISIBLE);
								}
							} catch (JsonSyntaxException e) {

								// Malformed JSON is only logged. The empty layout is not shown and
								// the list keeps what it had.
								UtilLog.logDebug("URL_data_error", e
										.getMessage().toString());

							}

						} else {
							// A server-reported failure shows the empty layout. The network
							// failure below only dismisses the dialog and logs.
							UtilLog.logInfo("moneylist", response);
							emptyLayout.setVisibility(rootView.VISIBLE);
						}
					}

					@Override
					public void onFailed(String str) {
						ZhiboUIUtils.dismissDialog(progressDialog);
						UtilLog.logInfo("moneylist", str);
					}
				});

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		progressDialog =new LiveProgressDialog(getActivity());
		rootView = inflater.inflate(R.layout.zhibo_jilu_frag,
				container, false);
		listView = (MyPullListView) rootView
				.findViewById(R.id.zhibo_ji_lv);
		emptyLayout = (LinearLayout) rootView
				.findViewById(R.id.zhibo_jilu_null);
		gson = new Gson();
		// Called from onCreateView, so the records are fetched again each time the view is
		// recreated.
		loadRecords(getActivity());

		return rootView;
	}

}
