/*
 * Shows remote users' video surfaces in a RecyclerView with three fixed slots, one per 1-based mic
 * index at position index - 1. setVideoView and remove fill or empty a slot, and binding moves
 * that slot's SurfaceView from any earlier parent into the item's FrameLayout. Item size comes
 * from MicPositionUtil and depends on whether the room has three mics. release empties all slots
 * and drops the context.
 */
package cn.valratia.zhiboactivity.connectmic.videolib;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.zhiboactivity.connectmic.videolib.util.MicPositionUtil;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.ContextUtil;

import java.util.ArrayList;

public class SmallVideoAdapter extends RecyclerView.Adapter<SmallVideoAdapter.ViewHolder> {

    /**
     * Three slots in mic order; null means no video for that mic.
     */
    private ArrayList<UserVideoView> videoViews;
    private Context context;

    private final int micCount;
    /**
     * Slot for the local user, which setVideoView leaves untouched.
     */
    private final int selfMicIndex;

    public SmallVideoAdapter(Context context, int selfMicIndex, int micCount) {
        this.context = context;
        // Three nulls are added so set() on positions 0 to 2 works before any video arrives.
        if (videoViews == null) {
            videoViews = new ArrayList<>(3);
            videoViews.add(null);
            videoViews.add(null);
            videoViews.add(null);
        }

        this.micCount = micCount;
        this.selfMicIndex = selfMicIndex;
    }


    public void setVideoView(int micIndex, UserVideoView videoView) {
        if (micIndex == selfMicIndex) {
            return;
        }
        // For example, mic 2 is stored at position 1, and then the whole list is rebound.
        videoViews.set(micIndex - 1, videoView);

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final UserVideoView userVideoView = videoViews.get(position);

        if (userVideoView != null) {

            SurfaceView svUser = userVideoView.surfaceView;
            holder.container.removeAllViews();

            // A SurfaceView can have only one parent, so it is detached before it is added here.
            if (svUser.getParent() != null)
                ((ViewManager) svUser.getParent()).removeView(svUser);

            svUser.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            holder.container.addView(svUser);
            // Orders this surface above other surfaces in the window, such as a full-screen video
            // behind the small views.
            svUser.setZOrderMediaOverlay(true);

        } else {
            // A recycled holder may still hold an earlier surface, so empty slots are cleared too.
            holder.container.removeAllViews();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_smallvideo_view, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        PointF size = MicPositionUtil.getScreenSize(ContextUtil.getActivity(context));

        Point miniSize = null;
        // Three-mic rooms size items from both screen dimensions; other counts size them from the
        // width only.
        if (micCount == 3) {
            miniSize = MicPositionUtil.computeMicPoint(size.x, size.y);
        } else {
            miniSize = MicPositionUtil.micSizeFromWidth((int) size.x);
        }

        // Overrides the MATCH_PARENT params that the ViewHolder constructor installed, so each
        // item takes the computed small size.
        view.getLayoutParams().width = miniSize.x;
        view.getLayoutParams().height = miniSize.y;

        return viewHolder;
    }


    public void release() {
        if (videoViews != null) {
            videoViews.clear();
            notifyDataSetChanged();
        }

        // After release the list is empty, so getItemCount is 0.
        context = null;
    }

    @Override
    public int getItemCount() {
        return videoViews.size();
    }

    public void remove(int micIndex) {

        // micIndex must be 1 to 3; the slot is emptied and only that item rebinds.
        videoViews.set(micIndex - 1, null);
        notifyItemChanged(micIndex - 1);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView;
            container.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT));
        }
    }
}
