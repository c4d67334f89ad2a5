/*
 * Shows a follow prompt for a live anchor one minute after setAnchor. A one-shot Handler timer
 * builds a bottom PopupWindow with the anchor's avatar, name and nobility badge and a follow
 * button. If popups are disallowed when the timer fires, the showing is counted in pendingCount
 * and replayed by setPopupAllowed(true). Follow clicks and dismissals go to the OnDismissListener,
 * and release cancels the timer and drops the listener and handler.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.lang.ref.WeakReference;

public class FollowTipPopupWin {
    private final Context context;
    private ZhuboInfo.AnchorInfo anchor;
    /**
     * Held weakly; used only as the view whose window hosts the popup.
     */
    private final WeakReference<View> anchorRef;
    private OnDismissListener dismissListener;

    private SimpleDraweeView headView;
    private ImageView rankView;
    private TextView nameView;
    private Handler handler;
    private Runnable timerTask;
    /**
     * 60 * 1000 = 60000 ms, the delay before the tip appears.
     */
    private final int timeoutMillis = 60 * 1000;
    private boolean popupAllowed = true;
    /**
     * Counts timer fires that came while popups were disallowed; any positive value leads to a
     * single popup.
     */
    private int pendingCount = 0;

    public FollowTipPopupWin(Context context, View anchor) {
        this.anchorRef = new WeakReference<>(anchor);
        this.context   = context;
        this.handler   = new Handler();
    }

    private void showPopup() {
        View view     = LayoutInflater.from(context).inflate(R.layout.dialog_follow_tip, null);
        // Focusable, full width and as tall as its content; a new popup is built on each call, so
        // the view fields point at the latest one.
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        headView = (SimpleDraweeView)view.findViewById(R.id.ImageView_top_head);
        rankView = (ImageView)view.findViewById(R.id.iv_user_top_rank);
        nameView = (TextView)view.findViewById(R.id.tv_nikename);
        long id = anchor.id;
        String imgUrl = BitmapUtil.getSmallImageUrl(id, anchor.phid);
        // A phid of 1 shows a bundled drawable instead of loading the URL built above.
        if(anchor.phid == 1) {
            FrescoUtil.displayResource(R.drawable.avatar_lose1, headView, false);
        } else {
            FrescoUtil.displayUrl(imgUrl, headView);
        }
        nameView.setText(anchor.name);
        Drawable badge = GuizuUtil.getInstance(context).getBigBadgeByLevel(anchor.nobility);
        if(badge != null) {
            rankView.setVisibility(View.VISIBLE);
            rankView.setBackground(badge);
        } else {
            // INVISIBLE keeps the badge's space in the layout.
            rankView.setVisibility(View.INVISIBLE);
        }
        View followView = view.findViewById(R.id.tv_follow);
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Dismissing first means the dismiss listener also runs for a follow click.
                    popup.dismiss();
                    dismissListener.onFollow();
                } catch (Exception e) {
                }
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        // Together with the background drawable set next, this lets touches outside the popup
        // close it.
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(R.style.mystyle);
        try {
            popup.showAtLocation(anchorRef.get(), Gravity.BOTTOM, 0, 0);
        } catch(Exception e) {
        }
    }

    private void scheduleTimer() {
        timerTask = new Runnable() {
            @Override
            public void run() {
                if(popupAllowed) {
                    try {
                        showPopup();
                    } catch(Exception e) {
                    }
                } else {
                    ++pendingCount;
                    // The timer is one-shot; this also clears timerTask and any other callbacks on
                    // the handler.
                    cancelTimer();
                }
            }
        };
        UtilLog.d("FollowTipPopupWin", "sendTimer");
        handler.postDelayed(timerTask, timeoutMillis);
    }

    public void release() {
        UtilLog.d("FollowTipPopupWin", "releaseTimer");
        cancelTimer();
        dismissListener = null;
        handler = null;
    }

    public void cancelTimer() {
        try {
            // A null token removes every callback and message queued on this handler, not only
            // timerTask.
            handler.removeCallbacksAndMessages(null);
            timerTask = null;
        } catch(Exception e) {
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setPopupAllowed(boolean allow) {
        popupAllowed = allow;
        // Replays a deferred tip at once, using the anchor setAnchor stored last, then resets the
        // count.
        if(popupAllowed && pendingCount > 0) {
            showPopup();
            pendingCount = 0;
        }
    }

    public void setAnchor(ZhuboInfo.AnchorInfo anchor) {
        if(handler != null) {
            // Dropping earlier callbacks means only the newest anchor gets a tip, and the
            // 60-second delay starts again.
            handler.removeCallbacksAndMessages(null);
        }
        scheduleTimer();
        // The field is set after scheduling; the runnable reads it only when it fires a minute
        // later.
        this.anchor = anchor;
    }

    public interface OnDismissListener {
        void onFollow();
        void onDismiss();
    }

}
