/*
 * Parses the notify's point list and replaces any earlier drawing with a new full-size overlay on
 * the root layout. It puts one icon on each valid point, scaled from the sender's canvas to the
 * root's current size. A hide task removes the overlay after 4 s, and each new show restarts that
 * timer. release also cancels the pending hide.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.info.InfoGiftNotify;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows a hand-drawn gift: the sender's points ([[x,y],...] on a canvas of the given size) are
 * scaled to the room view and a gift icon is placed on each, for a few seconds.
 */
public class DIYGiftDisplayWrap {

    private static final long SHOW_MILLIS = 4000;
    private static final int ICON_DP = 24;

    private final Activity activity;
    private final ViewGroup rootLayout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout drawLayer;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            clear();
        }
    };

    public DIYGiftDisplayWrap(Activity activity, ViewGroup rootLayout) {
        this.activity = activity;
        this.rootLayout = rootLayout;
    }

    public void show(InfoGiftNotify giftNotify) {
        // With nothing to draw, an earlier drawing stays and its timer keeps running.
        if (TextUtils.isEmpty(giftNotify.getDrawPoints())) {
            return;
        }
        JSONArray points;
        try {
            points = new JSONArray(giftNotify.getDrawPoints());
        } catch (JSONException e) {
            return;
        }
        // Parsing happens before clear, so bad JSON leaves the current drawing untouched.
        clear();
        drawLayer = new FrameLayout(activity);
        rootLayout.addView(drawLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Read at show time. Before layout both are 0, so the scale is 0 and every icon is centred
        // on the top-left corner.
        int width = rootLayout.getWidth();
        int height = rootLayout.getHeight();
        // A non-positive canvas size leaves points unscaled. Example: canvas width 360 and root
        // width 1080 give 3.0, so x 100 maps to 300.
        float scaleX = giftNotify.getCanvasWidth() > 0 ? (float) width / giftNotify.getCanvasWidth() : 1f;
        float scaleY = giftNotify.getCanvasHeight() > 0 ? (float) height / giftNotify.getCanvasHeight() : 1f;
        int iconSize = (int) (ICON_DP * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < points.length(); i++) {
            JSONArray point = points.optJSONArray(i);
            // Entries that are not arrays of at least two values are skipped; extra values are
            // ignored.
            if (point == null || point.length() < 2) {
                continue;
            }
            ImageView icon = new ImageView(activity);
            icon.setImageResource(R.drawable.zhibo_default);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(iconSize, iconSize);
            // Centres the icon on the point: with iconSize 72 (24 dp at density 3.0) and scaled x
            // 300, the left margin is 264.
            lp.leftMargin = (int) (point.optDouble(0) * scaleX) - iconSize / 2;
            lp.topMargin = (int) (point.optDouble(1) * scaleY) - iconSize / 2;
            drawLayer.addView(icon, lp);
        }
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, SHOW_MILLIS);
    }

    /** The number of gift icons on screen now. */
    public int getShownCount() {
        return drawLayer == null ? 0 : drawLayer.getChildCount();
    }

    private void clear() {
        if (drawLayer != null) {
            rootLayout.removeView(drawLayer);
            drawLayer = null;
        }
    }

    public void release() {
        handler.removeCallbacks(hideTask);
        clear();
    }
}
