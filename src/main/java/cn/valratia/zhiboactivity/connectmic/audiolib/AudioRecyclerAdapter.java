/*
 * Feeds a RecyclerView of voice co-streaming seats. The mic mode sets how many cells exist (1, 4
 * or 6), and onBindViewHolder fills each cell by position from the anchor info list; cells past
 * the end of that list show as empty placeholder seats. Cell 0 is enlarged to a 100dp square with
 * a 76dp avatar and the anchor badge in every branch, while guest cells show a formatted uNum
 * value. An array of frame animations, one slot per position, plays while a seat reports speaking,
 * and clear() or setAnchorInfos() releases those animations. Compact mode swaps all of this for a
 * faded layout with no labels.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboCustomUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.AnimationDrawablePlay;
import com.brirovio.sina.libcommon.widget.TextViewEx;
import com.brirovio.sina.libcommon.zhiboentity.AudioMicAnchorInfo;

import java.util.List;

/**
 * ============================================================
 * Description: 语音连麦气泡控件对应的adapter
 * ============================================================
 **/
public class AudioRecyclerAdapter extends RecyclerView.Adapter<AudioRecyclerAdapter.AudioViewHolder> {

    // 1v1
    public static final int AUDIO_MIC_ONLEANCHOR = 1;
    // 1v3
    public static final int AUDIO_MIC_THREEPEOPLE = 2;

    // 1v5
    public static final int AUDIO_MIC_FIVEPEOPLE = 3;

    /**
     * Used for inflation, dp conversion, string lookup and uNum formatting.
     */
    private final Context context;
    /**
     * Labels for empty guest seats, read at index position minus one, so position 1 shows mic_1
     * and position 5 shows mic_5.
     */
    private final int[] micNameIds = {R.string.mic_1, R.string.mic_2, R.string.mic_3, R.string.mic_4, R.string.mic_5, R.string.mic_6};
    /**
     * Kept by reference, not copied, so clear() empties the caller's own list. Entries match cells
     * by index, and a null or shorter list leaves the remaining cells as empty seats.
     */
    private List<AudioMicAnchorInfo> anchorInfos;
    /**
     * One of the AUDIO_MIC_* constants; only getItemCount reads it.
     */
    private int micMode;
    private OnChildClickListener childClickListener;


    //剔除第一排设定
    private final boolean compactMode;
    /**
     * Edge length of the avatar in cell 0, 76dp.
     */
    private final int smallSize;
    /**
     * Edge length of cell 0's mic layout and sound animation view, 100dp.
     */
    private final int largeSize;


