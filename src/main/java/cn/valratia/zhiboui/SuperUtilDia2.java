/*
 * Dialog that lists the IP addresses passed in, looks up a location and carrier text for each one,
 * and lets the user pick one. When ok is pressed, it sends a SuperUtilRQ with the current user's
 * id, userId, the constant 5 and the chosen IP, then closes. showAndLoad drives the flow: it shows
 * the dialog, adds one row per IP with an empty address, sets up the adapter and starts one lookup
 * per IP. Each reply is stored by IP, and when as many replies as IPs have arrived, fillItems
 * rebuilds the rows and the list refreshes.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.valratia.zhiboutil.RedPacketUtil;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.brirovio.sina.libcommon.crs.req.SuperUtilRQ;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboIPData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperUtilDia2 extends Dialog implements
		View.OnClickListener {

	private TextView cancelButton,okButton;
	private ListView ipListView;
	private Context context;
	private SuperUtilAdapter adapter;
	private Activity activity;
	/**
	 * The row order follows this array, both for the placeholders and for the rebuild.
	 */
	String[] ips;
	private Gson gson;
	private long userId;
	private String ip;
	/**
	 * Stays null until a row is tapped, and the ok button checks for that.
	 */
	String selectedIp;
	private List<ItemForIp> items;
	/**
	 * Holds one entry per successful lookup; only its size is used, to tell when every reply is
	 * in.
	 */
	List<String> addresses;
	private Map<String,String> addressByIp=new HashMap<String,String>();
	public SuperUtilDia2(Context context, int theme,String ip,String[] ips,long userId) {
		super(context, theme);
		this.activity=(Activity)context;
		this.ip=ip;
		this.userId=userId;
		this.ips=ips;
		gson=new Gson();
		items=new ArrayList<ItemForIp>();
		addresses=new ArrayList<String>();
	}


	public void initViews() {
		cancelButton = (TextView) this.findViewById(R.id.tv_cancel_super);
		okButton = (TextView) this.findViewById(R.id.tv_ok_super);
		ipListView=(ListView)this.findViewById(R.id.lv_super);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(R.style.mystyle);
		this.setCanceledOnTouchOutside(true);

	}

	/**
	 * Pairs each IP with the address looked up for it. The caller waits until both lists are the
	 * same length.
	 */
	private void fillItems(String[] ips) {
		// Clearing drops the placeholder rows added by showAndLoad, so each IP appears once after
		// the rebuild.
		items.clear();
		for(int i=0;i<ips.length;i++){
			// Replies come back in completion order, not request order, so addresses are matched
			// by IP.
			items.add(new ItemForIp(ips[i],addressByIp.get(ips[i])));
		}
	}

	// looks up the location and carrier of an ip
	private void requestAddress(final String ip,String ips[]) {
		String url = ZhiboContext.URL_FOR_IP + ip+"&rtype=1";
		ZhiboContext.request(context, url, null, false, new ZhiboContext.ISUrlLisnter() {
			@Override
			public void onSuc(boolean suc, final String url, String url2) {
				// The reply body arrives in the first String parameter and is parsed as
				// ZhiboIPData; isp_nu must be numeric for Integer.valueOf.
				ZhiboIPData data = gson.fromJson(url, ZhiboIPData.class);
				int isp=Integer.valueOf(data.isp_nu);
				String ispName="";
				// Codes 3, 4 and 5 each pick their own carrier string, and any other code falls
				// back to the same string as 5.
				switch (isp){
					case 3:ispName=getContext().getString(R.string.super_util_net1);break;
					case 4:ispName=getContext().getString(R.string.super_util_net2);break;
					case 5:ispName=getContext().getString(R.string.super_util_net3);break;
					default:ispName=getContext().getString(R.string.super_util_net3);break;

				}
				String address=data.country+" "+data.province+" "+data.city+" "+ispName;
				addressByIp.put(ip,address);
				addresses.add(address);
				// With three IPs whose replies come back second, first and third, the rows stay
				// placeholders until the third reply brings the size to 3. A failed lookup adds
				// nothing here, so the rows then keep their empty addresses.
				if(addresses.size()==ips.length){
					fillItems(ips);
					adapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailed(String exception) {
				Message msg = new Message();
				msg.what = 1;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel_super:
			this.dismiss();
			break;

		case R.id.tv_ok_super:
			if(selectedIp==null){
				RedPacketUtil.showToast(getContext().getString(R.string.super_util_dia_null),activity);
			}else {
				SuperUtilRQ mRequest = new SuperUtilRQ(AppKernelManager.currentUser.getAiUserId(), userId, 5,selectedIp);
				LogicCenter.getInstance().getJniAdapter().sendRawRequest(mRequest.getMsg(), gson.toJson(mRequest));
				this.dismiss();
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.setContentView(R.layout.zhibo_super_dia2);
		initViews();
	}
	public void showAndLoad(){
		// show() must come first, because on first display it runs onCreate, which sets the layout
		// and finds the ipListView used below.
		this.show();

		// A null array adds no placeholder rows; the check below shows the update toast.
		for(int i=0;ips!=null&&i<ips.length;i++){
			items.add(new ItemForIp(ips[i],""));
		}

			// The adapter and click listener are created only on the first call; later calls reuse
			// them.
			if(adapter==null) {
				adapter = new SuperUtilAdapter(getContext());
				ipListView.setAdapter(adapter);
				ipListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						selectedIp=items.get(position).ip;
						adapter.setSelectedPosition(position);
						// This makes the list redraw its rows, so getView applies the new
						// selectedPosition and removes the old highlight.
						adapter.notifyDataSetInvalidated();

					}
				});
			}
			// An empty array also leads to the update toast, since there is nothing to look up.
			if(ips!=null&&ips.length>0){
				for(int i=0;i<ips.length;i++){
					requestAddress(ips[i],ips);
			}



		}else {
			RedPacketUtil.showToast(getContext().getString(R.string.super_util_dia_update),activity);
		}

	}
	class ItemForIp {
		public String ip,address;
		public ItemForIp(String ip,String address){
			this.ip=ip;
			this.address=address;
		}
	}
	class SuperUtilAdapter extends BaseAdapter {

		LayoutInflater inflater;
		/**
		 * -1 matches no row, so nothing is highlighted until the first tap.
		 */
		private int selectedPosition = -1;
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
		public SuperUtilAdapter(Context context){
			inflater=LayoutInflater.from(context);
		}
		@Override
			public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class viewHolder1{
			private TextView ipText;
			private TextView addressText;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder1 holder;
			// Recycled rows carry their view holder in the tag, so the child views are looked up
			// only once per inflated row.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.item_for_superutil3,null);
				holder = new viewHolder1();

				holder.ipText = (TextView)convertView.findViewById(R.id.tv_ip);
				holder.addressText=(TextView)convertView.findViewById(R.id.tv_address);
				convertView.setTag(holder);
			}else{
				holder = (viewHolder1) convertView.getTag();
			}
			ItemForIp item = items.get(position);
			holder.ipText.setText(item.ip);
			holder.addressText.setText(item.address);

			// Both branches set every style, because a recycled row may still carry the highlight
			// of the row it showed before.
			if (selectedPosition  == position) {//改变样式
				holder.ipText.setSelected(true);
				holder.ipText.setPressed(true);
				holder.ipText.setTextColor(getContext().getResources().getColor(R.color.title));
				holder.addressText.setTextColor(getContext().getResources().getColor(R.color.title));
			}else{//复原
				holder.ipText.setSelected(false);
				holder.ipText.setPressed(false);
				holder.ipText.setTextColor(getContext().getResources().getColor(R.color.userlist_big));
				holder.addressText.setTextColor(getContext().getResources().getColor(R.color.zbrz_t));
			}

			return convertView;
		}
	}
}
