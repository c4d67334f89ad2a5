/*
 * Shows one line of text inside a FrameLayout and, when the text is wider than the view, slides it
 * sideways with an AnimatorSet. setText builds the inner container and TextView on first use,
 * measures the text, sizes the container to that width and calls updateAnimation. onLayout and
 * startScrolling call updateAnimation as well. updateAnimation checks for overflow once per new
 * text (needMeasure), builds the animator through startScrollAnimation only when none exists, and
 * starts it if it is idle. The play type chooses between looping, one pass, or scrolling just far
 * enough to show the end. Detaching cancels the animation, resets the flags and drops the
 * listener.
 */
package com.brirovio.sina.libcommon.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑马灯效果类
 */
public class TextViewEx extends FrameLayout {
    /**
     * PLAY_TYPE_NONE makes needsScroll report no overflow, so nothing moves. PLAY_TYPE_LOOP
     * restarts after each pass. PLAY_TYPE_ONCE makes one pass and then reports onScrollEnd.
     * PLAY_TYPE_TO_END moves the text only until its last character reaches the right edge.
     */
    public static final int PLAY_TYPE_NONE = 0;
    public static final int PLAY_TYPE_LOOP = 1;
    public static final int PLAY_TYPE_ONCE = 2;
    public static final int PLAY_TYPE_TO_END = 3;
    /**
     * Only setText(CharSequence, int) overwrites this, and the one-argument setText overloads
     * always pass PLAY_TYPE_LOOP.
     */
    private int playType = PLAY_TYPE_LOOP;

    /** 动画执行完毕回调 */
    public interface ScrollListener {
        void onScrollStart();
        void onScrollEnd();
    }

    /**
     * Created by ensureTextView. updateContainerLayout sets its width to the text width, so the
     * TextView keeps its full width and can be translated past the view's edge.
     */
    private FrameLayout container;
    private TextView textView;

    //文本宽度
    private int textWidth;

    /**
     * Cached result of needsScroll. It is recomputed only while needMeasure is true and is cleared
     * on detach.
     */
    private boolean scrollable;

    //是否需要计算是否跑马灯
    private boolean needMeasure;

    //动画对象
    private AnimatorSet animatorSet;

    //动画监听
    private ScrollListener scrollListener;

    //动画速度 N = ms / px 代表每移动一像素需要多少毫秒
    private long speed = 10;

    /**
     * These are the values ensureTextView applies when it first builds the TextView;
     * initAttributes may replace them from XML.
     */
    private int textColor = Color.WHITE;
    private float textSize;
    private int align;
    private boolean shadowEnabled;

    public TextViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public TextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * With no AttributeSet, every styled attribute takes its default: 12sp text, white, align 0,
     * no shadow.
     */
    public TextViewEx(Context context) {
        super(context);
        initAttributes(context, null);
    }

    /** 获取文字跑马灯动画过程长度 */
    public long getScrollDuration(int playType) {
        // This returns 0 when the text fits. Example for LOOP or ONCE with width 300, text 900 and
        // speed 10: (300 + 900) / 10 = 120. For TO_END: (900 - 300) / 10 = 60.
        int width = getMeasuredWidth();
        float textWidth = getTextDesiredWidth();
        if (width >= textWidth) {
            return 0;
        }
        switch (playType) {
            case PLAY_TYPE_NONE:
                break;
            case PLAY_TYPE_LOOP:
            case PLAY_TYPE_ONCE:
                return (long)((width + textWidth) / speed);
            case PLAY_TYPE_TO_END:
                return (long)((textWidth - width) / speed);
            default:
                return 0;
        }
        // This line is reached only for PLAY_TYPE_NONE, which breaks out of the switch.
        return 0;
    }

    public ScrollListener getScrollListener() {
        return scrollListener;
    }

    /** 获取 文字内容对象 */
    public CharSequence getText() {
        // This returns an empty string before the first setText, because the TextView is created
        // lazily.
        return textView != null ? textView.getText() : "";
    }

