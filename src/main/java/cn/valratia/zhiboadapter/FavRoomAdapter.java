/*
 * Lists favorite rooms. Each row shows the room id, a decoded name and a picture, always in the
 * added state. Tapping either state area opens a popup at the bottom of the screen. Confirming
 * calls FavRoom.addFavorite for that room, and when the callback reports true with action code 1,
 * the entry is removed from the shared anchors list and the list refreshes. One popup is shown at
 * a time, and popupWindow is the shared handle that either button resets to null.
 */
package cn.valratia.zhiboadapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valratia.zhiboutil.AsyncImageLoader;
import cn.valratia.zhiboutil.FavRoom;
import cn.valratia.zhiboutil.FavRoom.ICallBack;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.libcommon.widget.RoundImageView;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo.AnchorInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class FavRoomAdapter extends BaseAdapter{

	private final Context context;
	private final List<AnchorInfo> anchors;
	private final ListView listView;
	private final AsyncImageLoader imageLoader;
	private PopupWindow popupWindow;
	private final boolean favMode;
	
	public FavRoomAdapter(Context context, List<AnchorInfo> anchors,ListView listView,boolean isTest){
		this.context = context;
		this.anchors = anchors;
        this.listView = listView;
        this.favMode = isTest;
        imageLoader = new AsyncImageLoader();
	}
	
	/**
	 * Removes by the index captured when the row was bound, and changes the caller's list in
	 * place.
	 */
	private void removeFavRoom(Context context,long roomid,final int position){
		FavRoom.addFavorite(context, roomid, new ICallBack() {
			@Override
			public void onResult(boolean addOrRemove, int actionCode,int roomId) {
                if(addOrRemove && actionCode == 1){
                	anchors.remove(position);
                	notifyDataSetChanged();
                }
			}
		});
	}
	
	/**
	 * roomid and position are captured together. The listener opens the confirm popup anchored to
	 * the tapped view.
	 */
	private OnClickListener makeItemClickListener(long roomid,final int position){
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCancelPopup(v,roomid,position);
			}
		};
	}
	
	@Override
	public int getCount() {
		return anchors.size();
	}

	@Override
	public Object getItem(int position) {
        return anchors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        // Views are inflated without a parent and looked up only once. Recycled rows reuse the
        // holder from the tag, so each field below must be rebound for every position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_favroom_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_favroom_name);
            holder.idView = (TextView) convertView.findViewById(R.id.tv_favroom_id);
            holder.picView = (RoundImageView) convertView.findViewById(R.id.iv_favroom_pic);
            holder.addLayout = (LinearLayout)convertView.findViewById(R.id.ll_favroom_add);
            holder.addedLayout = (LinearLayout)convertView.findViewById(R.id.ll_favroom_added);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        AnchorInfo anchor = (AnchorInfo)getItem(position);
        if(anchor != null){
        	holder.idView.setText(anchor.roomid+"");
        	try {
        		// topic is percent-decoded as GBK, with + becoming a space. If decoding throws,
        		// the name view keeps the text it had, which on a recycled row is the previous
        		// room's name.
        		String nickname = URLDecoder.decode(anchor.topic,"gbk");
        		holder.nameView.setText(nickname);
        	} catch (UnsupportedEncodingException e) {
        		e.printStackTrace();
        	}catch (IllegalArgumentException e) {
        	}
        	// Every row is shown as already added; the hidden add area still gets the same
        	// listener.
        	holder.addedLayout.setVisibility(View.VISIBLE);
        	holder.addLayout.setVisibility(View.GONE);
        	// dpic is appended to the room-image base URL, and the ImageLoader singleton fetches
        	// the picture and sets it on the row.
        	String pic = ZhiboContext.URL_ROOMIMAGE_GET()+anchor.dpic;
        	ImageLoader.getInstance().displayImage(pic, holder.picView);
        	holder.addedLayout.setOnClickListener(makeItemClickListener(anchor.roomid, position));
        	holder.addLayout.setOnClickListener(makeItemClickListener(anchor.roomid, position));
        }
		return convertView;
	}

	
	public void showCancelPopup(View view,final long roomId,final int position){
		// A second tap while the popup is showing does nothing. Once the popup has been dismissed
		// by any means, isShowing is false and a new popup replaces the old one.
		if(popupWindow != null && popupWindow.isShowing()){
			return;
		}
		
		View popView = LayoutInflater.from(context).inflate(R.layout.pop_cancel_favroom, null);
	    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The popup is as wide as the display and as tall as its content. Passing true makes it
		// focusable, so it takes touches and back presses.
		popupWindow = new PopupWindow(popView, wm.getDefaultDisplay().getWidth(), LayoutParams.WRAP_CONTENT, true);
		TextView tvCommit = (TextView) popView.findViewById(R.id.tv_cancle_commit);
		TextView tvCancle = (TextView) popView.findViewById(R.id.tv_cancle);
		// removeFavRoom only starts the request and the popup closes at once. The row disappears
		// later, only if the callback reports true with action code 1.
		tvCommit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					removeFavRoom(context,roomId,position);
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
		
		tvCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
		
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches can dismiss the popup. Older
		// platform versions ignore setOutsideTouchable without one.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.ZhiBoPopWindowAnim);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
	
	public class ViewHolder{
		TextView nameView;
		TextView idView;
		RoundImageView picView;
		LinearLayout addLayout;
		LinearLayout addedLayout;
	}
	
}
