/*
 * Renders the mic seats in a RecyclerView: one seat in mode 2, three in any other mode. Each bind
 * sizes the item from screen size and mode, then draws either the occupant (name, formatted
 * number, frame, blurred and small avatars, mic icon) or an empty seat with a lock or add icon.
 * Voice and ring frame animations are kept per seat in two three-slot arrays indexed by adapter
 * position. updateData swaps mode and list and releases every animation, but the caller must then
 * notify the adapter to rebind. List entries are read by position, so index 0 is seat 0.
 */
package cn.valratia.zhiboactivity.connectmic.videolib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.zhiboactivity.connectmic.videolib.util.MicPositionUtil;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.crs.connectmic.CrsConnectMicInfoNotify;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.ContextUtil;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.ZhiboCustomUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.AnimationDrawablePlay;

import java.util.List;

public class MicInfoAdapter extends RecyclerView.Adapter<MicInfoAdapter.ViewHolder> {
    /**
     * Two frames swapped every 100 ms on the mic icon of a speaking seat.
     */
    final int voiceFrames[] = {R.mipmap.iv_mic_yuyin, R.mipmap.iv_mic_yuyin2};
    /**
     * Ring frames shown every 50 ms, looping, on the seat background while someone speaks.
     */
    final int ringFrames[] = {
            R.mipmap.quan0,
            R.mipmap.quan1,
            R.mipmap.quan2,
            R.mipmap.quan3,
            R.mipmap.quan4,
            R.mipmap.quan5,
            R.mipmap.quan6,
            R.mipmap.quan7,
            R.mipmap.quan8,
            R.mipmap.quan9,
            R.mipmap.quan10,
            R.mipmap.quan11,
            R.mipmap.quan12,
            R.mipmap.quan13,
            R.mipmap.quan14,
            R.mipmap.quan15,
            R.mipmap.quan16,
            R.mipmap.quan17,
            R.mipmap.quan18,
            R.mipmap.quan19,
            R.mipmap.quan20,
            R.mipmap.quan21,
            R.mipmap.quan22,
            R.mipmap.quan23,
            R.mipmap.quan24,
            R.mipmap.quan25,
            R.mipmap.quan26,
            R.mipmap.quan27,
            R.mipmap.quan28,
            R.mipmap.quan29,
            R.mipmap.quan30,
            R.mipmap.quan31,
            R.mipmap.quan32,
            R.mipmap.quan33,
            R.mipmap.quan34,
            R.mipmap.quan35,
            R.mipmap.quan36,
            R.mipmap.quan37,
            R.mipmap.quan38,
            R.mipmap.quan39,
            R.mipmap.quan40,
            R.mipmap.quan41,
            R.mipmap.quan42,
            R.mipmap.quan43,
            R.mipmap.quan44,
            R.mipmap.quan45,
    };
    /**
     * One slot per seat, three matching the most items getItemCount returns; a slot is null until
     * that seat first speaks and keeps its released animation afterwards.
     */
    private AnimationDrawablePlay ringAnimations[];
    private AnimationDrawablePlay voiceAnimations[];
    private final Context context;
    private List<CrsConnectMicInfoNotify.MicInfo> micInfos;
    /**
     * Stays 0 until updateData; 0 behaves like any mode other than 2 or 3: three items, each sized
     * from screen width as in mode 2.
     */
    private int mode;

    public MicInfoAdapter(Context context, List<CrsConnectMicInfoNotify.MicInfo> micInfos) {
        this.context = context;
        this.micInfos = micInfos;
        initAnimations();
        stopAnimations();
    }

    /**
     * Releases each ring animation but leaves it in its slot; updateSpeakAnimation then checks
     * isRunning before starting a new one.
     */
    private void stopRingAnimations() {
        for (AnimationDrawablePlay ringAnimation : ringAnimations) {
            if (ringAnimation != null) {
                ringAnimation.release();
            }
        }
    }