    /** 从 layout xml 读取属性值 */
    public void initAttributes(final Context context, AttributeSet attrs) {
        // Any failure while reading attributes is printed, and the field defaults stay in place.
        // The view is still made non-clickable.
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarqueeText);
            align = a.getInteger(R.styleable.MarqueeText_align, 0);
            // 12sp is scaled by the display's scaledDensity. The result is in pixels, which
            // matches setTextSize(COMPLEX_UNIT_PX) in ensureTextView.
            float defaultTextSize = spToPx(getContext(), 12f);
            textSize = a.getDimension(R.styleable.MarqueeText_mTextSize, defaultTextSize);
            textColor = a.getColor(R.styleable.MarqueeText_mTextColor, textColor);
            shadowEnabled = a.getBoolean(R.styleable.MarqueeText_shadowLayer, false);
            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setClickable(false);
    }

    /** 在什么时候重新测量文字是否超出父标签长度 */
    public boolean needsScroll(final CharSequence charSequence) {
        // Before the first layout getWidth() is 0, so this returns false and leaves needMeasure
        // true; the later onLayout call then measures again. Once a width is known the flag
        // clears, and later layouts reuse the cached scrollable value. The argument is never read.
        int containerWidth = getWidth();
        if (containerWidth != 0 && playType != PLAY_TYPE_NONE) {
            needMeasure = false;
            // textWidth was measured by setText. A text exactly as wide as the view does not
            // scroll.
            return textWidth > getWidth();
        }
        return false;
    }

    /**
     * 是否正在执行动画中
     */
    public boolean isAnimating() {
        return animatorSet != null && animatorSet.isRunning();
    }

    /** 原始状态下 绘制文字的宽度 */
    public float getTextDesiredWidth() {
        // This uses the TextView's paint, so setText must already have created the TextView.
        return Layout.getDesiredWidth(textView.getText(), textView.getPaint());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resetting needMeasure makes the first layout after reattaching re-check the overflow.
        // Dropping the listener means a reattached view needs a new one.
        scrollable = false;
        needMeasure = true;
        stopAnimation();
        scrollListener = null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Every layout pass may build or start the animator; a set that is already running is left
        // alone.
        updateAnimation(false);
    }

    /** 开始执行动画 */
    public void startScrolling() {
        // onScrollStart is reported even when updateAnimation finds nothing to scroll.
        updateAnimation(false);
        if (scrollListener != null) {
            scrollListener.onScrollStart();
        }
    }

    /** 手动取消动画 */
    public void stopAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
            // This puts the text back at its start position. The animator is kept, so a later
            // updateAnimation can start it again.
            textView.setTranslationX(0);
        }
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * 设置阴影
     */
    public void setShadowLayer(int textColor, float radius, float dx, float dy, int colorShadow) {
        if (textView != null) {
            this.textView.setTextColor(textColor);
            this.textView.setShadowLayer(radius, dx, dy, colorShadow);
        }
    }

    /**
     *设置滚动速度
     * @param speed  数越小滚动越快
     */
    public void setSpeed(long speed) {
        // Milliseconds per pixel. startScrollAnimation multiplies distances by it, so 500 px at 10
        // takes 5000 ms.
        this.speed = speed;
    }

    /**
     * Sets the text of the TextViewEx from a string resource
     * @param text the string resource id
     */
    public void setText(int text) {
        setText(text, PLAY_TYPE_LOOP);
    }

    public void setTextColor(String colorStr) {
        try {
            if (textView != null) {
                // An unparsable color string throws, and the exception is caught and printed,
                // leaving the color unchanged.
                int color = Color.parseColor(colorStr);
                textView.setTextColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sets the text of the TextViewEx
     * @param text the text to be shown
     * */
    public void setText(String text) {
        setText(text, PLAY_TYPE_LOOP);
    }

    /**
     * 设置文字内容
     */
    public void setText(CharSequence text, int playType) {
        // playType is stored before the same-text check. A changed mode is not treated as the
        // same text, so the animator is rebuilt for the new mode.
        boolean modeChanged = this.playType != playType;
        this.playType = playType;
        // The same text in the same mode returns early, so a running scroll is not restarted.
        // Empty text never counts as the same.
        if (!modeChanged && isSameText(text)) {
            // 如果是相同的字符串就不做处理
            return;
        }
        // The old animator was built for the old width and mode. It is cancelled, the text is
        // moved back to 0, and the field is nulled so updateAnimation builds a new one.
        if (animatorSet != null) {
            animatorSet.cancel();
            textView.setTranslationX(0);
            animatorSet = null;
        }
        ensureTextView();
        // Single-line mode keeps all overflow horizontal, which the width measurement below relies
        // on.
        textView.setSingleLine();
        textView.setText(text);
        // This is the whole text's width on one line, truncated to int. needsScroll compares it
        // with the view width, and updateContainerLayout uses it as the container width.
        textWidth = (int) Layout.getDesiredWidth(textView.getText(), textView.getPaint());
        needMeasure = true;
        updateContainerLayout();
        updateAnimation(false);
    }

    /**
     * Sets the text color of the TextViewEx from a color resource
     * @param text the color resource id
     */
    public void setTextColor(int text) {
        if (textView != null) {
            textView.setTextColor(getContext().getResources().getColor(text));
        }
    }

    /**
     * Sets the text of the TextViewEx from a string resource
     * @param text the string resource id
     */
    public void setText(int text, int playType) {
        setText(getContext().getString(text), playType);
    }

    private void updateContainerLayout() {
        // This relies on ensureTextView having already added the container, so it has FrameLayout
        // params.
        FrameLayout.LayoutParams containerLayoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        containerLayoutParams.width = textWidth;
        containerLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        container.setLayoutParams(containerLayoutParams);
    }

    /**
     * 是否相同文字内容
     */
    private boolean isSameText(CharSequence text) {
        // Only string contents are compared, so spans are ignored. Empty or null text on either
        // side counts as different.
        return textView != null && !TextUtils.isEmpty(text) && !TextUtils.isEmpty(textView.getText())
                && text.toString().compareTo(textView.getText().toString()) == 0;
    }

    private void startScrollAnimation() {
        // For LOOP and ONCE, the text leaves to the left from 0 to -width, then enters from the
        // right edge back to 0. Example with width 800, view 300 and speed 10: 8000 ms out, then
        // 3000 ms in.
        float width = getTextDesiredWidth();
        List<Animator> animatorList = new ArrayList<Animator>();
        switch (playType) {
            case PLAY_TYPE_LOOP:
            case PLAY_TYPE_ONCE:
                // PLAY START
                Animator animatorOut = ObjectAnimator.ofFloat(textView, "translationX",
                        0f, -width);
                animatorOut.setDuration((long)(width * speed));
                // NEW START
                Animator animatorIn = ObjectAnimator.ofFloat(textView,	"translationX",
                        getMeasuredWidth(), 0f);
                animatorIn.setDuration(getMeasuredWidth() * speed);
                animatorList.add(animatorOut);
                animatorList.add(animatorIn);
                break;
            case PLAY_TYPE_TO_END:
            default:
                // NONE and unknown types also take this branch. It moves only the overflow: text
                // 800 in a view of 300 gives a distance of 500 and 5000 ms. A negative distance
                // returns without creating an animator.
                int distance = (int)(width - getWidth());
                if (distance < 0) {
                    return;
                }
                Animator animatorOutEnd = ObjectAnimator.ofFloat(textView, "translationX",
                        0f, -distance);
                animatorOutEnd.setDuration(distance * speed);
                animatorList.add(animatorOutEnd);
                break;
        }
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorList);
        // The linear interpolator keeps the pixels-per-millisecond rate constant across the whole
        // pass.
        animatorSet.setInterpolator(new LinearInterpolator());
        // The first pass waits 1 s. The loop branch raises the delay to 8 s for every later pass.
        animatorSet.setStartDelay(1000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            // An AnimatorSet reports onAnimationEnd after onAnimationCancel, so this flag stops a
            // cancelled loop from restarting itself.
            private boolean isCancel;
            @Override
            public void onAnimationStart(Animator animation) {
                isCancel = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ONCE, TO_END and NONE report the end to the listener; only LOOP restarts.
                if (playType != PLAY_TYPE_LOOP) {
                    // 动画执行结束回调
                    if (scrollListener != null)
                        scrollListener.onScrollEnd();
                } else {
                    if (playType == PLAY_TYPE_LOOP && !isCancel) {
                        // The forced updateAnimation call restarts this same set even though the
                        // set is still in its end callback.
                        animatorSet.setStartDelay(8000L);
                        updateAnimation(true);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // 动画被取消
                textView.setTranslationX(0);
                isCancel = true;
            }
        });

    }

    private void updateAnimation(boolean force) {
        // Overflow is checked only for a new text or after a detach. Otherwise the cached
        // scrollable value is used.
        if (needMeasure) {
            scrollable = needsScroll(getText());
        }
        if (scrollable) {
            // The animator is built once and then reused until setText nulls it for a new text or
            // mode.
            if (animatorSet == null) {
                startScrollAnimation();
            }
            // force is true only from the loop's end callback. Otherwise a running set is left
            // alone, so repeated layouts do not restart it.
            if (force || !animatorSet.isRunning()) {
                animatorSet.start();
            }
        } else if (!force) {
            if (animatorSet != null) {
                animatorSet.cancel();
            }
        }
    }

    /**
     * 创建文字控件
     */
    private void ensureTextView() {
        // The views are built once, and later setText calls reuse them, so the XML attributes are
        // applied only here.
        if (textView == null) {
            textView = new TextView(getContext());
            if (shadowEnabled) {
                textView.setShadowLayer(1.5f, 1.5f, 1.5f, Color.BLACK);
            }
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // align from XML is passed straight to setTextAlignment.
            textView.setTextAlignment(align);
            container = new FrameLayout(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            container.addView(textView, params);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            addView(container);
        }
    }

    private float spToPx(Context context, Float sp) {
        // scaledDensity includes the user's font scale. For example, 12sp at a scaledDensity of 3
        // gives 36 px.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

}
