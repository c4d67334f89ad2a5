/*
 * Wraps BubbleSeekBar's listener so that handlers receive this subclass rather than the base bar
 * and need no cast. setOnProgressChangedListener builds one base listener that forwards each of
 * the three base callbacks to its counterpart in the nested interface.
 */
package sensetime.senseme.com.effects.view;

import android.content.Context;
import android.util.AttributeSet;

import com.repo.BubbleSeekBar;

/** The beauty strength bar: a BubbleSeekBar whose listener is handed this bar. */
public class BubbleSeekBarEx extends BubbleSeekBar {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBarEx bubbleSeekBarEx, int progress, float progressFloat, boolean fromUser);

        void onProgressReleased(BubbleSeekBarEx bubbleSeekBarEx, int progress, float progressFloat);

        void onProgressSettled(BubbleSeekBarEx bubbleSeekBarEx, int progress, float progressFloat, boolean fromUser);
    }

    public BubbleSeekBarEx(Context context) {
        this(context, null);
    }

    public BubbleSeekBarEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangedListener(final OnProgressChangedListener listener) {
        // A null listener clears the base bar's listener. Any other listener is wrapped in an
        // adapter that holds it.
        setOnProgressChangedListener(listener == null ? null : new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bar, int progress, float progressFloat, boolean fromUser) {
                listener.onProgressChanged(BubbleSeekBarEx.this, progress, progressFloat, fromUser);
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bar, int progress, float progressFloat) {
                // The base's action-up callback becomes onProgressReleased.
                listener.onProgressReleased(BubbleSeekBarEx.this, progress, progressFloat);
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bar, int progress, float progressFloat, boolean fromUser) {
                // The base's final callback becomes onProgressSettled, and fromUser passes through
                // unchanged.
                listener.onProgressSettled(BubbleSeekBarEx.this, progress, progressFloat, fromUser);
            }
        });
    }
}
