/*
 * Shows a narrow top-right dialog listing the anchors of one family inside a live room and lets
 * the viewer switch to another anchor from it. The constructor fetches the family once, only to
 * fill the count badge beside the open button. A click on that button hides the room panel and
 * overlay and fetches again; listListener then either opens the dialog sized to the rows or
 * restores the hidden views at once. The adapter reads its rows straight from anchorList's family
 * list, so it is notified only after a fetch succeeds, and a tap on a row loads that anchor
 * through anchorListener.
 */
package cn.valratia.zhibofragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valratia.zhibo.LogicCenter;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboentity.FamilyAnchorList;
import cn.valratia.zhiboentity.ZhuboInfo;
import cn.valratia.zhiboui.MarqueeTextView;
import com.veltarel.roundimage.RoundImageView;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import cn.valratia.zhiboutil.ZhiboUIUtils;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FamilyList implements View.OnClickListener {
	private LookRoomActivity activity;
	private Dialog dialog;
	private RecyclerView familyRecycler;
	private View rootView;
	private LinearLayout roomAnimLayout;
	private ImageView openButton;
	private TextView countView;
	private FamilyAnchorAdapter adapter;
	private DisplayImageOptions imageOptions;
	private int familyId;
	private FamilyAnchorList anchorList;
	/**
	 * Count shown in the badge, updated by both the constructor's fetch and listListener; an empty
	 * result leaves the previous value in place.
	 */
	private int anchorCount = 0;
	public final int dialogType = 1;
	private IStateListner stateListener;
	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * creates this object; the Timer thread posts here instead of touching views itself.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 1 is handled. It is sent 500 ms after the dialog is dismissed, or at once
			// when no dialog opens, and reverses the hiding done in onClick.
			switch (msg.what)
			{
				case 1:
					activity.getRoomPanel().getContentView().setVisibility(View.VISIBLE);
					activity.getOverlayView().setVisibility(View.VISIBLE);
					break;
			}
		}
	};

	public FamilyList(LookRoomActivity activity, ImageView openButton, TextView countView, int familyId, IStateListner stateListener)
	{
		this.activity = activity;
		this.countView = countView;
		this.openButton = openButton;
		this.openButton.setOnClickListener(this);
		this.familyId = familyId;
		anchorList = new FamilyAnchorList();
		this.stateListener = stateListener;
		// This first fetch only sets the badge text; the dialog is not shown, and a failure is
		// ignored.
		anchorList.getMore(this.activity, familyId, true, new FamilyAnchorList.IOnAnchorListListener() {
			@Override
			public void onFailed() {

			}

			@Override
			public void onSuc(List<ZhuboInfo.AnchorInfo> anchorInfoList, List<ZhuboInfo.AnchorInfo> familyList) {
				if(familyList.size() > 0)
				{
					anchorCount = familyList.size();
					countView.setText(anchorCount + "");
				}

			}
		});
		initDialog();
	}

	/**
	 * Gives each row 90 dp, capped at 400 dp and at least 90 dp, then converts to pixels,
	 * replacing the 300 dp set in initDialog. Example: 3 rows give 270 dp, 5 rows give 450 which
	 * is capped to 400, and 0 rows give 90.
	 */
	private void adjustDialogHeight()
	{
		Window dialogWindow = dialog.getWindow();
		final WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
		int familyCount = anchorList.getLstFamily().size();
		int height;
		if (familyCount * 90 > 400)
			height = 400;
		else {
			if(familyCount < 1)
				height = 90;
			else
				height = familyCount * 90;
		}
		attributes.height = ZhiboUIUtils.dpToPx(activity, height);
		attributes.alpha = 1;
		dialogWindow.setAttributes(attributes);
	}

	/**
	 * Called from the adapter's constructor, so the options exist before any row binds. Loading,
	 * empty and failed avatars all show the same placeholder; images are cached on disk only, and
	 * RGB_565 uses 2 bytes per pixel instead of 4.
	 */
	private void initImageOptions() {
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zhibo_a)
				.displayer(new FadeInBitmapDisplayer(200))
				.showImageForEmptyUri(R.drawable.zhibo_a)
				.showImageOnFail(R.drawable.zhibo_a)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.delayBeforeLoading(0)
				.considerExifParams(false)
				.build();
	}

	/**
	 * Builds the dialog as a 63 dp wide column pinned to the top-right, 40 dp below the top edge;
	 * a touch outside cancels it, which runs the dismiss listener.
	 */
	public void initDialog(){
		View myLayout = LayoutInflater.from(activity).inflate(R.layout.zhibo_popup_familylist, null);
		dialog = new Dialog(activity, R.style.TransDialog);
		dialog.setContentView(myLayout);
		dialog.setCanceledOnTouchOutside(true);
		roomAnimLayout = (LinearLayout) myLayout.findViewById(R.id.ll_room_ani);
		familyRecycler = (RecyclerView) myLayout.findViewById(R.id.mlist_room_family);
		adapter = new FamilyAnchorAdapter();
		familyRecycler.setAdapter(adapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setSmoothScrollbarEnabled(true);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		familyRecycler.setLayoutManager(layoutManager);
 		Window mWindow = dialog.getWindow();
		mWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
		mWindow.setWindowAnimations(R.style.ZhiMacListBoPopWindowAnim);
		final WindowManager.LayoutParams attributes = mWindow.getAttributes();
		attributes.y = ZhiboUIUtils.dpToPx(activity, 40);
		attributes.width = ZhiboUIUtils.dpToPx(activity, 63);
		attributes.height = ZhiboUIUtils.dpToPx(activity, 300);
		attributes.alpha = 1;
		mWindow.setAttributes(attributes);
		rootView = myLayout;
		// Undoes the hiding done in listListener: the button and badge come back and the badge
		// shows the latest count. The room panel and overlay follow later through message 1.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				openButton.setVisibility(View.VISIBLE);
				countView.setVisibility(View.VISIBLE);
				countView.setText(anchorCount + "");
				// A new Timer is created on each dismissal; its task runs off the UI thread, which
				// is why it only posts message 1 after 500 ms.
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				},500);
			}
		});
	}


	/**
	 * Uses listListener, whose result decides whether the dialog opens or the hidden views are
	 * restored.
	 */
	public void refreshAnchors()
	{
		if(this.dialog == null)
			initDialog();
		anchorList.getMore(this.activity, familyId, true, listListener);
	}


	public void onDataUpdated()
	{
	}



	/**
	 * A failed fetch still posts message 1, so the panel and overlay hidden in onClick return.
	 */
	FamilyAnchorList.IOnAnchorListListener listListener = new FamilyAnchorList.IOnAnchorListListener(){

		@Override
		public void onFailed() {
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onSuc(List<ZhuboInfo.AnchorInfo> anchorInfoList, List<ZhuboInfo.AnchorInfo> familyInfoList) {
			// The dialog opens only when the family list is non-empty. Otherwise message 1 is sent
			// at once, since the dismiss listener that restores the room panel and overlay never
			// fires.
			if(familyInfoList.size() > 0)
			{
				anchorCount = familyInfoList.size();
				countView.setVisibility(View.GONE);

				// Adapter size comes from anchorList's family list, so it is notified and the
				// height recomputed before show, making the dialog open at a size that fits its
				// rows.
				adapter.notifyDataSetChanged();
				adjustDialogHeight();
				openButton.setVisibility(View.GONE);
				dialog.show();
				// Listeners receive true as the dialog is shown.
				stateListener.onStateChanged(true);
			}
			else
				handler.sendEmptyMessage(1);
		}
	};

	/**
	 * After a tapped anchor loads, the room switches to it and both the previously selected row
	 * and the tapped row are rebound, so each re-checks its ring level against the current anchor
	 * id.
	 */
	private FamilyAnchorList.IOnAnchorListner anchorListener = new FamilyAnchorList.IOnAnchorListner()
	{

		@Override
		public void onFailed() {

		}

		@Override
		public void onSuc(ZhuboInfo.AnchorInfo anchorInfo, int pos) {
			activity.switchAnchor(anchorInfo);
			adapter.notifyItemChanged(adapter.getSelectedPosition());
			adapter.notifyItemChanged(pos);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.iv_family:
				// The live room panel and overlay are hidden while the list is being fetched. The
				// handler's message 1 brings them back after the dialog is dismissed, or when no
				// dialog opens.
				activity.getRoomPanel().getContentView().setVisibility(View.INVISIBLE);
				activity.getOverlayView().setVisibility(View.INVISIBLE);
				refreshAnchors();
				break;
		}
	}

	/**
	 * Callback told whether the family dialog is being shown.
	 */
	public interface IStateListner
	{
		public void onStateChanged(boolean isShow);
	}

	/**
	 * Single view type; onBindViewHolder casts to AViewHoder, which holds because
	 * inflateViewHolder is the only creator.
	 */
	class FamilyAnchorAdapter extends RecyclerView.Adapter {
		/**
		 * Index of the row whose anchor is the current one, recorded while binding; stays 0 until
		 * such a row binds.
		 */
		private int selectedPosition;
		public FamilyAnchorAdapter() {
			initImageOptions();
		}

		@Override
		public int getItemCount() {
			return anchorList.getLstFamily().size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
				return inflateViewHolder(viewGroup, i);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
				bindItem((AViewHoder) viewHolder, i);
		}

		public void bindItem( AViewHoder viewHolder, int i) {
			viewHolder.bind(anchorList.getLstFamily().get(i), i);
		}

		public AViewHoder inflateViewHolder( ViewGroup viewGroup, int viewType) {
			AViewHoder viewhoder = new AViewHoder(LayoutInflater.from(activity).inflate(R.layout.zhibo_item_familyuser, viewGroup, false));

			return viewhoder;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		class AViewHoder extends RecyclerView.ViewHolder {

			FrameLayout avatarFrame;
			RoundImageView avatarView;
			MarqueeTextView nameView;
			ImageView stateIcon;

			public AViewHoder(View itemView) {
				super(itemView);
				avatarView = (RoundImageView) itemView.findViewById(R.id.circle_tou);
				nameView = (MarqueeTextView) itemView.findViewById(R.id.anchor_name);
				avatarFrame = (FrameLayout) itemView.findViewById(R.id.fl_circle_tou);
				stateIcon = (ImageView) itemView.findViewById(R.id.iv_anchor_state);

			}

			/**
			 * The icon's drawable must be an AnimationDrawable, otherwise the cast throws.
			 */
			private void startStateAnimation()
			{
				AnimationDrawable animationDrawable = (AnimationDrawable) stateIcon.getDrawable();
				animationDrawable.start();
			}

			/**
			 * The marquee is prepared with 63 dp, the dialog's width, and the avatar address is
			 * built from the anchor's id and phid.
			 */
			public void bind(final ZhuboInfo.AnchorInfo anchorInfo, final int position) {

				nameView.setText(anchorInfo.name);
				nameView.setSpeed(1.5f);
				nameView.prepareScroll(ZhiboUIUtils.dpToPx(activity, 63));
				nameView.startMarquee();

				String pic = "http://img.streamsite.example/pic/avatar/" + BitmapUtil.avatarFileName(anchorInfo.id, anchorInfo.phid);
				ImageLoader.getInstance().displayImage(pic, avatarView, imageOptions);

				Drawable drawable = avatarFrame.getBackground();
				// level 2: current anchor, 1: family owner, 3: other members
				if(anchorInfo.id == LogicCenter.getInstance().getAnchorid()) {
					selectedPosition = position;
					drawable.setLevel(2);
				}
				else if(anchorInfo.id == anchorInfo.familyid)
				{
					drawable.setLevel(1);
				}
				else
					drawable.setLevel(3);
				// Tapping the current anchor does nothing; otherwise the row's position travels
				// with loadAnchor and returns in anchorListener.onSuc.
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(anchorInfo.id == LogicCenter.getInstance().getAnchorid())
							return;
						anchorList.loadAnchor(activity, anchorInfo.id, anchorListener, position);
					}
				});

				startStateAnimation();
			}



		}
	}


}
