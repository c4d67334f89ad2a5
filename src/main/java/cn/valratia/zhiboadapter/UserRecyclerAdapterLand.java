/*
 * Feeds a RecyclerView with users kept in a SortedList, whose callbacks pass every insert, change,
 * remove and move straight to the adapter's notify methods so rows update in place. Row order
 * comes from compareRooms, a chain of tie-breakers that ends with the user id, and areItemsTheSame
 * treats entries with the same user id as the same row. addRoom sends robot entries to a pending
 * queue once the list holds more than 10 rows, and a Handler message merges that queue into the
 * list 2 seconds later. bindItem fills each recycled row from its UserLiveInRoom and reports
 * avatar taps to the registered listener.
 */
package cn.valratia.zhiboadapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilUserLevel;
import com.brirovio.sina.libcommon.widget.RoundImageView;

import java.util.LinkedList;
import java.util.List;

import norvitec.info.UserLiveInRoom;

/**
 * 全部用户列表
 * 
 */
public class UserRecyclerAdapterLand extends RecyclerView.Adapter {

	/**
	 * Receives the UserLiveInRoom whose avatar was tapped; with no listener set, taps do nothing.
	 */
	public interface IItemListener {
		void onItemClick(UserLiveInRoom room);
	}

	private final int layoutType = 1;
	private Context context;
	private IItemListener listener;

	/**
	 * Icons indexed by coin level minus one, so level 1 reads index 0 and level 6 reads index 5;
	 * bindItem only indexes it for levels 1 to 6.
	 */
	private int[] coinLevelIcons = new int[] { R.mipmap.coin_level1, R.mipmap.coin_level2, R.mipmap.coin_level3, R.mipmap.coin_level4, R.mipmap.coin_level5, R.mipmap.coin_level6 };

	/**
	 * 画图配置
	 */
	private DisplayImageOptions displayOptions;

