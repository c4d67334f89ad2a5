package com.brirovio.sina.libcommon.widget.ownerdraw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

/**
 * Draws one line of text inside its bounds, aligned left, right or centered, and vertically
 * centered from the font metrics. Left-aligned text wider than the view moves left by 3 pixels
 * each drawn frame and restarts from the right edge once it has fully passed.
 */
public class TextNodeView extends BaseView {

    public static final int ALING_LEFT = 0;
    public static final int ALING_RIGHT = 1;
    public static final int ALING_CENTER = 2;

    private String text = "";
    private int textWidth;
    private int textOffset;
    private int align = ALING_LEFT;

    private final Paint.FontMetricsInt fontMetrics;

    public TextNodeView(float x, float y, float width, float height, int textsize, Typeface typeface) {
        super(x, y, width, height);

        // textsize is given in dp. The font metrics below are taken once, after the size and
        // typeface are set.
        paint.setTextSize(OwnerDraw.dpToPx(textsize));
        paint.setShadowLayer(3.0f,
                2.0f,
                2.0f,
                Color.parseColor("#7e6ff2"));
        paint.setTypeface(typeface);
        fontMetrics = paint.getFontMetricsInt();

        this.setClipToBounds(true);

    }

    public void setAlign(int align) {
        this.align = align;
    }

    public void setText(String s) {
        this.setTextAndColor(s, "#ffffff");
    }

    /**
     * Measures the width used for alignment and scrolling, and restarts the scroll.
     * Color.parseColor throws IllegalArgumentException on an unknown color string.
     */
    public void setTextAndColor(String s, String color) {
        text = s;
        textOffset = 0;
        Rect r = new Rect();
        paint.getTextBounds(text.toCharArray(), 0, text.length(), r);

        paint.setColor(Color.parseColor(color));
        textWidth = r.width();
    }

    @Override
    protected boolean drawContent(Canvas canvas) {
        super.drawContent(canvas);

        applyAlpha();

        if (TextUtils.isEmpty(text))
            return false;
        int height = (int) getHeight();
        int width = (int) getWidth();


        // Baseline that centers the glyph box; top is negative, so height 40, top -30 and bottom 8
        // give (40 + 30 - 8) / 2 = 31.
        float dy = (height - fontMetrics.top - fontMetrics.bottom) / 2;

        if (align == ALING_RIGHT) {
            canvas.drawText(text, getAbsoluteX() + width - textWidth, getAbsoluteY() + dy, paint);
            // Right-aligned text returns here. Centered text is drawn without textOffset, so only
            // left alignment shows the scroll.
            return true;
        } else if (align == ALING_CENTER) {
            canvas.drawText(text, getAbsoluteX() + (width - textWidth) / 2, getAbsoluteY() + dy, paint);
        } else {
            canvas.drawText(text, textOffset + getAbsoluteX(), getAbsoluteY() + dy, paint);
        }

        // text wider than the view: scroll it left, then restart from the right edge
        int margin = 2;
        int untilOffset = textWidth - (width - margin);
        // Scrolls only when the text is wider than the width minus the 2 px margin; with width 100
        // and textWidth 150 the overflow is 52.
        if (untilOffset <= 0) return true;

        if (textOffset < -1 * textWidth) {
            // Once the whole text has left on the left side, it restarts just past the right edge.
            textOffset = width + 6;
        } else {
            textOffset = textOffset - 3;
        }

        return true;
    }

}
