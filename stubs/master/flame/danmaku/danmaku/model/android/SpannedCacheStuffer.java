// Stand-in for the DanmakuFlameMaster danmaku (bullet comment) library, not served by any registry here.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** Measures an item's text on one line and draws it with its padding. */
public class SpannedCacheStuffer extends BaseCacheStuffer {

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        String text = danmaku.text == null ? "" : danmaku.text.toString();
        if (danmaku.textSize > 0) {
            paint.setTextSize(danmaku.textSize);
        }
        danmaku.paintWidth = paint.measureText(text) + 2 * danmaku.padding;
        danmaku.paintHeight = paint.getTextSize() + 2 * danmaku.padding;
    }

    /**
     * Draws no outline, unlike DanmakuFlameMaster, whose stuffer strokes the text here.
     */
    @Override
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
    }

    @Override
    public void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint, boolean fromWorkerThread) {
        paint.setColor(danmaku.textColor);
        canvas.drawText(lineText, left + danmaku.padding, top + danmaku.padding - paint.ascent(), paint);
    }

    @Override
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }
}
