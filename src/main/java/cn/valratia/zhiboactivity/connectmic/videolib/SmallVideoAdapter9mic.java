/*
 * Drives a grid of fixed seats for a real-time audio/video session, one RecyclerView item per
 * seat, each showing a video surface or an avatar, nickname, mute icon and speaking animation. The
 * list users is built once with one slot per seat, and slot 0 holds either the local user or the
 * pending anchor. Most methods treat a slot's userId as its adapter position. Server notices
 * (lock, swap, close all) and engine callbacks (video views, volume reports) change slots and then
 * call notifyItemChanged with an integer payload that picks a partial rebind: 0 overlays, 2 mute
 * icon, 3 count text, 4 speaking animation, 5 tag only. Video views whose uid matches no seat wait
 * in userViews until updateUser fills a matching seat.
 */
package cn.valratia.zhiboactivity.connectmic.videolib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioVolume;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.VUserInfo;
import cn.valratia.zhiboactivity.connectmic.videolib.util.BreathAnimation;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.crs.connectmic.CrsAllMicCloseNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsMicChangeRQNotify;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.AudioStateManager;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboCustomUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.AnimationDrawablePlay;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import io.agora.rtc.IRtcEngineEventHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SmallVideoAdapter9mic extends RecyclerView.Adapter<SmallVideoAdapter9mic.ViewHolder> {

    /**
     * One slot per seat, built in the constructor and never resized except by clearUsers.
     * Positions passed to notifyItemChanged come from userId, so each slot's userId must equal its
     * index here.
     */
    private final List<VUserInfo> users;
    private final Context context;
    private final int wideItemSize;
    private final int narrowItemSize;
    private final int textPadding;
    /**
     * Video views that arrived before any seat carried their uid; attachUserView moves them onto a
     * seat.
     */
    private final List<UserVideoView> userViews;
    private final int largeMicSize;
    private final int smallMicSize;
    private final int columnCount;
    /**
     * Uid of the local stream. setUserView and findIndexByUid map it straight to slot 0.
     */
    private final int selfUid;

    private VUserInfo getUserByPosition(int position) {
        return users.get(position);
    }

    // Hands a pending video view to the user whose uid it belongs to
    private boolean attachUserView(VUserInfo target) {
        if (target.videoView == null) {
            for (UserVideoView item : userViews) {
                if (item.uid == target.getAvatarTime()) {
                    target.setVideoView(item);
                    userViews.remove(item);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the matching slot's userId, which callers use as a position. It returns 0 for the
     * local uid and -1 when no seat carries the uid.
     */
    private int findIndexByUid(int uid) {
        if (uid == selfUid) {
            return 0;
        }
        for (VUserInfo user : users) {
            if (uid == user.getAvatarTime()) {
                return user.userId;
            }
        }
        return -1;
    }

    /**
     * Linear search by userId. It returns null when no slot has that index, and onAllMicClose
     * skips such entries.
     */
    private VUserInfo findUserByIndex(int index) {
        VUserInfo info = null;
        Iterator iter = users.iterator();
        while (iter.hasNext()) {
            VUserInfo rtmUserInfo = (VUserInfo) iter.next();
            if (rtmUserInfo.userId == index) {
                info = rtmUserInfo;
                break;
            }
        }
        return info;
    }

    /**
     * Copies the new seat data in place, then tries to hand it a queued view. A full rebind (no
     * payload) is needed when a view was attached, because only the payload-free bind adds the
     * surface. Otherwise payload 0 refreshes the overlays and leaves the video container
     * untouched.
     */
    public void updateUser(VUserInfo rtmUserInfo) {

        boolean attachedVideo = false;
        for (VUserInfo u : users) {
            if (u.userId == rtmUserInfo.userId) {
                u.copyFrom(rtmUserInfo);
                attachedVideo = attachUserView(u);
                break;
            }
        }
        if (attachedVideo) {
            notifyItemChanged(rtmUserInfo.userId);
        } else {
            notifyItemChanged(rtmUserInfo.userId, 0);
        }
    }

    /**
     * Stores the audio flag and last-active time, using 0 when disabled. Payload 2 then redraws
     * only the mute icon through setMuted.
     */
    public void setUserEnabled(int index, boolean enable, long lastActiveTime) {
        for (VUserInfo u : users) {
            if (u.userId == index) {
                u.audioOn = enable;
                if (enable) {
                    u.setLastActiveTime(lastActiveTime);
                } else {
                    u.setLastActiveTime(0);
                }
                notifyItemChanged(index, 2);
                break;
            }
        }
    }

    /**
     * Writes the lock flag into videoOn and clears the seat's view and uid, so bind treats it as
     * an empty seat and shows the lock or add icon from videoOn.
     */
    public void setMicLocked(int crsUserId, boolean bLockMic) {
        for (VUserInfo u : users) {
            if (u.userId == crsUserId) {
                u.videoOn = bLockMic;
                u.videoView = null;
                u.setAvatarTime(0);
                notifyItemChanged(crsUserId);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public VUserInfo getUserAt(int position) {
        return users.get(position);
    }

    /**
     * For the local uid the view goes straight to slot 0. For others, if no seat carries the uid
     * yet the view is queued and nothing is redrawn. Example: a view for uid 555 arrives first and
     * waits in userViews; a later updateUser that gives a seat uid 555 attaches it.
     */
    public void setUserView(int crsUserId, UserVideoView view) {
        int position;
        if (crsUserId == selfUid) {
            position = 0;
            VUserInfo user = users.get(0);
            user.setVideoView(view);
        } else {
            position = findIndexByUid(crsUserId);
            if (position == -1) {
                userViews.add(view);
            } else {
                VUserInfo user = getUserByPosition(position);
                user.setVideoView(view);
            }
        }
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    /**
     * Drops the seat reference on the mic icon and detaches any surface, so a reused holder starts
     * without another seat's video.
     */
    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        holder.micStateView.setTag(null);
        holder.videoContainer.removeAllViews();

    }

    /**
     * Builds columnCount empty slots, then fills slot 0 from the logged-in user when it is the
     * current anchor, or from the pending anchor info otherwise. Only the first branch sets the
     * audio flag from the global mute state.
     */
    public SmallVideoAdapter9mic(Context context, int uid, int columnCount) {
        this.context = context;
        this.users = new ArrayList<>(columnCount);
        this.userViews = new ArrayList<>();
        for (int i = 0; i < columnCount; i++) {
            users.add(new VUserInfo(i, "", 0, 0, false, false));
        }
        VUserInfo user = users.get(0);
        if (LogicCenter.getInstance().isCurrentAnchor()) {
            user.setUserName(AppKernelManager.currentUser.getApszNickName());
            user.setAvatarTime(uid);
            user.setFlag(AppKernelManager.currentUser.getAusPhotoNumber());
            user.setAudioOn(!AudioStateManager.isMuted());
        } else {
            ZhuboInfo.AnchorInfo info = LogicCenter.getInstance().getPendingAnchorInfo();
            user.setUserName(info.name);
            user.setFlag(info.phid);
            user.setAvatarTime(uid);
        }


        // Item edges are fractions of screen width. For a 1080 px screen the sizes are 540 px and
        // 360 px.
        wideItemSize = ZhiboUIUtils.getScreenWidthFromContext(context) / 2;
        narrowItemSize = ZhiboUIUtils.getScreenWidthFromContext(context) / 3;
        textPadding = ZhiboUIUtils.dp2px(context, 18);
        largeMicSize = ZhiboUIUtils.dp2px(context, 45);
        smallMicSize = ZhiboUIUtils.dp2px(context, 19);
        this.columnCount = columnCount;
        this.selfUid = uid;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false returns the item root itself, which the ViewHolder
        // casts to FrameLayout.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_smallvideo_view9mic, parent, false);
        // The holder constructor replaces the root's layout params, so the square size must be set
        // after construction or it would be overwritten.
        ViewHolder viewHolder = new ViewHolder(viewGroup, columnCount);
        // A column count of 3 picks the half-width item and the large mic icon; any other count
        // picks the third-width item and the small icon.
        if (columnCount == 3) {
            viewGroup.getLayoutParams().height = viewGroup.getLayoutParams().width = wideItemSize;
        } else {
            viewGroup.getLayoutParams().height = viewGroup.getLayoutParams().width = narrowItemSize;
        }
        viewHolder.applyMicSize(columnCount == 3);
        return viewHolder;
    }

    /**
     * For each reported seat, applies the lock flag; a locked seat also loses its view and uid.
     * Only seats whose videoOn actually changed are redrawn, and their position is taken from
     * indexOf rather than userId.
     */
    public void onAllMicClose(CrsAllMicCloseNotify allMicClose) {
        for (CrsAllMicCloseNotify.MicInfo info : allMicClose.getMicInfo()) {
            VUserInfo userInfo = findUserByIndex(info.getIndex());
            if (userInfo == null) {
                continue;
            }
            boolean changed = userInfo.videoOn;
            userInfo.videoOn = info.isbLockMic();
            if (userInfo.videoOn) {
                userInfo.videoView = null;
                userInfo.setAvatarTime(0);
            }
            if (changed != userInfo.videoOn) {
                notifyItemChanged(users.indexOf(userInfo));
            }
        }
    }

    /**
     * Empties the first seat carrying the uid, but slot 0 (userId 0) is never cleared. The loop
     * stops at the first match either way.
     */
    public void remove(int uid) {
        for (VUserInfo user : users) {
            if (uid == user.getAvatarTime()) {
                if (user.getUserId() != 0) {
                    user.setVideoView(null);
                    user.flag = 0;
                    user.setAvatarTime(0);
                    user.userName = "";
                    notifyItemChanged(user.userId);
                }

                break;
            }
        }
    }

    /**
     * Resets every slot and then empties both lists, so getItemCount becomes 0 and no seat is left
     * to index.
     */
    public void clearUsers() {
        for (VUserInfo user : users) {
            user.setVideoView(null);
            user.flag = 0;
            user.setAvatarTime(0);
            user.userName = "";
            user.setVideoView(null);
        }
        users.clear();
        userViews.clear();
        notifyDataSetChanged();

    }

    /**
     * Stores the value in the first matching seat's tag. Payload 3 shows it through setNick in the
     * count text, not the nickname view.
     */
    public void setUserNick(long uid, String nick) {
        Iterator<VUserInfo> iterator = users.iterator();
        int userIndex = -1;
        boolean notify = false;
        while (iterator.hasNext()) {
            VUserInfo info = iterator.next();
            if (info.getAvatarTime() == uid) {
                info.tag = nick;
                notify = true;
                userIndex = info.getUserId();
                break;
            }
        }
        if (notify) {
            notifyItemChanged(userIndex, 3);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {

        // Only the first payload is read, and it must be an Integer, since the cast fails on
        // anything else. Unknown codes do nothing.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            int type = (int) payloads.get(0);
            VUserInfo info = getUserByPosition(position);
            switch (type) {
                case 0:
                    holder.micStateView.setTag(info);
                    holder.bind(info, position);
                    break;
                case 2:
                    holder.setMuted(info.isAudioOn());
                    break;
                case 3:
                    holder.setNick(info.tag);
                    break;
                case 4:
                    // An empty seat (uid 0) gets no speaking animation.
                    if (info.getAvatarTime() == 0) {
                        return;
                    }
                    // With a visible video the breathing effect on the audio icon is used;
                    // otherwise the frame animation on volumeView runs.
                    boolean open = info.videoView != null;
                    open = open && !info.isPending();
                    holder.setVolumeAnim(open, info);
                    break;
                case 5:
                    holder.micStateView.setTag(info);
                    break;
            }
        }
    }

    private static final int[] micIconIds = {R.mipmap.icon_mic_add, R.mipmap.icon_mic_lock};

    /**
     * Forty frames, played in a loop by startVolumeAnim.
     */
    final int[] audioAnimFrames = {R.mipmap.audio_ani1, R.mipmap.audio_ani2, R.mipmap.audio_ani3, R.mipmap.audio_ani4, R.mipmap.audio_ani5, R.mipmap.audio_ani6, R.mipmap.audio_ani7, R.mipmap.audio_ani8, R.mipmap.audio_ani9, R.mipmap.audio_ani10, R.mipmap.audio_ani11, R.mipmap.audio_ani12, R.mipmap.audio_ani13, R.mipmap.audio_ani14, R.mipmap.audio_ani15, R.mipmap.audio_ani16, R.mipmap.audio_ani17, R.mipmap.audio_ani18, R.mipmap.audio_ani19, R.mipmap.audio_ani20, R.mipmap.audio_ani21, R.mipmap.audio_ani22, R.mipmap.audio_ani23, R.mipmap.audio_ani24, R.mipmap.audio_ani25, R.mipmap.audio_ani26, R.mipmap.audio_ani27, R.mipmap.audio_ani28, R.mipmap.audio_ani29, R.mipmap.audio_ani30, R.mipmap.audio_ani31, R.mipmap.audio_ani32, R.mipmap.audio_ani33, R.mipmap.audio_ani34, R.mipmap.audio_ani35, R.mipmap.audio_ani36, R.mipmap.audio_ani37, R.mipmap.audio_ani38, R.mipmap.audio_ani39, R.mipmap.audio_ani40};

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the first seat shows the anchor background.
        holder.anchorBgView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        final VUserInfo info = getUserByPosition(position);
        final UserVideoView view = info.videoView;
        // Every bind points the mic icon's tag at the current slot, so its tag always refers to
        // the seat now shown.
        holder.micStateView.setTag(info);

        UtilLog.log("video", "bind video" + (view != null));

        if (view != null) {
            if (holder.videoContainer.getTag() != view.surfaceView) {

                UtilLog.log("video", "bind video add");
                SurfaceView surfaceView = view.surfaceView;
                // A View can have only one parent, and addView throws if the surface is still
                // attached elsewhere, so it is detached first.
                if (surfaceView.getParent() != null) {
                    ((ViewManager) surfaceView.getParent()).removeView(surfaceView);
                }
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                surfaceView.setLayoutParams(layoutParams);
                holder.videoContainer.addView(surfaceView);
                // Puts this surface above other surfaces in the window so the seat's video stays
                // visible over any full-screen video.
                surfaceView.setZOrderMediaOverlay(true);
                holder.videoContainer.setTag(view);
            }

        } else {
            // With no video the container is emptied. Hiding avatarView here makes bind load the
            // avatar again, because bind loads it only when the view is not visible.
            holder.videoContainer.removeAllViews();
            holder.videoContainer.setTag(null);
            holder.volumeView.setVisibility(View.GONE);
            holder.avatarView.setVisibility(View.GONE);
        }

        holder.bind(info, position);
    }

    /**
     * For each seat, decides whether it is speaking and calls updateSpeaking, whose return value
     * says whether to redraw. With a total volume below 20 every seat is marked silent. For
     * example, a total of 15 sends false to every seat even if its uid appears in the report.
     */
    public void onAudioVolume(EventAudioVolume events) {
        IRtcEngineEventHandler.AudioVolumeInfo info[] = events.getVolumeInfos();
        boolean updateTime;
        boolean hasSpecker;
        for (int i = 0; i < users.size(); i++) {
            VUserInfo u = users.get(i);
            long uid = u.getAvatarTime();
            updateTime = false;
            try {
                if (events.getTotalVolume() >= 20) {
                    hasSpecker = false;
                    for (int index = 0; index < info.length; index++) {
                        // uid 0 in the volume report stands for the local user
                        if ((info[index].uid == 0 && uid == AppKernelManager.currentUser.getAiUserId()) || info[index].uid == uid) {
                            updateTime = u.updateSpeaking(true);
                            hasSpecker = true;
                            break;
                        }
                    }

                    if (!hasSpecker) {
                        updateTime = u.updateSpeaking(false);
                    }
                } else {
                    updateTime = u.updateSpeaking(false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            if (updateTime) {
                // Here the loop index i is the position, not userId.
                notifyItemChanged(i, 4);
            }
        }
    }

    /**
     * Sets the seat's pending flag and fully rebinds it. bind then hides the video container while
     * pending is set.
     */
    public void setSpeaking(long uid, boolean espeaking) {
        Iterator<VUserInfo> iterator = users.iterator();
        boolean notify = false;
        int index = -1;
        while (iterator.hasNext()) {
            VUserInfo info = iterator.next();
            if (info.getAvatarTime() == uid) {
                notify = true;
                info.setPending(espeaking);
                index = info.getUserId();
                break;
            }
        }

        if (notify) {
            notifyItemChanged(index);
        }
    }

    /**
     * Both slots are copied before either is overwritten, so the second copy still holds the
     * original data. Each copy gets its destination's userId back, which keeps userId equal to
     * position. Example: with src 2 and dest 5, slot 2 takes slot 5's data and slot 5 takes slot
     * 2's.
     */
    public void swapMics(CrsMicChangeRQNotify changNotify) {
        int srcUid = changNotify.getSrcIndex();
        int distUid = changNotify.getDestIndex();
        VUserInfo destUser = new VUserInfo(findUserByIndex(srcUid));
        VUserInfo srcUser = new VUserInfo(findUserByIndex(distUid));
        for (VUserInfo item : users) {
            if (item.userId == srcUid) {
                srcUser.userId = srcUid;
                item.copyFrom(srcUser);
                notifyItemChanged(item.userId);
            }
        }
        for (VUserInfo item : users) {
            if (item.userId == distUid) {
                destUser.userId = distUid;
                item.copyFrom(destUser);
                notifyItemChanged(item.userId);
            }
        }
    }


    /**
     * Views of one seat item; two animations are cached in view tags so each holder creates them
     * at most once.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        FrameLayout itemRoot;
        TextView countView;
        TextView nickView;
        ImageView liveView;
        ImageView anchorView;
        ImageView audioOpenView;
        /**
         * Holds the adapter's column count, not a RecyclerView view type.
         */
        private final int viewType;
        TextView numView;
        SimpleDraweeView micBgView;
        ImageView volumeView;
        SimpleDraweeView avatarView;
        ImageView micStateView;
        View anchorBgView;


        FrameLayout videoContainer;


        /**
         * Reuses the BreathAnimation kept in the audio icon's tag, or creates it on first use.
         * With open false it does nothing; the animation is stopped only in setMuted.
         */
        private void startBreathing(boolean open) {
            Object tag = audioOpenView.getTag();
            if (open) {
                BreathAnimation anim;
                if (tag == null) {
                    anim = new BreathAnimation(audioOpenView);
                    audioOpenView.setTag(anim);
                } else {
                    anim = (BreathAnimation) tag;
                }
                anim.start();
            }
        }

        private final ImageView guiFrameView;//贵族框

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.itemRoot = (FrameLayout) itemView;
            this.viewType = viewType;
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            nickView = (TextView) itemView.findViewById(R.id.tv_nick);
            liveView = (ImageView) itemView.findViewById(R.id.iv_live);
            anchorView = (ImageView) itemView.findViewById(R.id.iv_anchor);
            audioOpenView = (ImageView) itemView.findViewById(R.id.iv_audio_open);
            numView = (TextView) itemView.findViewById(R.id.tv_num);
            micBgView = (SimpleDraweeView) itemView.findViewById(R.id.iv_micbg);
            volumeView = (ImageView) itemView.findViewById(R.id.sdv_audio_volume);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_user_avtar);
            micStateView = (ImageView) itemView.findViewById(R.id.iv_mic_state);
            anchorBgView = itemView.findViewById(R.id.v_anchor_bg);
            videoContainer = (FrameLayout) itemView.findViewById(R.id.iv_video_container);
            // Replaces the inflated params with RecyclerView params; onCreateViewHolder then sets
            // the square size on these new params.
            itemRoot.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            guiFrameView = (ImageView) itemView.findViewById(R.id.iv_gui_frame);
        }

        /**
         * show is true when the seat has a video and is not pending.
         */
        void setVolumeAnim(boolean show, VUserInfo info) {
            if (show) {
                startBreathing(info.isSpeaking());
            } else {
                startVolumeAnim(info);
            }
        }

        /**
         * Creates the tinted frame player once and caches it in volumeView's tag. Later calls
         * restart it only if it has stopped. A silent seat just hides the view.
         */
        private void startVolumeAnim(VUserInfo info) {
            if (info.isSpeaking()) {
                volumeView.setVisibility(View.VISIBLE);
                Object tag = volumeView.getTag();
                if (tag == null) {
                    AnimationDrawablePlay play = AnimationDrawablePlay.create().bindImageView(volumeView)
                            .setColorFilter(new PorterDuffColorFilter(Color.parseColor("#20e5dc"),
                                    PorterDuff.Mode.MULTIPLY))
                            .setFrames(audioAnimFrames, 66, false).start().setRepeat(true);
                    volumeView.setTag(play);
                } else {
                    AnimationDrawablePlay play = (AnimationDrawablePlay) tag;
                    if (!play.isRunning()) {
                        play.restart();
                    }
                }
            } else {
                volumeView.setVisibility(View.GONE);
            }
        }

        public void bind(VUserInfo info, int position) {
            UserVideoView view = info.getVideoView();
            // pending is true when a video is present and the seat is not pending; it controls the
            // audio icon and hides the avatar layers.
            boolean pending = view != null && !info.isPending();
            // A non-zero uid marks a taken seat.
            boolean active = info.getAvatarTime() != 0;
            audioOpenView.setVisibility(pending ? View.VISIBLE : View.GONE);
            // Seat 0 shows the anchor badge instead of the live icon, count and nickname.
            if (position != 0) {
                liveView.setVisibility(active ? View.VISIBLE : View.GONE);
                countView.setVisibility(active ? View.VISIBLE : View.GONE);
                nickView.setVisibility(active ? View.VISIBLE : View.GONE);
                if (anchorView != null) {
                    anchorView.setVisibility(View.GONE);
                }
            } else {
                liveView.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                nickView.setVisibility(View.GONE);
                if (anchorView != null) {
                    anchorView.setVisibility(View.VISIBLE);
                }
            }
            // The lock or add icon shows only on an empty seat with no video.
            micStateView.setVisibility(!pending && !active ? View.VISIBLE : View.GONE);
            videoContainer.setVisibility(info.isPending() ? View.GONE : View.VISIBLE);
            if (active) {
                setNick(info.tag);
                String nick = info.getUserName();
                try {
                    // The name is stored URL-encoded; if decoding throws, the raw text is shown.
                    nick = URLDecoder.decode(nick, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                nickView.setText(nick);

                if (pending) {
                    micBgView.setVisibility(View.GONE);
                    volumeView.setVisibility(View.GONE);
                    avatarView.setVisibility(View.GONE);
                } else {
                    micBgView.setVisibility(View.VISIBLE);
                    FrescoUtil.showBlurImage(micBgView, info.getAvatarUrl(), 10, 10);
                    // The avatar is loaded only when hidden, so rebinding a seat whose avatar is
                    // already showing does not reload it.
                    if (avatarView.getVisibility() != View.VISIBLE) {
                        FrescoUtil.loadAvatar(info.getAvatarUrl(), avatarView);
                        avatarView.setVisibility(View.VISIBLE);
                    }

                }
                audioOpenView.setImageResource(info.isAudioOn() ? R.mipmap.icon_audio_state_mute : R.mipmap.icon_audio_state_open);
            } else {
                nickView.setText("");
                // On an empty seat videoOn selects the lock icon, otherwise the add icon.
                micStateView.setImageResource(info.videoOn ? R.mipmap.icon_mic_lock_ex : R.mipmap.icon_mic_add_ex);
                micBgView.setVisibility(View.GONE);
                volumeView.setVisibility(View.GONE);
            }

            // Seat numbers appear for positions after 0 unless the column count is 3. For example,
            // position 4 shows "4".
            if (viewType == 3 || numView == null || position == 0) {
                numView.setText("");
            } else {
                numView.setText(position + "");
                numView.setVisibility(View.VISIBLE);
            }

            Drawable drawable;
            // The local user's own seat takes its frame from the local level; every other seat
            // looks up a frame by its uid. A null drawable hides the frame.
            if (selfUid == AppKernelManager.currentUser.getAiUserId()
                    && info.getAvatarTime() == selfUid) {
                int m_level = GuizuUtil.getLocalUserGuizuLevel(AppKernelManager.currentUser);
                drawable = GuizuUtil.getGuiFrameDrawable(context, m_level);
            } else {
                drawable = GuizuUtil.getInstance(context).getRoomFrameDrawable(info.getAvatarTime());
            }


            if (drawable == null) {
                guiFrameView.setVisibility(View.GONE);
            } else {
                guiFrameView.setVisibility(View.VISIBLE);
                guiFrameView.setBackground(drawable);
            }
        }

        /**
         * Sizes the mic icon square at 45 dp when large, else 19 dp.
         */
        public void applyMicSize(boolean large) {
            ViewGroup.LayoutParams params = micStateView.getLayoutParams();
            int size = large ? largeMicSize : smallMicSize;
            params.height = size;
            params.width = size;
            micStateView.setLayoutParams(params);
        }

        /**
         * A true flag stops any cached breathing animation and shows the mute-state icon, matching
         * the mapping in bind.
         */
        public void setMuted(boolean enabled) {
            Object tag = audioOpenView.getTag();
            if (enabled && tag != null) {
                ((BreathAnimation) tag).stop();
            }
            audioOpenView.setImageResource(enabled ? R.mipmap.icon_audio_state_mute : R.mipmap.icon_audio_state_open);
        }

        /**
         * Shows the value formatted by formatCount in the count text.
         */
        public void setNick(String nick) {
            countView.setText(ZhiboCustomUtil.formatCount(MyApplication.application, nick));
        }
    }
}
