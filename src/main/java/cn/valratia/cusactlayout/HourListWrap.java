/*
 * Drives a view that shows the current top anchor's name and avatar, fed by CrsNo1Anchor events
 * from EventBus, and switches between that view and an optional extra view. It registers with
 * EventBus only when the hour-list switch is on and a root view exists; onDestroy unregisters it.
 * The root view starts hidden. It can only become visible after an anchor with a non-zero id has
 * been stored.
 */
package cn.valratia.cusactlayout;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.crs.hourlist.CrsCurPos;
import com.brirovio.sina.libcommon.crs.hourlist.CrsNo1Anchor;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.widget.TextViewEx;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HourListWrap {
	private boolean visibleFlag;
	
	View rootView;
	View extraView;

	// 第一个区域
	CrsNo1Anchor anchor;
	private SimpleDraweeView avatarView;
	TextViewEx nameView;

	public HourListWrap(View rootView) {
		this.rootView = rootView;
		if (null != rootView) {
			rootView.setVisibility(View.GONE);
		}

		if (UtilSwitch.getInstance().isShowHourList()) {
			if (null != rootView) {
				nameView = (TextViewEx) rootView.findViewById(R.id.tv_no1_anchor);
				avatarView = (SimpleDraweeView) rootView.findViewById(R.id.riv_no1_anchor);
				EventBus.getDefault().register(this);
			}
		}
	}

	public void setExtraView(View extraView) {
		this.extraView = extraView;
	}

	/**
	 * Must be called to unregister. Otherwise the default EventBus keeps a reference to this
	 * object and keeps delivering events to it.
	 */
	public void onDestroy() {
		this.extraView = null;
		this.rootView = null;
		this.nameView = null;
		if(EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	public void setPortrait(boolean isPort) {

	}

	public void showExtraView(boolean show) {
		this.visibleFlag = show;
		// The flag is stored even when this returns early, so a later anchor event can reapply it
		// through onUpdateNo1Anchor.
		if(null == rootView || null == anchor) return;
		rootView.setVisibility(UtilSwitch.getInstance().isShowHourList()? View.VISIBLE : View.GONE);
		if(null == extraView) {
			return;
		}
		if(null == anchor) {
			rootView.setVisibility(View.GONE);
			extraView.setVisibility(View.GONE);
			return;
		}
		if(!UtilSwitch.getInstance().isShowHourList()) {
			return;
		}
		// The two views alternate: show=true reveals the extra view and hides the anchor view, and
		// show=false does the reverse.
		extraView.setVisibility(show ? View.VISIBLE : View.GONE);
		rootView.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	public void resetTopList() {
		if (nameView == null) {
			return;
		}
		// Clearing anchor makes showExtraView and onChatListEmptyChanged return early until the
		// next anchor event.
		nameView.setText("");
		anchor = null;
	}
	
	public void onChatListEmptyChanged(boolean chatListEmpty) {
		if(null == rootView || null == anchor) return;
		// The anchor view is shown only when the switch is on and the chat list is empty.
		rootView.setVisibility(UtilSwitch.getInstance().isShowHourList() && chatListEmpty ? View.VISIBLE : View.GONE);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateNo1Anchor(CrsNo1Anchor anchor) {
		// Cleared first, so the anchor is kept only if it has a non-zero id and an avatar view
		// exists. Otherwise both views are hidden.
		this.anchor = null;
		if(null != nameView) {
			nameView.setText(anchor.getNick_nm());
		}
		if(null != avatarView && anchor.getU_id() != 0) {
			FrescoUtil.loadImage(anchor.getHeadUrl(), avatarView);
			this.anchor = anchor;
			showExtraView(visibleFlag);
		} else {
			rootView.setVisibility(View.GONE);
			if(null != extraView) extraView.setVisibility(View.GONE);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateCurAnchor(CrsCurPos curPos) {
	}
}
