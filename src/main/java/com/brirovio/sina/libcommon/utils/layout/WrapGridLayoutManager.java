/*
 * A GridLayoutManager whose layout pass catches and logs IndexOutOfBoundsException, which
 * RecyclerView throws when adapter data changed without matching notify calls. That pass is
 * abandoned instead of crashing the app.
 */
package com.brirovio.sina.libcommon.utils.layout;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A GridLayoutManager that drops a layout pass which a list changed under it would make throw. */
public class WrapGridLayoutManager extends GridLayoutManager {

	public WrapGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	public WrapGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
		super(context, spanCount, orientation, reverseLayout);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			com.brirovio.sina.libcommon.utils.UtilLog.logError("WrapGridLayoutManager", e.toString());
		}
	}
}
