/*
 * Shows a row of five speed choices, keeps one of them highlighted and reports the chosen
 * multiplier to a listener. initView inflates the row, selects the 1x label and routes every label
 * click to onClick. onClick clears the previous selection, then selects and backgrounds the
 * clicked label and passes on its fixed speed value. Clicks are ignored while no listener is set,
 * so the visible choice never changes without being reported.
 */
package com.dravonia.myshortvideo.widget.videowidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravonia.myshortvideo.R;

public class RecordSpeedBar extends LinearLayout implements View.OnClickListener {
    private TextView speed03Text;
    private TextView speed05Text;
    private TextView speed1Text;
    private TextView speed15Text;
    private TextView speed2Text;
    /**
     * The currently highlighted label. It starts as the 1x label, so onClick always has a previous
     * selection to clear.
     */
    private View selectedView;
    private OnRecordSpeedListener speedListener;

    public RecordSpeedBar(Context context) {
        this(context, null);
    }

    public RecordSpeedBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordSpeedBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_record_speed_bar, this, true);
        LinearLayout speedLayout = findViewById(R.id.ll_video_speed);
        speed03Text = findViewById(R.id.record_speed_0_3);
        speed05Text = findViewById(R.id.record_speed_0_5);
        speed1Text = findViewById(R.id.record_speed_1);
        speed15Text = findViewById(R.id.record_speed_1_5);
        speed2Text = findViewById(R.id.record_speed_2);
        // 1x starts selected but without the clip_white_6 background, which is applied only after
        // a click.
        speed1Text.setSelected(true);
        selectedView = speed1Text;
        speed03Text.setOnClickListener(this);
        speed05Text.setOnClickListener(this);
        speed1Text.setOnClickListener(this);
        speed15Text.setOnClickListener(this);
        speed2Text.setOnClickListener(this);



    }

    @Override
    public void onClick(View v) {
        // Returning before any change keeps the highlight in line with what the listener was last
        // told.
        if (speedListener == null) return;

        //reset prev selected view background
        selectedView.setBackgroundResource(0);
        selectedView.setSelected(false);
        // Each id maps to a fixed multiplier of 0.3, 0.5, 1.0, 1.5 or 2.0. Any other id leaves
        // selectedView unchanged, so the old label loses its selected state but gets its
        // background back below.
        int viewId = v.getId();
        if (viewId == R.id.record_speed_0_3) {
            speed03Text.setSelected(true);
            selectedView = speed03Text;
            speedListener.onSpeedSelected(speed03Text, 0.3f);
        } else if (viewId == R.id.record_speed_0_5) {
            speed05Text.setSelected(true);
            selectedView = speed05Text;
            speedListener.onSpeedSelected(speed05Text, 0.5f);
        } else if (viewId == R.id.record_speed_1) {
            speed1Text.setSelected(true);
            selectedView = speed1Text;
            speedListener.onSpeedSelected(speed1Text, 1.0f);
        } else if (viewId == R.id.record_speed_1_5) {
            speed15Text.setSelected(true);
            selectedView = speed15Text;
            speedListener.onSpeedSelected(speed15Text, 1.5f);
        } else if (viewId == R.id.record_speed_2) {
            speed2Text.setSelected(true);
            selectedView = speed2Text;
            speedListener.onSpeedSelected(speed2Text, 2.0f);
        }
        //set current selected view background
        selectedView.setBackgroundResource(R.drawable.clip_white_6);
    }

    public void setOnRecordSpeedListener(OnRecordSpeedListener listener) {
        this.speedListener = listener;
    }

    /**
     * Receives the clicked label and its speed. It fires on every handled click, including a
     * repeat click on the current choice.
     */
    public interface OnRecordSpeedListener {
        void onSpeedSelected(View speedView, float speed);
    }
}