    public AudioRecyclerAdapter(Context context, List<AudioMicAnchorInfo> anchorInfos, int micMode, boolean compactMode) {
        this.context = context;
        this.anchorInfos = anchorInfos;
        this.micMode = micMode;
        this.compactMode = compactMode;
        // The slots must exist before the first bind, because updateSoundAnimation indexes them
        // directly.
        this.initAnimPlays();

        // 设置宽高。
        smallSize = ZhiboUIUtils.dp2px(context,76.0F);
        largeSize = ZhiboUIUtils.dp2px(context,100.0F);
    }
    @Override
    public int getItemCount() {
        // The count is one host seat plus the guest seats: 1v1 gives 1, 1v3 gives 4, 1v5 gives 6.
        // Any other mode gives 0 cells. The maximum of 6 matches the six animPlays slots.
        if (micMode == AUDIO_MIC_ONLEANCHOR) {
            return 1;
        } else if (micMode == AUDIO_MIC_THREEPEOPLE) {
            return 4;
        } else if (micMode == AUDIO_MIC_FIVEPEOPLE) {
            return 6;
        } else {
            return 0;
        }

    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the stable id, so a seat is identified by its slot and not by
        // who occupies it.
        return position;
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, int position) {
        // A null value marks an empty seat, which happens when the list is missing or the position
        // is past its size.
        AudioMicAnchorInfo audioMicAnchorInfo = null;
        if(null != anchorInfos && position < anchorInfos.size()) {
            audioMicAnchorInfo = anchorInfos.get(position);
        }
        // Compact mode ignores the data entirely.
        if (compactMode) {
            this.bindCompactItem(holder, position);
        } else if (null != audioMicAnchorInfo) {
            //有头像和name
            String resUrl = BitmapUtil.getSmallImageUrl(audioMicAnchorInfo.anchorId,Integer.valueOf(audioMicAnchorInfo.photoId));
            // A photoId of 1 shows the local avatar_lose1 image instead of the URL.
            if (Integer.valueOf(audioMicAnchorInfo.photoId) == 1) {
                // The view tag records what was last loaded, so rebinding the same person skips a
                // new Fresco load. The tag holds the drawable id here and the URL string in the
                // other branch.
                if (!isTagEqual(holder.avatarView, R.drawable.avatar_lose1)) {
                    holder.avatarView.setTag(R.drawable.avatar_lose1);
                    FrescoUtil.loadResImage(R.drawable.avatar_lose1,holder.avatarView,true);
                }
            } else {
                if (!isTagEqual(holder.avatarView, resUrl)) {
                    holder.avatarView.setTag(resUrl);
                    FrescoUtil.loadUrlImage(resUrl,holder.avatarView);
                }
            }


            // Position 0 is the host seat: the badge is shown, uNum is hidden, and the cell is
            // enlarged.
            if (position == 0) {
                holder.anchorIcon.setVisibility(View.VISIBLE);
                holder.contentLayout.setVisibility(View.GONE);

                // This cast assumes micLayout sits in a LinearLayout in audio_mic_adapter; the
                // gravity centers it there.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.micLayout.getLayoutParams();
                int width = largeSize;
                layoutParams.width = width;
                int height = width;
                layoutParams.height = height;

                layoutParams.gravity= Gravity.CENTER;
                holder.micLayout.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams animParams = (RelativeLayout.LayoutParams) holder.soundAnimView.getLayoutParams();
                animParams.width = width;
                animParams.height = height;
                holder.soundAnimView.setLayoutParams(animParams);

                RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) holder.avatarView.getLayoutParams();
                avatarParams.width = smallSize;
                avatarParams.height = smallSize;
                // Centers the 76dp avatar inside the 100dp square shared with the animation view.
                avatarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                holder.avatarView.setLayoutParams(avatarParams);
            } else {
                holder.anchorIcon.setVisibility(View.GONE);
                holder.contentLayout.setVisibility(View.VISIBLE);

                // Guests show their uNum, formatted through ZhiboCustomUtil.
                String price = ZhiboCustomUtil.formatUNum(context, audioMicAnchorInfo.uNum);
                holder.contentText.setText(price);
            }

            String newName = audioMicAnchorInfo.anchorName;

            // A null name keeps whatever text the holder already shows. Otherwise the text is
            // reset only when it differs.
            if (null != newName) {
                if(newName.compareTo(holder.nameText.getText().toString()) != 0) {
                    holder.nameText.setText(audioMicAnchorInfo.anchorName);
                }
            }
            UtilLog.d("upMic", position + " name====== " + audioMicAnchorInfo.anchorName);
            //静音处理
            holder.soundMuteIcon.setVisibility(audioMicAnchorInfo.isMute ? View.VISIBLE : View.GONE);
            UtilLog.d("adapter", audioMicAnchorInfo.isMute ? "ismute====true" : "ismute=====false");
            // Starts this slot's looping animation when the seat is speaking.
            updateSoundAnimation(audioMicAnchorInfo.isSpeaking, holder.soundAnimView, position);
        } else {
            //有没有头像
            if (position == 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.micLayout.getLayoutParams();
                int width = largeSize;
                layoutParams.width = width;
                int height = width;
                layoutParams.height = height;

                layoutParams.gravity=Gravity.CENTER;


                holder.micLayout.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams animParams = (RelativeLayout.LayoutParams) holder.soundAnimView.getLayoutParams();
                animParams.width = width;
                animParams.height = height;
                holder.soundAnimView.setLayoutParams(animParams);

                RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) holder.avatarView.getLayoutParams();
                avatarParams.width = smallSize;
                avatarParams.height = smallSize;
                avatarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                holder.avatarView.setLayoutParams(avatarParams);

                holder.contentLayout.setVisibility(View.GONE);
                holder.anchorIcon.setVisibility(View.VISIBLE);
                // An empty host seat is labeled with main_seat.
                holder.nameText.setText(context.getString(R.string.main_seat));
            } else {
                holder.contentLayout.setVisibility(View.GONE);
                holder.anchorIcon.setVisibility(View.GONE);
                holder.soundMuteIcon.setVisibility(View.GONE);
                // For example, position 3 reads micNameIds[2], which is mic_3.
                holder.nameText.setText(micNameIds[position - 1]);
            }

