/*
 * Queues chat messages and floats each one across this layout as a bubble sliding from the right
 * edge to the left. setMsg queues a message and posts what 1 to the handler; if fewer than
 * maxActive bubbles are moving, it posts what 2 after a random delay of under a second, which
 * calls showNextMessage. showNextMessage takes the queue head, fills a BarrageItem with level,
 * nickname, avatar and text, picks a duration and a vertical offset, and hands it to showItem.
 * When a bubble's animation ends, activeCount drops and the next queued message is pulled at once,
 * so the queue keeps draining without further setMsg calls.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BarrageView extends RelativeLayout {
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the view.
     */
    private final BarrageHandler handler = new BarrageHandler();
    private final Random random = new Random(System.currentTimeMillis());

    /**
     * Bounds in milliseconds for a bubble's random travel time, used when showNextMessage sets
     * item.index.
     */
    private final int maxDuration = 7000;

    private final int minDuration = 3000;
    private final int defaultTextSize = 30;
    private final int defaultPadding = 15;

    /**
     * Filled in lazily by the first showNextMessage call; lineCount 0 means not yet computed.
     */
    private int viewHeight = 0;
    private int lineHeight = 0;
    private int lineCount = 0;

    private boolean stopped = false;

    /**
     * FIFO queue, except that the current user's own messages are inserted at the front by setMsg.
     */
    private final List<InfoMsg> pendingMsgs = new ArrayList<InfoMsg>();
    private final List<InfoMsg> history = new ArrayList<InfoMsg>();

    private final Context context;

    /**
     * Number of bubbles currently animating; raised in showNextMessage and lowered in
     * onAnimationEnd. The handler holds back new bubbles while it is at or above maxActive.
     */
    int activeCount = 0;
    int maxActive = 5;

    private final ArrayList<BarrageItem> items;
    /**
     * The arrays bgResIds, colors and levelDrawables all have four entries and share one random
     * index per bubble, so badge background and name and border colour always match.
     */
    private final int[] bgResIds = new int[]{
            R.drawable.zhibo_dandan_text_bg1,
            R.drawable.zhibo_dandan_text_bg2,
            R.drawable.zhibo_dandan_text_bg3,
            R.drawable.zhibo_dandan_text_bg4
    };
    /**
     * Field initializers run after the super constructor, so getResources is usable here.
     */
    private final int[] colors = new int[]{
            getResources().getColor(R.color.title),
            getResources().getColor(R.color.user_level_3),
            getResources().getColor(R.color.user_level_1),
            getResources().getColor(R.color.user_level_2)
    };
    private final Drawable[] levelDrawables = new Drawable[]{
            getResources().getDrawable(R.drawable.bg_user_level_4),
            getResources().getDrawable(R.drawable.bg_user_level_3),
            getResources().getDrawable(R.drawable.bg_user_level_1),
            getResources().getDrawable(R.drawable.bg_user_level_2)
    };
    private InfoMsg currentMsg;
    String currentContent;

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * direction is used as the start x offset and -item.lane as the end, in absolute pixels;
     * item.index is the duration in ms. fillAfter keeps the bubble at its end position until
     * clearAnimation runs.
     */
    private TranslateAnimation createMoveAnimation(BarrageItem item, int direction) {
        TranslateAnimation anim = new TranslateAnimation(direction, -item.lane, 0, 0);
        anim.setDuration(item.index);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setFillAfter(true);
        return anim;
    }


    private void showItem(final BarrageItem item) {
        if (item == null) {
            return;
        }

        // Start offset for the slide; e.g. a 1080 px wide view with no left padding starts the
        // bubble 1080 px right of its laid-out spot, just off the right edge.
        int filledWidth = getRight() - getLeft() - getPaddingLeft();


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = item.offset;
        items.add(item);
        addView(item.itemView, params);
        Animation anim = createMoveAnimation(item, filledWidth);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Pulls the next message directly, skipping the handler's random delay.
                activeCount--;
                if (activeCount < maxActive) {
                    showNextMessage();
                }
                // Clearing the animation first drops the fillAfter transform before the view is
                // detached.
                item.itemView.clearAnimation();
                removeView(item.itemView);
                items.remove(0);
            }
        });
        item.itemView.startAnimation(anim);
    }

    public void showNextMessage() {
        // Returns without touching activeCount when stopped or the queue is empty.
        if (stopped) {
            return;
        }
        if (pendingMsgs.size() <= 0) {
            return;
        }

        currentMsg = pendingMsgs.get(0);
        pendingMsgs.remove(0);

        boolean isAdd = false;

        // Bound comes from levelDrawables.length (4), which also fits bgResIds and colors.
        int levelColorIndex = random.nextInt(levelDrawables.length);


        BarrageItem item = new BarrageItem(context);

        long i64UserId = currentMsg.getAi64From();
        // For the viewer's own messages the avatar is built from the current user's photo number
        // instead of the message's photo id.
        if (i64UserId == AppKernelManager.currentUser.getAiUserId()) {
            isAdd = true;
        }

        try {
            // Levels 0 to 8 and above 9 are shown as their number; negative levels and exactly 9
            // fall through to "0".
            if (currentMsg.getLevel() >= 0 && currentMsg.getLevel() < 9) {
                item.levelText.setText(currentMsg.getLevel() + "");
            } else if (currentMsg.getLevel() > 9) {
                item.levelText.setText(currentMsg.getLevel() + "");
            } else {
                item.levelText.setText("0");
            }
            item.nickNameText.setText(currentMsg.getStrNickName());
            item.nickNameText.setTextColor(colors[levelColorIndex]);
            item.levelBadge.setBackgroundResource(bgResIds[levelColorIndex]);
        } catch (Exception e) {
            UtilLog.d("dandan", e.toString());
        }
        item.avatarView.setmBorderOutsideColor(colors[levelColorIndex]);
        item.avatarView.setmBorderInsideColor(colors[levelColorIndex]);
        if (isAdd) {
            ImageLoader.getInstance().displayImage(BitmapUtil.getSmallImageUrl(AppKernelManager.currentUser.getAiUserId(), AppKernelManager.currentUser.getAusPhotoNumber()), item.avatarView);
        } else {
            ImageLoader.getInstance().displayImage(BitmapUtil.getSmallImageUrl(i64UserId, currentMsg.getPhotoId()), item.avatarView);
        }

        currentContent = currentMsg.getApszContent();
        item.messageView.setText(currentContent);
        item.messageView.setTextSize(16);
        item.messageView.setTextColor(Color.WHITE);
        // measureTextWidth is fixed at 700, so every bubble travels to 700 px left of its layout
        // position.
        item.lane = (int) measureTextWidth(item, currentContent, 16);
        // Random duration in [3000, 7000) ms; e.g. Math.random() of 0.5 gives 0.5 * 4000 + 3000 =
        // 5000 ms.
        item.index = (int) (Math.random() * (maxDuration - minDuration) + minDuration);
        // Lanes are computed once, on the first message, from the measured height; if the view is
        // not yet measured lineCount stays 0 and the bubble uses the top row.
        if (lineCount == 0) {
            viewHeight = getMeasuredHeight();
            lineHeight = getLineHeight();
            lineCount = viewHeight / lineHeight;
        }
        // Picks a lane row from 0 to lineCount - 3; e.g. height 500 gives 10 lines and offsets 0
        // to 350. With fewer than 3 lines of height only the top row is used.
        item.offset = random.nextInt(Math.max(1, lineCount - 2)) * lineHeight;
        showItem(item);
        activeCount++;
    }

    /**
     * Fixed 50 px row height for lane spacing.
     */
    private int getLineHeight() {
        return 50;
    }

    // Always reports a fixed width, used as the scroll distance.
    public float measureTextWidth(BarrageItem item, String text, float textSize) {
        return 700;
    }


    /**
     * Every call posts what 1, so each queued message gets one chance to start a bubble; if the
     * limit is reached it waits for an animation end to pull it.
     */
    public void setMsg(final InfoMsg msg) {
        boolean flag;
        if (msg.getAi64From() == AppKernelManager.currentUser.getAiUserId()) {
            flag = true;
        } else {
            flag = false;
        }
        if (flag) {
            pendingMsgs.add(0, msg);
        } else {
            pendingMsgs.add(msg);
        }

        handler.sendEmptyMessage(1);

    }

    /**
     * what 1 checks capacity and, if there is room, schedules what 2 after 0 to 999 ms; what 2
     * shows the next queued message.
     */
    class BarrageHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (activeCount >= maxActive) {
                        return;
                    }
                    sendEmptyMessageDelayed(2, (int) (Math.random() * 1000));
                    break;
                case 2:
                    showNextMessage();
                    break;
                default:
                    break;
            }
        }
    }
}
