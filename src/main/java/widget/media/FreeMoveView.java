/*
 * A draggable floating thumbnail that plays one anchor's stream muted, with its children built on
 * the first measure: a background image, a round-clipped video view inset by a 5dp margin, and a
 * close button centred at the bottom. A source set before that measure is cached in fields and
 * played once the video view exists. Touches drag the view by rewriting its layout-param margins,
 * clamped to the screen minus the status bar. A tap without movement hides the view and posts an
 * EventSwitchAnchor, while holding still for 500 ms swaps the close icon through run() and marks
 * the gesture as moved, so the release then posts nothing.
 */
package widget.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.valratia.eventbus.EventSwitchAnchor;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明：可在窗口内移动的View的组合控件
 */

public class FreeMoveView extends FrameLayout implements Runnable, View.OnClickListener {

    /**
     * Delay in milliseconds before run() fires for a press that has not moved; ACTION_UP cancels
     * the pending callback.
     */
    private static final int LONG_PRESS_TIME_OUT = 500;
    private boolean pressed;
    private float touchDownX;
    private float touchDownY;
    private int screenWidth;
    private int screenHeight;
    private int viewWidth;
    private int viewHeight;
    private int margin;
    private String videoUrl; // 点播地址
    private long anchorId; // 点播的id
    private int anchorPhid;
    /**
     * Set by any drag step or by the long-press callback; when it is true at ACTION_UP, no switch
     * event is posted.
     */
    private boolean moved = false;

    private IjkRoundVideoView videoView;
    private ImageView closeButton;


    public FreeMoveView(Context context) {
        super(context);
    }

    public FreeMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FreeMoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private ZhuboInfo.AnchorInfo anchorInfo;

    /**
     * Keeps the anchor for the tap event, then plays or caches its stream; anchorInfo must be
     * non-null.
     */
    public void bindAnchor(ZhuboInfo.AnchorInfo anchorInfo) {
        this.anchorInfo = anchorInfo;
        setVideoSource(anchorInfo.getUrl(), anchorInfo.id, anchorInfo.phid);
    }

