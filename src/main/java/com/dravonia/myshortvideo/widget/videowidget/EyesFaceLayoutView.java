/*
 * Inflates a layout with two BubbleSeekBar controls and relays each bar's progress callbacks to a
 * listener that the owner registers separately for the eyes bar and the face bar. Every
 * constructor routes to initView, which inflates the layout, looks up both bars and installs inner
 * listeners on them once. Those inner listeners read eyesListener and faceListener each time an
 * event arrives. A setter can therefore be called before or after inflation, replaced later, or
 * given null to stop forwarding, all without touching the bars themselves.
 */
package com.dravonia.myshortvideo.widget.videowidget;

import android.content.Context;
import android.util.AttributeSet;

import com.repo.BubbleSeekBar;
import com.dravonia.myshortvideo.R;
import com.dravonia.myshortvideo.widget.BottomLayout;

public class EyesFaceLayoutView extends BottomLayout {
    private BubbleSeekBar eyesSeekBar;
    private BubbleSeekBar faceSeekBar;
    /**
     * Callback for the eyes bar; while it is null, eyes-bar events are dropped. It is read on
     * every event, so replacing it takes effect on the next callback.
     */
    private BubbleSeekBar.OnProgressChangedListener eyesListener;
    private BubbleSeekBar.OnProgressChangedListener faceListener;

    public EyesFaceLayoutView(Context context) {
        this(context, null);
    }

    public EyesFaceLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EyesFaceLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflation has to come before the findViewById lookups below, otherwise both bars are
        // null and bindListeners fails on them.
        inflate(getContext(), R.layout.view_eyes_face_layout, this);
        faceSeekBar = findViewById(R.id.sb_face);
        eyesSeekBar = findViewById(R.id.sb_eyes);
        bindListeners();
    }

    private void bindListeners() {
        // Each inner listener forwards all three callbacks with their arguments unchanged,
        // checking the field on every call because the owner may not have registered a listener
        // yet.
        faceSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                if (faceListener != null)
                    faceListener.onProgressChanged(bubbleSeekBar, i, v, b);
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {
                if (faceListener != null)
                    faceListener.getProgressOnActionUp(bubbleSeekBar, i, v);
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                if (faceListener != null)
                    faceListener.getProgressOnFinally(bubbleSeekBar, i, v, b);
            }
        });

        eyesSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                if (eyesListener != null)
                    eyesListener.onProgressChanged(bubbleSeekBar, i, v, b);
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {
                if (eyesListener != null)
                    eyesListener.getProgressOnActionUp(bubbleSeekBar, i, v);
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                if (eyesListener != null)
                    eyesListener.getProgressOnFinally(bubbleSeekBar, i, v, b);
            }
        });

    }

    /**
     * Only swaps where eyes-bar events are forwarded; the bar keeps the inner listener installed
     * in bindListeners.
     */
    public void setOnEyesProgressChangedListener(BubbleSeekBar.OnProgressChangedListener listener) {
        this.eyesListener = listener;
    }

    public void setOnFaceProgressChangedListener(BubbleSeekBar.OnProgressChangedListener listener) {
        this.faceListener = listener;
    }

}