    private void initAnimations() {
        voiceAnimations = new AnimationDrawablePlay[3];
        for (int i = 0; i < voiceAnimations.length; i++) {
            voiceAnimations[i] = null;
        }
        ringAnimations = new AnimationDrawablePlay[3];
        for (int i = 0; i < ringAnimations.length; i++) {
            ringAnimations[i] = null;
        }
    }

    /**
     * Skips the load when the view's tag already equals url, so rebinding the same avatar does not
     * restart the blur. The tag is written only after setController, and any exception, such as a
     * non-String tag failing the cast, is printed and leaves the old image. Radius and iterations
     * go to IterativeBoxBlurPostProcessor; this adapter passes 10 and 10.
     */
    public static void loadBlurImage(SimpleDraweeView imageView, String url, int blurRadios, int iterations) {
        try {
            String smallImageUrl = (String) imageView.getTag();
            if (!TextUtils.isEmpty(smallImageUrl) && smallImageUrl.equals(url)) {
                return;
            }
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setPostprocessor(new IterativeBoxBlurPostProcessor(blurRadios, iterations)).build();
            // Passing the old controller lets Fresco reuse it for the new request.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(imageView.getController()).setImageRequest(imageRequest).build();
            imageView.setController(controller);
            imageView.setTag(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only starts animations: with isSpeak false nothing happens, so stopping is left to
     * onBindViewHolder. A slot whose animation is still running is left alone, which keeps
     * repeated binds from restarting it. Either view may be null to skip its part.
     */
    private void updateSpeakAnimation(boolean isSpeak, ImageView speakImage, ImageView bgAnim, int position) {
        if (speakImage != null) {
            AnimationDrawablePlay animationDrawablePlay = voiceAnimations[position];
            if (isSpeak) {
                if (animationDrawablePlay != null && animationDrawablePlay.isRunning()) {
                    return;
                }

                speakImage.setVisibility(View.VISIBLE);
                voiceAnimations[position] = AnimationDrawablePlay.create().bindImageView(speakImage).setFrames(voiceFrames, 100, false).setRepeat(true).start();
            }
        }
        if (bgAnim != null) {
            // The ring never starts on the current user's own seat; this return comes after the
            // voice part, so that seat's mic icon still animates.
            if (this.getMicInfos().get(position).getUserInfo() != null && this.getMicInfos().get(position).getUserInfo().getUid() == AppKernelManager.currentUser.getAiUserId()) {
                return;
            }
            AnimationDrawablePlay animationDrawablePlay = ringAnimations[position];
            if (isSpeak) {
                if (animationDrawablePlay != null && animationDrawablePlay.isRunning()) {
                    return;
                }
                bgAnim.setVisibility(View.VISIBLE);

                ringAnimations[position] = AnimationDrawablePlay.create().bindImageView(bgAnim).setFrames(ringFrames, 50, false).setRepeat(true).start();
            }
        }
    }

    /**
     * Releases every voice animation, then every ring animation; the slots keep their objects.
     */
    public void stopAnimations() {
        for (AnimationDrawablePlay voiceAnimation : voiceAnimations) {
            if (voiceAnimation != null) {
                voiceAnimation.release();
            }
        }
        stopRingAnimations();
    }

    public List<CrsConnectMicInfoNotify.MicInfo> getMicInfos() {
        return micInfos;
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        View itemView = holder.itemView;
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Screen size is read on each bind and the item resized, since the mode may have changed
        // since the holder was created.
        PointF pointF = MicPositionUtil.getScreenSize(ContextUtil.getActivity(context));
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        Point size = null;
        // Mode 3 uses computeMicPoint from width and height, so three items stack into the
        // container that MicClickViewWrap makes three such heights tall; other modes use
        // micSizeFromWidth.
        if (mode == 3) {
            size = MicPositionUtil.computeMicPoint(pointF.x, pointF.y);
        } else {
            size = MicPositionUtil.micSizeFromWidth(pointF.x);
        }
        layoutParams.width = size.x;
        layoutParams.height = size.y;
        itemView.setLayoutParams(layoutParams);
        CrsConnectMicInfoNotify.MicInfo micInfo = null;
        // A list shorter than the seat count is allowed; missing positions render as empty seats.
        if (micInfos.size() > position) {
            micInfo = micInfos.get(position);
        }
        // Occupied means an entry with a non-zero user id; an entry with id 0 renders as an empty
        // seat, keeping its lock state.
        if (null != micInfos && micInfos.size() > position && micInfo != null && micInfo.getUserId() != 0) {
            holder.root.setBackgroundColor(Color.TRANSPARENT);
            holder.micStateIcon.setVisibility(View.GONE);
            holder.micInfoLayout.setVisibility(View.VISIBLE);
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_mic_fengcai);
            // setCompoundDrawables draws nothing without bounds, so the icon is given a 15 dp
            // square first.
            drawable.setBounds(0, 0, ZhiboUIUtils.dp2px(context,15), ZhiboUIUtils.dp2px(context,15));
            holder.fengcaiText.setCompoundDrawables(drawable, null, null, null);
            if (micInfo.getUserInfo() != null) {
                holder.nicknameText.setText(micInfo.getUserInfo().getNickName());
                String moneyPpt = ZhiboCustomUtil.formatNumber(context, micInfo.getUserInfo().getPropExp() + "");
                holder.fengcaiText.setText(moneyPpt);
                // i lives outside the loop so the check below knows whether the scan found the
                // current user: a match breaks early, and no match leaves i equal to size.
                int i = 0;
                for (i = 0; i < micInfos.size(); i++) {
                    CrsConnectMicInfoNotify.MicInfo info = micInfos.get(i);
                    // Avatars load only once some seat holds the current user; with no such seat
                    // the float layer is hidden below.
                    if (info != null && null != info.getUserInfo() && info.getUserInfo().getUid() == AppKernelManager.currentUser.getAiUserId()) {
                        // 当前用户看自己画面 开着 则不显示用户背景
                        if (micInfo.getUserInfo().getUid() != AppKernelManager.currentUser.getAiUserId() || micInfo.isMuteVideo()) {
                            // Loads the blurred background and the small avatar from the same URL,
                            // for other users' seats or the viewer's own seat with video muted.
                            String photoUrl = BitmapUtil.getSmallImageUrl(micInfo.getUserInfo().getUid(), micInfo.getUserInfo().getPhoto());
                            Uri uri = Uri.parse(photoUrl);
                            loadBlurImage(holder.userImage, photoUrl, 10, 10);
                            holder.userSmallImage.setImageURI(uri);
                        } else {
                            holder.floatLayout.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
                // current user is not on any mic
                if (i >= micInfos.size()) {
                    holder.floatLayout.setVisibility(View.GONE);
                }
                // The frame is looked up by uid; a null result hides the frame view.
                Drawable frameDrawable = GuizuUtil.getInstance(context).getRoomFrameDrawable(micInfo.getUserInfo().getUid());
                if (frameDrawable == null) {
                    holder.guiFrame.setVisibility(View.GONE);
                } else {
                    holder.guiFrame.setVisibility(View.VISIBLE);
                    holder.guiFrame.setBackground(frameDrawable);
                }
            } else {
                // Without user info only the frame is hidden; name, number and avatars are not
                // touched here.
                holder.guiFrame.setVisibility(View.GONE);
            }
            // A closed or silent mic stops this seat's animations only.
            if (micInfo.isbCloseMic() || !micInfo.isSpeaking()) {
                // The float layer hides once this seat's first video frame has shown and covers
                // the seat until then, overriding any visibility set above.
                if (micInfo.isFirstFrameShow()) {
                    holder.floatLayout.setVisibility(View.GONE);
                } else {
                    holder.floatLayout.setVisibility(View.VISIBLE);
                }

                if (voiceAnimations[position] != null) {
                    voiceAnimations[position].release();
                }
                if (ringAnimations[position] != null) {
                    ringAnimations[position].release();
                }
                // The selector variant follows the enabled state, which is false while the mic is
                // closed.
                holder.micIcon.setImageResource(R.drawable.selector_mic_voice);
                holder.micIcon.setEnabled(!micInfo.isbCloseMic());
            } else {
                // Speaking: once a video frame has shown, every seat's ring stops, not only this
                // one, and bgAnim is passed as null so no ring restarts.
                if (micInfo.isFirstFrameShow()) {
                    stopRingAnimations();
                    holder.floatLayout.setVisibility(View.GONE);
                } else {
                    holder.floatLayout.setVisibility(View.VISIBLE);
                }
                // isSpeaking is true here, so this call only starts animations that are not
                // already running.
                updateSpeakAnimation(micInfo.isSpeaking(), holder.micIcon, micInfo.isFirstFrameShow() ? null : holder.bgAnim, position);
            }
        } else {
            // Empty seat: translucent background, state icon shown, and the info layout INVISIBLE
            // so it keeps its space.
            holder.root.setBackgroundColor(Color.parseColor("#22FFFFFF"));
            holder.micStateIcon.setVisibility(View.VISIBLE);
            holder.micInfoLayout.setVisibility(View.INVISIBLE);
            if (micInfo != null) {
                // Lock icon only for a locked entry; unlocked and missing entries show the add
                // icon.
                if (micInfo.isbLockMic()) {
                    holder.micStateIcon.setImageResource(R.mipmap.icon_mic_lock_ex);
                }
                else {
                    holder.micStateIcon.setImageResource(R.mipmap.icon_mic_add);
                }
            }
            else {
                holder.micStateIcon.setImageResource(R.mipmap.icon_mic_add);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Example: mode 2 gives 1 item, while 3, -1 or the default 0 all give 3.
        return mode == 2 ? 1 : 3;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent but not attached; the ViewHolder constructor then swaps in
        // MATCH_PARENT RecyclerView params, which are resized here to the seat size.
        View itemView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_mic_info, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);

        PointF pointF = MicPositionUtil.getScreenSize(ContextUtil.getActivity(context));
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        Point size = null;
        if (mode == 3) {
            size = MicPositionUtil.computeMicPoint(pointF.x, pointF.y);
        } else {
            size = MicPositionUtil.micSizeFromWidth(pointF.x);
        }
        layoutParams.width = size.x;
        layoutParams.height = size.y;
        itemView.setLayoutParams(layoutParams);
        return viewHolder;
    }

    /**
     * Releases all animations but does not notify the RecyclerView; callers must call a notify
     * method so the new mode, item count and list get rebound.
     */
    public void updateData(int mode, List<CrsConnectMicInfoNotify.MicInfo> micInfos) {
        this.mode = mode;
        this.micInfos = micInfos;
        stopAnimations();
    }

    /**
     * Looks up the seat's views once; the layout's root must be a FrameLayout for the cast.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView micStateIcon;
        private final RelativeLayout micInfoLayout;
        private final ImageView guiFrame;
        private final ImageView micIcon;
        private final TextView fengcaiText;
        private final TextView nicknameText;
        private final SimpleDraweeView userImage;
        private final RelativeLayout floatLayout;
        private final FrameLayout root;
        private final ImageView bgAnim;
        private final SimpleDraweeView userSmallImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            root = (FrameLayout) itemView;
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            micStateIcon = itemView.findViewById(R.id.iv_mic_state);
            micInfoLayout = itemView.findViewById(R.id.rly_mic_info);
            micIcon = itemView.findViewById(R.id.iv_mic);
            fengcaiText = itemView.findViewById(R.id.tv_fengcai);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            userImage = itemView.findViewById(R.id.iv_image_user);
            userSmallImage = itemView.findViewById(R.id.iv_image_user_small);
            bgAnim = itemView.findViewById(R.id.iv_bg_anim);
            floatLayout = itemView.findViewById(R.id.rela_float);
            guiFrame = itemView.findViewById(R.id.iv_gui_frame);
        }
    }
}
