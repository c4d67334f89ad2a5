package com.brirovio.sina.libcommon.utils.layout;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that survives a list changed under it between notify calls: the layout
 * pass that would throw IndexOutOfBoundsException is dropped and the next one shows the new data.
 */
public class WrapLinearLayoutManager extends LinearLayoutManager {

	public WrapLinearLayoutManager(Context context) {
		super(context);
	}

	public WrapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			com.brirovio.sina.libcommon.utils.UtilLog.logError("WrapLinearLayoutManager", e.toString());
		}
	}
}
