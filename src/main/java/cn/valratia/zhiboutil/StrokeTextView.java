/*
 * Draws text with an outline by keeping a second, off-screen TextView whose paint strokes the
 * glyph edges and drawing it beneath this view's normal fill text. The copy receives the same text
 * (in onMeasure), measure specs, layout bounds and layout params, so both sets of glyphs line up.
 */
package cn.valratia.zhiboutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnevia.live.R;

public class StrokeTextView extends TextView {
    private TextView strokeView = null;

    public StrokeTextView(Context context){
        super(context);
        strokeView = new TextView(context);
        setupStroke();
    }

    // 设置描边
    public void setupStroke(){
        TextPaint paint = strokeView.getPaint();
        // A stroke width of 6 pixels is centred on each glyph edge, so about 3 pixels show outside
        // the fill once the normal text is drawn on top.
        paint.setStrokeWidth(6);
        paint.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(getResources().getColor(R.color.border_text));
        // Gravity is copied only here, so a later setGravity on this view is not passed on to the
        // outline copy.
        strokeView.setGravity(getGravity());
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first so the fill text covers the inner half of the stroke;
        // reversing the order would thin the letters.
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence cs = strokeView.getText();
        // The text is copied here because setText is not overridden; a redraw is posted so the
        // outline follows the new text.
        if ((null == cs) || (!cs.equals(getText()))) {
            strokeView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.strokeView = new TextView(context, attrs);
        setupStroke();
    }

    public  StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.strokeView = new TextView(context, attrs, defStyle);
        setupStroke();
    }
}
