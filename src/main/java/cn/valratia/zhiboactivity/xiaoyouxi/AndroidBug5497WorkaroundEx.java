/*
 * Watches global layout of a content view and, when the visible window frame shrinks (for example,
 * when the soft keyboard opens), scrolls the content up instead of resizing it. assistActivity
 * registers the listener. Each layout pass compares the visible height with the last one seen and
 * acts only when it changes. The listener reaches its owner through a WeakReference, and detach
 * removes it. The content view's parent must be a FrameLayout.
 */
package cn.valratia.zhiboactivity.xiaoyouxi;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import cn.valratia.activity.custom.MyApplication;

import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.lang.ref.WeakReference;

public class AndroidBug5497WorkaroundEx {
    LayouWatch layoutWatcher;
    private View contentView;
    private int previousHeight;
    private ViewGroup.LayoutParams layoutParams;

    private AndroidBug5497WorkaroundEx(View contentView) {
        this.contentView = contentView;
        layoutWatcher = new LayouWatch(new WeakReference<>(this));
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutWatcher);
        // This cast throws if the view's layout params are not FrameLayout.LayoutParams.
        layoutParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
    }

    public static AndroidBug5497WorkaroundEx assistActivity(View content) {
        return new AndroidBug5497WorkaroundEx(content);
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    // Scrolls the content up when the keyboard covers more than a quarter of the parent
    private void possiblyResizeChildOfContent() {
        int usableHeight = computeUsableHeight();
        if (usableHeight != previousHeight) {
            int parentHeight = ((FrameLayout)contentView.getParent()).getHeight();
            // Example: parent 1920 px, usable 1000 px, 20 dp at density 3 = 60 px; the difference
            // is 860, which exceeds 480, so the view scrolls by 860.
            int heightDifference = parentHeight - usableHeight - ZhiboUIUtils.dp2px(MyApplication.application,20);
            if (heightDifference > (parentHeight / 4)) {
                contentView.scrollTo(0,heightDifference);
            } else {
                contentView.scrollTo(0, 0);
            }
            // previousHeight starts at 0, so the first layout pass always runs this check.
            previousHeight = usableHeight;
        }

    }

    public void detach(){
        if (contentView!=null)
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutWatcher);
    }

    static class LayouWatch implements ViewTreeObserver.OnGlobalLayoutListener
    {
        WeakReference< AndroidBug5497WorkaroundEx> owner ;
        public LayouWatch(WeakReference<AndroidBug5497WorkaroundEx> owner )
        {
            this.owner = owner ;
        }
        @Override
        public void onGlobalLayout() {
            // The owner may already be garbage-collected; in that case the call is skipped.
            if( owner.get() == null)
                return;
            // Any exception thrown here, such as a failed cast of the parent, is swallowed
            // silently.
            try {
               owner.get().possiblyResizeChildOfContent();
            }
            catch (Exception e)
            { }
        }
    }
}
