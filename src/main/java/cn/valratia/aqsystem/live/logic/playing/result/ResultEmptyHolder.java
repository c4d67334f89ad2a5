package cn.valratia.aqsystem.live.logic.playing.result;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of the spacer between two winners.
 */
public class ResultEmptyHolder extends RecyclerView.ViewHolder {
    /**
     * The spacer view is held as is; no data is bound to it.
     */
    public ResultEmptyHolder(View itemView) {
        super(itemView);
    }
}
