/*
 * Scrolls a single line of text sideways with scrollTo, driven by a Handler message instead of an
 * animator. startScroll measures the text, resets the offset and posts START_MOVE. Each message
 * moves the offset by scrollStep and wraps it back to 0 once it passes the text width plus the
 * view width. While running is true it reposts itself after 32 ms, or 8 s after a wrap. With loop
 * false, the chain stops and reports onScrollEnd once the offset passes the overflow distance. The
 * handler holds the view through a WeakReference, and stopScroll, also run on detach, removes
 * pending messages.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.ref.WeakReference;

public class TextViewEx2 extends AppCompatTextView {
    /**
     * The one-argument constructor uses this as pixels. The XML constructor converts it as dp, so
     * 2 becomes 6 px at density 3.
     */
    public static final int DEFAULT_STEP = 2;//滚动步长
    /**
     * This is the only message code that MyHandler acts on.
     */
    public static final int START_MOVE = 17;//启动滚动，相当于一个标志

    private Context context;

    private int scrollOffset;//滚动偏移位置
    private int scrollStep = DEFAULT_STEP;//滚动步长
    /**
     * The first tick after setloopAndText recomputes this; the scroll loop itself never reads it.
     */
    private int scrollTime = -1;//滚动动画时间，-1 表示尚未计算
    private boolean loop = true;//是否永久滚动

    /**
     * This is refreshed from getMeasuredWidth on every tick.
     */
    private int measuredWidth;//控件测量宽度
    private int textWidth;//文本长度
    /**
     * This is recomputed only on a tick where textChanged is set.
     */
    private boolean overflow;//是否激活滚动
    private boolean textChanged;//文本是否改变
    private CharSequence scrollText;

    /**
     * Cleared by stopScroll, which ends the repost chain on its next tick.
     */
    private boolean running = true;//是否开启滚动动画

    private ScrollListener scrollListener;

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 2dp at density 2.75 gives 5.5 + 0.5, which is 6.
        return (int) (dp * density + 0.5f);
    }

    public static class MyHandler extends Handler {
        /**
         * Pending delayed messages hold the handler, so the weak reference lets the view be
         * collected. A cleared reference makes the tick do nothing.
         */
        WeakReference<TextViewEx2> owner;

        public MyHandler(TextViewEx2 owner) {
            this.owner = new WeakReference<>(owner);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == START_MOVE && owner != null && owner.get() != null) {
                TextViewEx2 textView = owner.get();
                //刷新控件测量宽度
                textView.measuredWidth = textView.getMeasuredWidth();
                //scrollTime为默认值（-1）则使用文本长度 + 控件长度，保证滚动匀速
                if (textView.scrollTime == -1) {
                    // Example with text 600, view 300 and step 6: (900 / 6) * 32 = 4800 ms.
                    // Integer division drops any remainder.
                    textView.scrollTime = (textView.textWidth + textView.getWidth()) / textView.scrollStep * 32;
                }
                // The offset from the previous tick is applied before it is advanced, so the first
                // tick draws offset 0.
                textView.scrollTo(textView.scrollOffset, 0);
                //检测控件是否激活滚动动画
                if (textView.textChanged) {
                    textView.overflow = textView.checkOverflow(textView.getText());
                }
                if (textView.overflow) {
                    //当滚动偏移位置超过文本长度+控件长度时，从头开始
                    if (textView.scrollOffset > textView.textWidth + textView.measuredWidth) {
                        // Resetting to 0 makes the repost below wait 8000 ms before the next pass.
                        textView.scrollOffset = 0;
                    } else if (!textView.loop) {
                        //文本长度 - 控件测量宽度 计算滚动偏移位置是否停止
                        int offset = Math.abs(textView.textWidth - textView.measuredWidth);
                        // With text 600 and view 300, the chain ends once the offset passes 300.
                        // Nothing is reposted, so the text stays scrolled.
                        if (textView.scrollOffset > offset) {
                            if (textView.scrollListener != null) {
                                textView.scrollListener.onScrollEnd();
                            }
                            return;
                        }
                        textView.scrollOffset += textView.scrollStep;
                    } else {
                        textView.scrollOffset += textView.scrollStep;
                    }

                    // Without a repost, no further ticks happen until startScroll is called again.
                    if (textView.running) {
                        //动画循环
                        //scrollOffset == 0 -> 本次循环结束，8秒后再次循环
                        textView.handler.sendEmptyMessageDelayed(START_MOVE,
                                textView.scrollOffset == 0 ? 8000 : 32);
                    }
                }
            }

        }
    }

    private MyHandler handler;


    /**
     *
     * @param delayMillis 延迟开启滚动动画
     */
    public boolean startScroll(long delayMillis) {
        //开启动画时，确定滚动的文本
        scrollText = getText();
        Paint paint = getPaint();
        //获取文字长度
        textWidth = (int) paint.measureText(scrollText, 0, scrollText.length());
        scrollOffset = 0;
        running = true;
        textChanged = true;
        // Removing queued messages first stops two tick chains from running at once and stepping
        // at double speed.
        handler.removeMessages(START_MOVE);
        // The result is whether the message was queued.
        boolean messageStatus = handler.sendEmptyMessageDelayed(START_MOVE, delayMillis);
        if (scrollListener != null) {
            scrollListener.onScrollStart();
        }
        return messageStatus;
    }

    public boolean startScrollImmediately() {
        return startScroll(0);
    }

    /**
     * 停止滚动动画
     */
    public void stopScroll() {
        running = false;
        if (handler != null) {
            handler.removeMessages(START_MOVE);
        }
        if (scrollListener != null) {
            scrollListener.onScrollEnd();
        }
    }

    /**
     * 判断textview的文本长度是否超过控件测量宽度
     */
    public boolean checkOverflow(CharSequence text) {
        // This measures scrollText, the text captured by startScroll or setloopAndText, not
        // necessarily the current getText().
        textChanged = false;
        Paint paint = getPaint();
        textWidth = (int) paint.measureText(scrollText, 0, scrollText.length());
        return textWidth > getWidth();
    }

    public float getTextWidth() {
        Paint paint = this.getPaint();
        String str = this.getText().toString();
        // This measures the current getText() as a float, independent of scrollText.
        float dis_width = paint.measureText(str);
        return dis_width;
    }

    public interface ScrollListener {
        void onScrollStart();
        void onScrollEnd();
    }

    public ScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setStep(int step) {
        scrollStep = step;
    }

    public void init(Context context) {
        this.context = context;
        // The handler must exist before startScroll or stopScroll posts or removes messages; both
        // constructors call this.
        this.handler = new MyHandler(this);
    }

    /**
     * 计算滚动所需时间
     * @return 时刻
     */
    public long calcScrollDuration() {
        int width = getMeasuredWidth();
        float width_text = getTextWidth();
        // Only the overflow distance is counted, not a wrap. Example with view 300, text 600 and
        // step 6: 300 / 6 = 50 ticks, giving 1600 ms.
        if (width >= width_text) return 0;
        int mXscroll = (int) (width_text - width);//超出的距离
        int j = mXscroll / scrollStep;//滚动次数
        return j * 32;
    }

    public void setloopAndText(boolean loop, CharSequence text) {
        this.loop = loop;
        // -1 makes the next tick recompute scrollTime for the new text width.
        this.scrollTime = -1;
        this.scrollOffset = 0;
        // Null or empty text becomes an empty string, so the measurement below has a non-null
        // text.
        this.scrollText = TextUtils.isEmpty(text) ? "" : text;
        Paint paint = getPaint();
        //获取文字长度
        textWidth = (int) paint.measureText(scrollText, 0, scrollText.length());
        // This makes the next tick re-check whether the new text overflows.
        textChanged = true;
        setText(scrollText);
        postInvalidate();
    }

    public int getScrollTime() {
        return scrollTime;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching also reports onScrollEnd through stopScroll.
        stopScroll();
    }

    public TextViewEx2(Context context) {
        super(context);
        // scrollStep keeps DEFAULT_STEP as raw pixels here.
        init(context);
    }

    public TextViewEx2(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollStep = dpToPx(context, DEFAULT_STEP);
        init(context);
    }
}
