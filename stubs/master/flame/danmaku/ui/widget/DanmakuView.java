// Stand-in for the DanmakuFlameMaster danmaku (bullet comment) library, not served by any registry here.
// A plain view: it keeps the items, runs a clock from start() and draws the items that are due,
// scrolling right to left, one per line up to the context's line limit.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private final Danmakus items = new Danmakus();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private DanmakuContext config;
    private DrawHandler.Callback callback;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private long startUptime;
    private long pausedAt;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the parser's items and calls prepared() right away on the calling thread. The library
     * loads them on its own draw thread and calls prepared() from there.
     */
    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        final float density = getResources().getDisplayMetrics().density;
        parser.setConfig(config).setDisplayer(new IDisplayer() {
            @Override
            public float getDensity() {
                return density;
            }
        });
        items.clear();
        for (BaseDanmaku item : parser.getDanmakus().getCollection()) {
            items.addItem(item);
        }
        prepared = true;
        if (callback != null) {
            callback.prepared();
        }
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void start() {
        started = true;
        paused = false;
        startUptime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    public void pause() {
        if (started && !paused) {
            paused = true;
            pausedAt = getCurrentTime();
        }
    }

    @Override
    public void resume() {
        if (started && paused) {
            paused = false;
            startUptime = SystemClock.uptimeMillis() - pausedAt;
            invalidate();
        }
    }

    @Override
    public void release() {
        started = false;
        prepared = false;
        items.clear();
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        items.addItem(item);
        invalidate();
    }

    @Override
    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
        if (remeasure) {
            item.paintWidth = -1;
            item.paintHeight = -1;
        }
        invalidate();
    }

    @Override
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        items.clear();
        invalidate();
    }

    @Override
    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        return paused ? pausedAt : SystemClock.uptimeMillis() - startUptime;
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing in this stub. In the library, true draws a frame-rate reading on the view.
     */
    @Override
    public void showFPS(boolean show) {
    }

    /**
     * Does nothing in this stub. In the library, true makes items draw through bitmap caches.
     */
    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    /** The items on screen at the current time. */
    public List<BaseDanmaku> getCurrentVisibleDanmakus() {
        List<BaseDanmaku> shown = new ArrayList<BaseDanmaku>();
        long now = getCurrentTime();
        for (BaseDanmaku item : items.getCollection()) {
            if (item.isShownAt(now)) {
                shown.add(item);
            }
        }
        return shown;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started || config == null) {
            return;
        }
        long now = getCurrentTime();
        timer.update(now);
        if (callback != null) {
            callback.updateTimer(timer);
        }
        Integer maxLines = config.maximumLines.get(BaseDanmaku.TYPE_SCROLL_RL);
        float top = 0;
        int line = 0;
        for (BaseDanmaku item : getCurrentVisibleDanmakus()) {
            if (maxLines != null && line >= maxLines) {
                break;
            }
            if (!item.isMeasured()) {
                config.cacheStuffer.prepare(item, false);
                paint.setTextSize(item.textSize > 0 ? item.textSize * config.scaleTextSize : paint.getTextSize());
                config.cacheStuffer.measure(item, paint, false);
                if (callback != null) {
                    callback.danmakuShown(item);
                }
            }
            float progress = (now - item.getTime()) / (float) Math.max(1, item.getDuration());
            float left = getWidth() - progress * (getWidth() + item.paintWidth);
            config.cacheStuffer.drawBackground(item, canvas, left, top);
            config.cacheStuffer.drawText(item, item.text == null ? "" : item.text.toString(), canvas, left, top, paint, false);
            top += item.paintHeight;
            line++;
        }
        if (!paused) {
            postInvalidateOnAnimation();
        }
    }
}