	/**
	 * Called once from the constructor, before any row is bound; the same default drawable shows
	 * while loading, for an empty URI and on failure, and RGB_565 stores 2 bytes per pixel instead
	 * of ARGB_8888's 4.
	 */
	private void initDisplayOptions() {
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zhibo_default).showImageForEmptyUri(R.drawable.zhibo_default).showImageOnFail(R.drawable.zhibo_default).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(0).considerExifParams(false).build();
	}

	/**
	 * Holders are recycled, so most views get a state in both branches of each check; otherwise a
	 * row would keep icons or alpha from the user it showed before.
	 */
	private void bindItem(final UserLiveInRoom room, MyViewHolder holder, int position) {

		UtilLog.log("setImage", "userid=" + room.getUserId() + "    &level=" + room.getUserLevel() + "   &BaseLevel=" + room.getUserBaseLevel());
		if (room != null) {
			// Only non-robot users with manage level above 80 are dimmed to 0.3 when isShow is
			// false; the else branch restores full opacity on a reused holder.
			if (!room.isRobot() && room.getMiManageLevel() > 80) {
				float value = room.isShow() ? 1.0f : 0.3f;
				holder.avatarImage.setAlpha(value);
			} else {
				holder.avatarImage.setAlpha(1.0f);
			}

			if (!room.isRobot()) {
				// With photoNum 0 no load request is made for this row.
				if (room.getPhotoNum() != 0) {
					String avatarPath = "http://img.live.example/pic/avatar/" + BitmapUtil.getAvatarPath(room.getUserId(), room.getPhotoNum());
					ImageLoader.getInstance().displayImage(avatarPath, holder.avatarImage, displayOptions);
				}
			} else {
				// Robot avatars come from a URL built from the user id, with sex fixed at 0.
				String avatarPath = "http://api.live.example/userinfo/getuserinfo/rebotvartar.html?user_id=" + room.getUserId() + "&sex=" + 0;
				ImageLoader.getInstance().displayImage(avatarPath, holder.avatarImage, displayOptions);
			}

			holder.levelBackground.setVisibility(View.VISIBLE);
			int userBaseLevel = room.getUserBaseLevel();
			int resIdx = UtilUserLevel.getLevelBackground(userBaseLevel);
			holder.levelBackground.setBackgroundResource(resIdx);
			// Single digits and 0 get a leading space, so level 5 shows " 5" and 12 shows "12"; a
			// negative level shows " 0".
			if (room.getUserLevel() >= 0 && room.getUserLevel() <= 9) {
				holder.levelText.setText(" " + room.getUserLevel());
			} else if (room.getUserLevel() > 9) {
				holder.levelText.setText("" + room.getUserLevel());
			} else {
				holder.levelText.setText(" " + 0);
			}

			if (room.getUserBaseLevel() == Constant.SERVER_DUANWEI) {
				holder.levelText.setTextColor(context.getResources().getColor(R.color.user_level_7_text));
			} else {
				holder.levelText.setTextColor(context.getResources().getColor(R.color.white));
			}
			holder.levelText.setVisibility(View.VISIBLE);

			// A new listener is set on each bind and captures this row's room, so a tap reports
			// the user currently shown.
			holder.avatarImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(room);
					}
				}
			});

			// Both GuiZu icons are looked up by user id, and each is hidden when GuizuUtil returns
			// no drawable.
			if (room != null && room.isGuiZu()) {

				Drawable drawable = GuizuUtil.getInstance(context).getRankDrawable(room.getUserId()); // 品阶
				if (drawable != null) {
					holder.rankIcon.setVisibility(View.VISIBLE);
					holder.rankIcon.setBackground(drawable);
				} else {
					holder.rankIcon.setVisibility(View.GONE);
				}

				Drawable drawable1 = GuizuUtil.getInstance(context).getGuiZuDrawable(room.getUserId());
				if (drawable1 != null) {
					holder.guiZuIcon.setVisibility(View.VISIBLE);
					holder.guiZuIcon.setBackground(drawable1);
				} else {
					holder.guiZuIcon.setVisibility(View.GONE);
				}

			} else {
				holder.rankIcon.setVisibility(View.GONE);
				holder.guiZuIcon.setVisibility(View.GONE);
			}

			if (room != null && (room.isLiangHao() || room.isExperiLiangHao())) {
				holder.liangHaoIcon.setVisibility(View.VISIBLE);
				// One endless 6-second rotation per row: a later bind keeps the one already turning,
				// and a row bound without a pretty number cancels it.
				if (holder.liangHaoAnimator == null || !holder.liangHaoAnimator.isStarted()) {
					ObjectAnimator animator = ObjectAnimator.ofFloat(holder.liangHaoIcon, "rotation", 0, 360);
					animator.setInterpolator(new LinearInterpolator());
					animator.setDuration(6000);
					animator.setRepeatCount(ValueAnimator.INFINITE);
					animator.start();
					holder.liangHaoAnimator = animator;
				}

				// This icon is only shown when a drawable exists for the user.
				Drawable drawable2 = GuizuUtil.getInstance(context).getLiangHaoDrawable(room.getUserId());
				if (drawable2 != null) {
					holder.audienceLiangHaoIcon.setVisibility(View.VISIBLE);
					holder.audienceLiangHaoIcon.setBackground(drawable2);
				}
			} else {
				holder.liangHaoIcon.setVisibility(View.GONE);
				holder.audienceLiangHaoIcon.setVisibility(View.GONE);
				// After cancel the animator is no longer started, so the next bind that needs the
				// rotation creates a new one.
				if (holder.liangHaoAnimator != null) {
					holder.liangHaoAnimator.cancel();
				}
			}

			if (room.isXiaoShou()) {
				holder.shouIcon.setVisibility(View.VISIBLE);
			} else {
				holder.shouIcon.setVisibility(View.GONE);
			}

			holder.nameText.setText(room.getUserNickName());

			// The switch reads the level of the logged-in user, not of this row: only at 240 is
			// the row's coin level shown, e.g. coin level 3 uses coinLevelIcons[2], while 0 or 7
			// hide the icon.
			switch (GuizuUtil.getInstance(context).getLevel(AppKernelManager.currentUser.getAiUserId())) {
			case 240:
				holder.coinLevelIcon.setVisibility(View.VISIBLE);
				int coinL = room.getCoin_level();
				if (coinL > 0 && coinL < 7) {
					holder.coinLevelIcon.setBackgroundResource(coinLevelIcons[coinL - 1]);
				} else {
					holder.coinLevelIcon.setVisibility(View.GONE);
				}
				break;
			default:
				holder.coinLevelIcon.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Looks up each child view once when the row is inflated; liangHaoAnimator is set by bindItem
	 * and kept across rebinds of the same holder.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {
		private View itemView;
		private RoundImageView avatarImage;
		private RelativeLayout levelBackground;
		private TextView levelText;
		private ImageView rankIcon;
		private TextView nameText;
		private ImageView liangHaoIcon;
		private ImageView guiZuIcon;
		private ImageView shouIcon;
		private ImageView audienceLiangHaoIcon;
		private ImageView coinLevelIcon;
		private ObjectAnimator liangHaoAnimator;

		public MyViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			avatarImage = (RoundImageView) itemView.findViewById(R.id.circle_tou);
			levelBackground = (RelativeLayout) itemView.findViewById(R.id.iv_send_recycler);
			rankIcon = (ImageView) itemView.findViewById(R.id.user_top_rank);
			levelText = (TextView) itemView.findViewById(R.id.image_level_send_recycler);
			liangHaoIcon = (ImageView) itemView.findViewById(R.id.iv_lianghao);
			shouIcon = (ImageView) itemView.findViewById(R.id.iv_shou);
			coinLevelIcon = (ImageView) itemView.findViewById(R.id.iv_coin_level);
			nameText = (TextView) itemView.findViewById(R.id.tv_audience_name);
			guiZuIcon = (ImageView) itemView.findViewById(R.id.iv_audience_guizu);
			audienceLiangHaoIcon = (ImageView) itemView.findViewById(R.id.iv_audience_lianghao);
		}
	}

	/**
	 * All adapter positions index into this list; queued robots are not in it until the handler
	 * flushes them.
	 */
	private SortedList<UserLiveInRoom> rooms;

	/**
	 * Filled by addRoom and emptied by the handler's message 1.
	 */
	List<UserLiveInRoom> pendingRooms = new LinkedList<UserLiveInRoom>();

	public UserRecyclerAdapterLand(Context context) {
		this.context = context;
		// The Handler is created here, so it uses the looper of the thread that constructs the
		// adapter.
		handler = createHandler();// 数据变化更新UI Handler
		initDisplayOptions();
		rooms = new SortedList<UserLiveInRoom>(UserLiveInRoom.class, new SortedList.Callback<UserLiveInRoom>() {

			@Override
			public int compare(UserLiveInRoom o1, UserLiveInRoom o2) {
				return compareRooms(o1, o2);
			}

			@Override
			public void onInserted(int position, int count) {
				notifyItemRangeInserted(position, count);

			}

			@Override
			public void onChanged(int position, int count) {
				notifyItemRangeChanged(position, count);
			}

			@Override
			public boolean areContentsTheSame(UserLiveInRoom oldItem, UserLiveInRoom newItem) {
				try {
					// A new object for the same user may carry changed data, so only the same
					// object counts as unchanged and a new one rebinds the row.
					return oldItem == newItem;
				} catch (Exception e) {
				}
				return false;
			}

			@Override
			public void onRemoved(int position, int count) {
				notifyItemRangeRemoved(position, count);
			}

			@Override
			public void onMoved(int fromPosition, int toPosition) {
				notifyItemMoved(fromPosition, toPosition);
			}

			@Override
			public boolean areItemsTheSame(UserLiveInRoom item1, UserLiveInRoom item2) {
				// Matching by user id lets the SortedList recognise a new object for a user it
				// already holds.
				return item1.getUserId() == item2.getUserId();
			}

		});
	}

	/**
	 * 比较排序
	 * 
	 * @param o1
	 *            用户1
	 * @param o2
	 *            用户2
	 * @return 大于0，放到1之前，小于0，放到2之前
	 */
	public int compareRooms(UserLiveInRoom o1, UserLiveInRoom o2) {
		// A negative result puts o1 first. Example: manage levels 250 and 100 give 100 - 250 =
		// -150, so o1 leads; levels 200 and 100 are both below 230, so GuiZu level decides
		// instead.
		int ret = 0;
		// manage levels below 230 are treated as equal
		if (o1.getMiManageLevel() < 230 && o2.getMiManageLevel() < 230) {
			ret = 0;
		} else {
			ret = o2.getMiManageLevel() - o1.getMiManageLevel();
		}
		if (ret == 0) {
			ret = o2.getGuiZuLevel() - o1.getGuiZuLevel();
			if (ret == 0) {
				// Non-experi GuiZu scores 1 and experi scores 0, so a non-experi user sorts ahead
				// of an experi one.
				ret = (o2.isExperiGuiZu() ? 0 : 1) - (o1.isExperiGuiZu() ? 0 : 1);
				if (ret == 0) {
					ret = (o2.isXiaoShou() ? 1 : 0) - (o1.isXiaoShou() ? 1 : 0);
					if (ret == 0) {
						// isLiangHao ranks 2 and isExperiLiangHao ranks 1, so a user with
						// isLiangHao leads one with only isExperiLiangHao, who leads one with
						// neither.
						ret = (o2.isLiangHao() ? 2 : o2.isExperiLiangHao() ? 1 : 0) - (o1.isLiangHao() ? 2 : o1.isExperiLiangHao() ? 1 : 0);
						if (ret == 0) {
							ret = o2.getUserBaseLevel() - o1.getUserBaseLevel();
							if (ret == 0) {
								ret = o2.getUserLevel() - o1.getUserLevel();
								if (ret == 0) {
									// The last tie-breaker puts the lower user id first.
									ret = (int) (o1.getUserId() - o2.getUserId());
								}
							}
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Inflates zhibo_item_user against the parent without attaching it; viewType is not used.
	 */
	public MyViewHolder newViewHolder(ViewGroup parent, int viewType) {
		MyViewHolder holder;
		View view = LayoutInflater.from(context).inflate(R.layout.zhibo_item_user, parent, false);
		holder = new MyViewHolder(view);
		return holder;
	}

	public void bindAt(MyViewHolder holder, int at) {
		UserLiveInRoom todoItem = rooms.get(at);
		bindItem(todoItem, holder, at);
	}

	public UserLiveInRoom getRoom(int position) {
		return rooms.get(position);
	}

	/**
	 * A null room is ignored; SortedList.updateItemAt may move the row if the new sort keys
	 * differ.
	 */
	public void updateRoomAt(int at, UserLiveInRoom room) {
		if (room != null) {
			rooms.updateItemAt(at, room);
		}
	}

	public int indexOf(UserLiveInRoom room) {
		return rooms.indexOf(room);
	}

	/**
	 * Batching the replacement lets the SortedList group its change callbacks into fewer notify
	 * calls.
	 */
	public void replaceAll(List<UserLiveInRoom> list) {
		rooms.beginBatchedUpdates();
		rooms.replaceAll(list);
		rooms.endBatchedUpdates();
	}

	public int addRoom(UserLiveInRoom r) {
		int ret = -1;
		// Queues only when the list already has more than 10 rows, the entry is a robot and it is
		// not the logged-in user; anything else is inserted at once.
		if (rooms.size() > 10 && r.isRobot() && r.getUserId() != AppKernelManager.currentUser.getAiUserId()) {
			pendingRooms.add(r);
			// Every robot queued within the 2-second window rides on the one pending message.
			if (!handler.hasMessages(1)) {
				handler.sendEmptyMessageDelayed(1, 2000); // 2秒后执行,2秒内不重复执行
			}
		} else {
			// A room that is not queued goes into the sorted list at once and its index is returned;
			// a queued one returns -1.
			ret = rooms.add(r);
		}
		return ret;
	}

	public Handler createHandler() {
		return new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// Message 1 is the only one handled; returning false still lets the Handler's own
				// handleMessage run.
				if (msg.what == 1) {
					// The queued robots join the users already in the sorted list before the queue
					// is emptied.
					rooms.addAll(pendingRooms);
					pendingRooms.clear();
					handler.removeMessages(1);
				}
				return false;
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		return newViewHolder(viewGroup, position);
	}

	private Handler handler;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		bindAt((MyViewHolder) viewHolder, position);
	}

	@Override
	public int getItemCount() {
		// Counts only sorted rows; robots still waiting in pendingRooms are not included.
		return rooms.size();
	}

	public boolean removeRoom(UserLiveInRoom r) {
		// Returns whether a matching row was found and removed; entries still in pendingRooms are
		// not affected.
		return rooms.remove(r);
	}

	public void setItemListener(IItemListener listener) {
		this.listener = listener;
	}

}