    /**
     * 设置播放源
     * 播放此房间视频路径
     */
    public void setVideoSource(String url,long connectId , int aphid) {
        // Restart sequence: stop the current playback, rebuild the renders, point at the new
        // source, start it, then mute both channels.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.initRenders();
            videoView.setVideoPath(url,connectId,aphid);
            videoView.start();
            videoView.setVolume(0,0);
        } else {
            // videoView还没创建，缓存下来
            videoUrl = url;
            anchorId = connectId;
            anchorPhid = aphid;
        }
    }

    private void scheduleLongPress() {
        // Posts this view's run() on its own message queue; removeCallbacks(this) on ACTION_UP
        // cancels it.
        postDelayed(this, LONG_PRESS_TIME_OUT);
    }

    public void pause() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    public void resume() {
        if (videoView != null) {
            videoView.start();
        }
    }

    public void onStartPlay() {

    }

    public void onStopPlay() {
    }

    /**
     * 获取底部虚拟栏高度(导航栏)
     */
    public int getNavigationBarHeight() {

        int result = 0;

        // Only checks that the framework declares the config_showNavigationBar resource, not its
        // boolean value; a non-zero id is enough to return the navigation bar height in pixels.
        int id = getResources().getIdentifier("config_showNavigationBar", "bool", "android");

        if (id != 0) {
            int resourceId = getContext().getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(resourceId);
    }


    public int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * 关闭播放并隐藏
     */
    public void dismiss() {
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release(true);
            videoView.resetView();
        }
        // If the view is dismissed before the first measure, clearing the cached url stops
        // onMeasure from playing it later.
        videoUrl = null;
        anchorId = 0;
        setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        // The close button is the only view given this listener here, so a click on it stops
        // playback and hides the view.
        dismiss();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured size and screen bounds are refreshed on every pass, and the drag clamps in
        // onTouchEvent read them.
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();
        screenWidth = getScreenWidth(getContext());
        // Usable height leaves out the status bar, so a 1920 px display with a 60 px status bar
        // gives an 1860 px drag limit.
        screenHeight = getScreenHeight(getContext()) - getStatusBarHeight();
        // Children are created only once, because their sizes depend on the first measured width.
        if (videoView == null) {
            videoView = new IjkRoundVideoView (getContext());
            ImageView imageView = new ImageView(getContext());
            LayoutParams videoLayout = new LayoutParams(viewWidth, viewWidth);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.mipmap.icon_small_video_bg);
            addView(imageView, videoLayout);

            margin = ZhiboUIUtils.dp2px(getContext(),5);
            // The video is shifted by margin to the left and top and sized as width minus margin,
            // so its right and bottom edges meet the background's; a 100 px view with a 10 px
            // margin gives a 90 px video at (10,10).
            int viewW = viewWidth - margin;
            MarginLayoutParams params = new MarginLayoutParams(  viewW,viewW);
            params.leftMargin = margin;
            params.topMargin = margin;
            addView(videoView, params);
            // Hands the inset to the round clip, which keeps it only on older platform versions.
            videoView.setPaddingSize(margin);

            closeButton = new ImageView(getContext());
            int size = ZhiboUIUtils.dp2px(getContext(), 20);
            LayoutParams buttonParams = new LayoutParams(size, size);
            buttonParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
            closeButton.setImageResource(R.mipmap.icon_video_close);
            closeButton.setOnClickListener(this);
            addView(closeButton,buttonParams);
            // Plays a source that arrived before the video view existed.
            if (!TextUtils.isEmpty(videoUrl)) {
                setVideoSource(videoUrl,anchorId ,anchorPhid);
            }
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super result is ignored; while the view is enabled, every event is consumed so that
        // the later MOVE and UP events still arrive here.
        super.onTouchEvent(event);
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Coordinates are local to the view, and each move is measured against this
                    // down point.
                    moved = false;
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    pressed = true;
                    scheduleLongPress();
                    break;
                case MotionEvent.ACTION_UP:
                    setPressed(false);
                    removeCallbacks(this);
                    pressed = false;
                    if (!moved) {
                        // Assumes the parent uses FrameLayout params; before any drag leftMargin
                        // can be 0, so the current left edge is used instead.
                        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                        int targetWidth = viewWidth;

                        int viwLeft = layoutParams.leftMargin;
                        if(viwLeft == 0){
                            viwLeft = getLeft();
                        }
                        int viwTop = layoutParams.topMargin;
                        // The reported width is the inner video size with a margin taken off each
                        // side, e.g. 100 px minus 2×10 gives 80.
                        int width = (targetWidth - margin * 2)  ;
                        // The view hides itself first; the event carries its left, top, inner
                        // width and the bound anchor.
                        this.setVisibility(GONE);
                        EventSwitchAnchor eventSwitchAnchor = new EventSwitchAnchor(viwLeft, viwTop, width, anchorInfo);
                        EventBus.getDefault().post(eventSwitchAnchor);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = event.getX() - touchDownX;
                    float deltaY = event.getY() - touchDownY;
                    // A movement of 3 px or less on both axes neither moves the view nor counts as
                    // a drag.
                    if (Math.abs(deltaX) > 3 || Math.abs(deltaY) > 3) {
                        // getX and getY are relative to the view, which moves with the finger, so
                        // each step adds the delta to the current edge rather than to a start
                        // position.
                        int l =(int) (getLeft() + deltaX);
                        int r = l + viewWidth;
                        int t =  (int) (getTop() + deltaY);
                        int b = t + viewHeight;
                        //防止按钮超过屏幕外
                        if (l < 0) {
                            l = 0;
                        } else if (r > screenWidth) {
                            // Past the right edge the view is pinned to screenWidth minus
                            // viewWidth, e.g. screen 1080, view 200 and l 950 (r 1150) give l 880;
                            // the vertical checks work the same way.
                            l = screenWidth - viewWidth;
                        }
                        if (t < 0) {
                            t = 0;
                        } else if (b > screenHeight) {
                            t = screenHeight - viewHeight;
                        }
                        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                        layoutParams.leftMargin = l;
                        layoutParams.topMargin = t ;
                        // With left gravity and no vertical gravity, FrameLayout places the child
                        // by its margins from the parent's top-left corner.
                        layoutParams.gravity = Gravity.LEFT;
                        setLayoutParams(layoutParams);
                        moved = true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    break;

            }
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void run() {
        // Acts only while the finger is still down and has not dragged; swapping the icon and
        // setting moved make the coming ACTION_UP skip the switch event.
        if (pressed && !moved) {
            closeButton.setImageResource(R.mipmap.icon_video_closes);
            moved = true;
        }
    }
}
