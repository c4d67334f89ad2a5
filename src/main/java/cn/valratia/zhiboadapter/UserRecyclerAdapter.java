/*
 * Shows a room's user list in a RecyclerView, fed by EventRoomUser snapshots that arrive on the
 * main thread. Each snapshot is queued, and one flush runs 500 ms after the first queued event.
 * The flush applies the snapshots in order and matches users to rows by list position, inserting,
 * replacing or removing rows with fine-grained notifications. Binding sets a row's avatar, badges,
 * coin level, rank icon and a rotating LiangHao ring from the user's fields.
 */
package cn.valratia.zhiboadapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.eventbus.EventRoomUser;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilUserLevel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import norvitec.info.UserLiveInRoom;

/**
 * As a Comparator it orders snapshot pairs by descending index.
 */
public class UserRecyclerAdapter extends RecyclerView.Adapter<UserRecyclerAdapter.MyViewHolder> implements Comparator<EventRoomUser.Pair> {
    private final Context context;
    private final boolean coinLevelVisible;
    private final RecyclerView recyclerView;

    /**
     * Indexed by coin level minus one, for levels 1 to 9.
     */
    private final int[] coinLevelIcons = new int[]{
            R.mipmap.coin_level1, R.mipmap.coin_level2, R.mipmap.coin_level3, R.mipmap.coin_level4
            , R.mipmap.coin_level5, R.mipmap.coin_level6, R.mipmap.coin_level7, R.mipmap.coin_level8
            , R.mipmap.coin_level9
    };
    /**
     * Indexed by consume rank minus one, for ranks 1 to 3.
     */
    int[] rankIcons = {R.mipmap.ranking_list_1, R.mipmap.ranking_list_2, R.mipmap.ranking_list_3};

    private final List<UserLiveInRoom> users;
    private String imageKey;
    /**
     * Runs the delayed flush of pendingEvents.
     */
    private final Handler delayHandler;
    private boolean dataReady;
    /**
     * Snapshots received since the last flush, applied in the order they arrived.
     */
    private final List<EventRoomUser> pendingEvents;
    /**
     * Holds the animatable of whichever rank icon most recently finished loading, across all rows.
     */
    private Animatable currentAnimation;

    public UserRecyclerAdapter(Context context, boolean coinLevelVisible, RecyclerView recyclerView) {
        this.context = context;
        this.coinLevelVisible = coinLevelVisible;
        this.recyclerView = recyclerView;

        // A Handler built without a Looper uses the constructing thread's Looper, so flushes run
        // on that thread.
        delayHandler = new Handler(new DelayLoadHandler(new WeakReference<>(this)));

        // This system property is process-wide and is not limited to this adapter.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

        this.users = new ArrayList<>();
        this.pendingEvents = new ArrayList<>();

        // EventBus keeps a reference to each registered subscriber until unregister is called.
        EventBus.getDefault().register(this);
    }

    /**
     * Linear scan by user id that returns -1 when the user is not shown.
     */
    private int indexOfUser(long userId) {
        for (int i = 0; i < getItemCount(); ++i) {
            UserLiveInRoom user = getUser(i);

            if (user.getUserId() == userId) return i;
        }

        return -1;
    }

    /**
     * Only id, consume rank, user level and base level count as a change. If other fields differ,
     * the old object stays in the list and its row is not rebound.
     */
    private boolean isUserChanged(UserLiveInRoom user1, UserLiveInRoom user2) {
        if (user1.getUserId() != user2.getUserId()) return true;

        if (user1.getConsumerank() != user2.getConsumerank()
                || user1.getUserLevel() != user2.getUserLevel()
                || user1.getUserBaseLevel() != user2.getUserBaseLevel()) {
            return true;
        }

        return false;
    }

    /**
     * Each snapshot is matched by position and not by pair index. Row i is compared with pair i,
     * the rows past the old size are appended, and the rows past the snapshot's length are
     * removed.
     */
    private void flushPendingEvents() {
        if (pendingEvents.size() == 0) return;

        for (EventRoomUser event : pendingEvents) {
            int originSize = users.size();

            List<EventRoomUser.Pair> pairs = event.getUsers();

            int i = 0;

            for (i = 0; i < pairs.size(); ++i) {
                EventRoomUser.Pair pair = pairs.get(i);

                // Positions at or beyond the old size are new rows.
                if (i >= originSize) {
                    users.add(pair.getRoom());
                    notifyItemInserted(i);
                } else if (isUserChanged(pair.getRoom(), users.get(i))) {
                    users.set(i, pair.getRoom());
                    notifyItemChanged(i);
                }
            }

            // shrink the list
            if (i < originSize) {
                // Removing from the end backward keeps each index j valid for notifyItemRemoved.
                // For example, old size 5 and a 3-user snapshot remove 4 and then 3.
                for (int j = originSize - 1; j >= i; --j) {
                    users.remove(j);
                    notifyItemRemoved(j);
                }
            }
        }

        pendingEvents.clear();
    }