            // Clearing the tag makes isTagEqual fail next time, so a later real avatar loads even
            // if its URL equals one shown before on this view.
            holder.avatarView.setTag(null);
            FrescoUtil.loadResImage(R.mipmap.audiomic_def,holder.avatarView,false);
            holder.soundAnimView.setVisibility(View.GONE);
        }

        // The listener captures this bind's position and is replaced on every bind, so a recycled
        // holder reports its current slot.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childClickListener != null) {
                    childClickListener.onChildClick(v, position);
                }
            }
        });

    }

    /**
     * Empties the shared list in place and releases every animation. The RecyclerView is not
     * notified here.
     */
    public void clear() {
        if (null != anchorInfos) {
            anchorInfos.clear();
        }

        this.stopAllAnimations();
    }

    /**
     * Released plays stay in their slots. updateSoundAnimation makes a new play only when a slot's
     * play is null or not running.
     */
    private void stopAllAnimations() {
        for(AnimationDrawablePlay play : this.animPlays) {
            if(null != play) {
                play.release();
            }
        }
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudioViewHolder(LayoutInflater.from(context).inflate(R.layout.audio_mic_adapter, parent, false));
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<AudioMicAnchorInfo> getAnchorInfos() {
        return anchorInfos;
    }

    /**
     * Animations are released only when a non-null list arrives. A null list turns every cell into
     * an empty seat on the next bind. Neither this method nor setMicMode notifies the
     * RecyclerView.
     */
    public void setAnchorInfos(List<AudioMicAnchorInfo> anchorInfos) {
        if(null != anchorInfos) {
            this.stopAllAnimations();
        }
        this.anchorInfos = anchorInfos;
    }

    public int getMicMode() {
        return micMode;
    }

    /**
     * Changes what getItemCount returns. The change shows only after the RecyclerView is notified.
     */
    public void setMicMode(int micMode) {
        this.micMode = micMode;
    }

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.childClickListener = onChildClickListener;
    }



    /**
     * True only when a tag is present and equal by equals(), so URL strings compare by content and
     * drawable ids by value.
     */
    private boolean isTagEqual(View v, Object cmpTag) {
        if(null == v.getTag() || !v.getTag().equals(cmpTag)) {
            return false;
        }

        return true;
    }




    /**
     * Holds the views inflated from audio_mic_adapter, looked up once per inflation.
     */
    public class AudioViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final RelativeLayout micLayout;
        private final SimpleDraweeView avatarView;
        private final ImageView soundMuteIcon;
        private final ImageView anchorIcon;
        private final LinearLayout contentLayout;
        private final TextView contentText;
        private final TextViewEx nameText;
        private final ImageView soundAnimView;

        public AudioViewHolder(View view) {
            super(view);
            this.rootView = view;
            micLayout = (RelativeLayout) view.findViewById(R.id.fl_audio);
            avatarView = (SimpleDraweeView) view.findViewById(R.id.iv_audio_tou);
            soundMuteIcon = (ImageView) view.findViewById(R.id.iv_audio_sound);

            anchorIcon = (ImageView) view.findViewById(R.id.iv_audio_anchor);

            contentLayout = (LinearLayout) view.findViewById(R.id.ll_audio);
            contentText = (TextView) view.findViewById(R.id.tv_audio_content);
            nameText = (TextViewEx) view.findViewById(R.id.tv_audio_name);
            soundAnimView = (ImageView) view.findViewById(R.id.iv_ani_sound);
        }
    }

    /**
     * child点击事件接口
     */
    public interface OnChildClickListener {
        /**
         * position is the adapter slot at bind time, with 0 being the host seat.
         */
        void onChildClick(View view, int position);
    }

    /**
     * One play per slot, indexed by position 0 to 5.
     */
    private AnimationDrawablePlay[] animPlays;
    private void initAnimPlays() {
        // Six slots cover the largest mode, which has six cells.
        this.animPlays = new AnimationDrawablePlay[6];
        for(int i = 0, len = this.animPlays.length; i < len; i++) {
            this.animPlays[i] = null;
        }
    }

    /**
     * When speaking, makes the view visible and starts a repeating play over aniImageIds, unless
     * this slot's play is already running, so repeated binds during speech don't restart it. When
     * speaking is false, neither the view nor the play is changed here.
     */
    private void updateSoundAnimation(boolean speaking, ImageView ani, int p) {
        AnimationDrawablePlay play = this.animPlays[p];

        if(speaking) {
            ani.setVisibility(View.VISIBLE);
            if(null == play || !play.isRunning()) {
                play = AnimationDrawablePlay.create()
                                            .bindImageView(ani)
                                            .setFrames(this.aniImageIds, 100, false)
                                            .setRepeat(true)
                                            .start();
                this.animPlays[p] = play;
            }
        }
    }
    //音效动画
    final int[] aniImageIds = new int[] { R.mipmap.audio_ani1
                                          , R.mipmap.audio_ani2
                                          , R.mipmap.audio_ani3
                                          , R.mipmap.audio_ani4
                                          , R.mipmap.audio_ani5
                                          , R.mipmap.audio_ani6
                                          , R.mipmap.audio_ani7
                                          , R.mipmap.audio_ani8
                                          , R.mipmap.audio_ani9
                                          , R.mipmap.audio_ani10
                                          , R.mipmap.audio_ani11
                                          , R.mipmap.audio_ani12
                                          , R.mipmap.audio_ani13
                                          , R.mipmap.audio_ani14
                                          , R.mipmap.audio_ani15
                                          , R.mipmap.audio_ani16
                                          , R.mipmap.audio_ani17
                                          , R.mipmap.audio_ani18
                                          , R.mipmap.audio_ani19
                                          , R.mipmap.audio_ani20
                                          , R.mipmap.audio_ani21
                                          , R.mipmap.audio_ani22
                                          , R.mipmap.audio_ani23
                                          , R.mipmap.audio_ani24
                                          , R.mipmap.audio_ani25
                                          , R.mipmap.audio_ani26
                                          , R.mipmap.audio_ani27
                                          , R.mipmap.audio_ani28
                                          , R.mipmap.audio_ani29
                                          , R.mipmap.audio_ani30
                                          , R.mipmap.audio_ani31
                                          , R.mipmap.audio_ani32
                                          , R.mipmap.audio_ani33
                                          , R.mipmap.audio_ani34
                                          , R.mipmap.audio_ani35
                                          , R.mipmap.audio_ani36
                                          , R.mipmap.audio_ani37
                                          , R.mipmap.audio_ani38
                                          , R.mipmap.audio_ani39
                                          , R.mipmap.audio_ani40 };

    /**
     * Compact layout: an image alpha of 3 out of 255 makes the avatar nearly transparent. The
     * name, uNum and mute icon are hidden, and the animation view becomes INVISIBLE so it still
     * takes up space.
     */
    private void bindCompactItem(AudioViewHolder holder, int p) {
        holder.avatarView.setImageAlpha(3);
        holder.soundMuteIcon.setVisibility(View.GONE);

        // Cell 0 keeps the enlarged size, with its badge INVISIBLE so the space stays reserved;
        // other cells remove the badge with GONE.
        if (p == 0) {
            LinearLayout.LayoutParams vl = (LinearLayout.LayoutParams) holder.micLayout.getLayoutParams();
            int width = largeSize;
            vl.width = width;
            int height = width;
            vl.height = height;
            vl.gravity = Gravity.CENTER;
            holder.micLayout.setLayoutParams(vl);

            RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) holder.soundAnimView.getLayoutParams();
            p1.width = width;
            p1.height = height;
            holder.soundAnimView.setLayoutParams(p1);

            RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) holder.avatarView.getLayoutParams();
            p2.width = smallSize;
            p2.height = smallSize;
            p2.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.avatarView.setLayoutParams(p2);
            holder.anchorIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.anchorIcon.setVisibility(View.GONE);
        }

        holder.contentLayout.setVisibility(View.GONE);
        holder.contentText.setVisibility(View.GONE);
        holder.nameText.setVisibility(View.GONE);
        holder.soundAnimView.setVisibility(View.INVISIBLE);
    }


}
