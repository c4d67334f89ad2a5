/*
 * Wraps a SeekBar with a text label and maps its integer progress to a float value. Under
 * START_LEFT, progress 0..100 is 0..1. Under START_CENTER, progress 0..200 is offset by 100 to
 * give -1..1. Every progress change, whether from the user or from setValue, refreshes the label
 * and reaches the listener with the fromUser flag.
 */
package syvavan.senseme.com.effects.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A strength slider with its value shown beside it. Values run 0..1 (START_LEFT) or -1..1
 * (START_CENTER), shown as -100..100.
 */
public class TextThumbSeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    public enum Type {
        START_LEFT,
        START_CENTER
    }

    public interface Listener {
        void onProgressChanged(SeekBar seekBar, float value, boolean isUserScroll);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    private final SeekBar seekBar;
    private final TextView valueText;
    private Type type = Type.START_LEFT;
    private Listener listener;

    public TextThumbSeekBar(Context context) {
        this(context, null);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        valueText = new TextView(context);
        valueText.setTextColor(0xFFFFFFFF);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(valueText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(this);
        showValue();
    }

    public void setShowType(Type type) {
        // The value is read under the old type before the max and offset change, so it is kept:
        // 0.5 is progress 50 under START_LEFT and 150 under START_CENTER.
        float value = getValue();
        this.type = type;
        seekBar.setMax(type == Type.START_CENTER ? 200 : 100);
        setValue(value);
    }

    /** Shows value without telling the listener that the user moved the slider. */
    public void setValue(float value) {
        int progress = Math.round(value * 100) + (type == Type.START_CENTER ? 100 : 0);
        // Out-of-range values are clamped: 1.4 under START_LEFT rounds to 140 and is clamped to
        // progress 100.
        seekBar.setProgress(Math.max(0, Math.min(seekBar.getMax(), progress)));
        // Called directly because setProgress does not report an unchanged progress, and the label
        // must still follow a type change.
        showValue();
    }

    public float getValue() {
        // For example, progress 70 under START_CENTER gives (70 - 100) / 100 = -0.3.
        return (seekBar.getProgress() - (type == Type.START_CENTER ? 100 : 0)) / 100f;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void showValue() {
        valueText.setText(String.valueOf(Math.round(getValue() * 100)));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        showValue();
        if (listener != null) {
            // Changes made by setValue arrive here too, with fromUser false.
            listener.onProgressChanged(seekBar, getValue(), fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStopTrackingTouch(seekBar);
        }
    }
}