    /**
     * Each row view is reset on every bind. A view that a later condition hides can have been made
     * visible by an earlier step.
     */
    private void bindUser(final UserLiveInRoom user, final MyViewHolder holder, int pos) {
        if (user == null) return;

        UtilLog.d("setImage", "pos:" + pos + "userid=" + user.getUserId() + "    &level=" + user.getUserLevel() + "   &BaseLevel="
                + user.getUserBaseLevel() + "      coin==" + user.getCoin() + "    coin_level==" + user.getCoin_level());

        // Robots and users at or below the GUAN_LI_YUAN level stay fully opaque, and other users
        // fade to 0.3 unless isShow is true.
        if (user.isRobot() || user.getMiManageLevel() <= GuizuUtil.GUAN_LI_YUAN) {
            holder.avatarView.setAlpha(1);
        } else {
            holder.avatarView.setAlpha(user.isShow() ? 1 : .3f);
        }

        // A user with a photo number loads the photo URI and a user without one gets the default
        // drawable. Robots use a robot URI built with imageKey.
        if (!user.isRobot()) {
            if (user.getPhotoNum() != 0) {
                Uri url = BitmapUtil.getUserPhotoUri(user.getUserId(), user.getPhotoNum());
                FrescoUtil.loadImage(url, holder.avatarView);
            } else {
                if (holder.avatarView != null) {
                    FrescoUtil.loadResource(R.drawable.zhibo_default, holder.avatarView, false);
                }
            }
        } else {
            Uri robotUri = BitmapUtil.getRobotPhotoUri(context, user.getUserId(), imageKey);
            FrescoUtil.loadImage(robotUri, holder.avatarView);
        }
        holder.levelBadge.setVisibility(View.VISIBLE);

        int levelImage = user.getUserBaseLevel();

        holder.levelBadge.setBackgroundResource(UtilUserLevel.userLevelIcon(levelImage));

        // The listener is set again on each bind, so a click reports the user last bound to this
        // holder.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(user);
                }
            }
        });

        if (user.isGuiZu()) {
            Drawable icon = GuizuUtil.getInstance(context).getRoomBadge(user.getUserId());
            if (icon != null) {
                holder.topRankView.setVisibility(View.VISIBLE);
                holder.topRankView.setBackground(icon);
            } else {
                holder.topRankView.setVisibility(View.GONE);
            }
        } else {
            holder.topRankView.setVisibility(View.GONE);
        }


        //靓号
        if (user.isLiangHao() || user.isExperiLiangHao()) {
            holder.liangHaoView.setVisibility(View.VISIBLE);
            // Ending the holder's previous animator before creating a new one keeps repeated binds
            // from stacking rotations on the same view.
            if (holder.rotateAnimator != null) {
                holder.rotateAnimator.end();
                holder.rotateAnimator = null;
            }
            holder.rotateAnimator = ObjectAnimator.ofFloat(holder.liangHaoView, "rotation", 0f, 360f);
            holder.rotateAnimator.setInterpolator(new LinearInterpolator());
            holder.rotateAnimator.setDuration(6000);
            holder.rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            holder.rotateAnimator.start();

        } else {
            holder.liangHaoView.setVisibility(View.GONE);
        }


        //小手
        boolean isShowShou = user.isXiaoShou();
        // The XiaoShou icon replaces the level badge that was made visible above.
        if (isShowShou) {
            holder.levelBadge.setVisibility(View.GONE);
            holder.shouView.setVisibility(View.VISIBLE);
        } else {
            holder.levelBadge.setVisibility(View.VISIBLE);
            holder.shouView.setVisibility(View.GONE);
        }

        // The coin level is also shown when the current user's room manage level for aiId equals
        // 240.
        long aiId = AppKernelManager.currentUser.getAiUserId();
        int myLevelByAiId = GuizuUtil.getInstance(context).getRoomManageLevel(aiId);
        boolean isAiGuizu = myLevelByAiId == 240 ? true : false;
        if (!coinLevelVisible && !isAiGuizu) {
            holder.coinLevelView.setVisibility(View.GONE);
        } else {
            boolean isGuiZu = user.isGuiZu();
            holder.coinLevelView.setVisibility(View.VISIBLE);
            int level = user.getCoin_level();
            // When coin levels are enabled, a non-GuiZu user with any positive level shows level
            // 1. A GuiZu user keeps the real level.
            if (coinLevelVisible && !isGuiZu && level > 0) {
                level = 1;
            }
            // Levels outside 1 to 9 hide the icon. For example, level 5 shows coin_level5 at index
            // 4.
            if (level <= 0 || level >= 10) {
                holder.coinLevelView.setVisibility(View.GONE);
            } else {
                holder.coinLevelView.setBackgroundResource(coinLevelIcons[level - 1]);
            }
        }

        //设置消费排名图标
        if (user.getConsumerank() <= 0 || user.getConsumerank() > 3) {
            // Ranks 1 to 3 show an icon. Any other rank clears the view and its tag, so a later
            // rank always rebuilds the controller.
            holder.userListRankView.setTag(null);
            holder.userListRankView.setVisibility(View.GONE);
            holder.userListRankView.setController(null);
        } else {
            holder.userListRankView.setVisibility(View.VISIBLE);
            String url = "res://" + AppUtils.getPackageName(context) + "/" + rankIcons[user.getConsumerank() - 1];
            Object tag = holder.userListRankView.getTag();
            // The tag caches the URL last loaded, so rebinding the same rank keeps the current
            // controller and its running animation.
            if (tag == null || !url.equals((String) tag)) {
                Uri uri = Uri.parse(url);

                AbstractDraweeController ctrl1 = Fresco.newDraweeControllerBuilder().setUri(uri).setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        currentAnimation = animatable;
                    }
                }).setAutoPlayAnimations(true).build();

                holder.userListRankView.setController(ctrl1);
                holder.userListRankView.setTag(url);
            }

            // A ranked user's row hides the LiangHao ring and the GuiZu badge set earlier.
            holder.liangHaoView.setVisibility(View.GONE);
            holder.topRankView.setVisibility(View.GONE);
        }

    }

    /**
     * Only the first event in a quiet period schedules a flush. Later events wait in pendingEvents
     * and are applied by that same flush within 500 ms.
     */
    private void queueEvent(EventRoomUser event) {
        if (delayHandler == null) return;

        pendingEvents.add(event);

        Message msg = delayHandler.obtainMessage(DelayLoadHandler.MESSAGE_FLUSH);

        if (delayHandler.hasMessages(DelayLoadHandler.MESSAGE_FLUSH)) {
            return;
        }

        delayHandler.sendMessageDelayed(msg, 500);
    }

    /**
     * Dropping the queued flush and pending snapshots keeps events received before the clear from
     * refilling the list afterwards.
     */
    public void clearUsers() {
        this.users.clear();
        this.dataReady = false;

        delayHandler.removeCallbacksAndMessages(null);
        pendingEvents.clear();

        notifyDataSetChanged();
    }

    @Override
    public int compare(EventRoomUser.Pair o1, EventRoomUser.Pair o2) {
        return o2.getIndex() - o1.getIndex();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public UserLiveInRoom getUser(int pos) {
        return users.get(pos);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        UserLiveInRoom user = getUser(position);

        bindUser(user, holder, position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.zhibo_item_user, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        super.onViewRecycled(holder);
        // Ending the animator here stops the infinite rotation once the row leaves the screen.
        holder.levelBadge.setBackground(null);
        holder.topRankView.setBackground(null);
        if (holder.rotateAnimator != null) {
            holder.rotateAnimator.end();
            holder.rotateAnimator = null;
        }
    }

    /**
     * Must be called to balance the registration in the constructor.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChange(EventRoomUser event) {
        if (event.getCount() == EventRoomUser.USER_UPDATE) {
            queueEvent(event);
        }
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    public void setItemListener(IItemListener itemListener) {
        this.itemListener = itemListener;
    }

    private IItemListener itemListener;

    class MyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatarView;
        RelativeLayout levelBadge; // 观众等级圆圈显示
        ImageView topRankView;
        ImageView liangHaoView; // 靓号
        ImageView coinLevelView; // 酷币等级圆圈显示
        SimpleDraweeView userListRankView; // 中间等级显示小图标
        private final ImageView shouView;
        View rootView;
        private ObjectAnimator rotateAnimator;

        public MyViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.circle_tou);
            levelBadge = (RelativeLayout) itemView.findViewById(R.id.iv_send_recycler);
            topRankView = (ImageView) itemView.findViewById(R.id.user_top_rank);
            liangHaoView = (ImageView) itemView.findViewById(R.id.iv_lianghao);
            shouView = (ImageView) rootView.findViewById(R.id.iv_shou);
            coinLevelView = (ImageView) itemView.findViewById(R.id.iv_coin_level);
            userListRankView = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_list);
        }
    }

    public interface IItemListener {
        void onItemClick(UserLiveInRoom user);
    }

    /**
     * The weak reference keeps a pending flush message from holding the adapter in memory. If the
     * adapter has already been collected, the message does nothing.
     */
    private static class DelayLoadHandler implements Handler.Callback {
        public static final int MESSAGE_FLUSH = 1;

        private final WeakReference<UserRecyclerAdapter> adapterRef;

        public DelayLoadHandler(WeakReference<UserRecyclerAdapter> ref) {
            adapterRef = ref;
        }

        @Override
        public boolean handleMessage(Message msg) {
            UserRecyclerAdapter adapter = null;
            try {
                if (adapterRef.get() == null) return false;

                adapter = adapterRef.get();
                adapter.flushPendingEvents();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    }

    /**
     * 刷新某一个用户
     */
    public void refreshUser(long userId) {
        // Rebinds the row with the current object, which shows changes that isUserChanged does not
        // detect.
        int index = indexOfUser(userId);

        if (index >= 0) {
            notifyItemChanged(index);
        }
    }
}
