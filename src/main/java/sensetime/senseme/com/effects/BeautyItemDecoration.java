package sensetime.senseme.com.effects;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Spaces the beauty items of a row apart: half the space on each side. */
public class BeautyItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public BeautyItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Half on each side gives a gap of the full space between neighbours, for example 10 + 10
        // for 20. The division drops an odd pixel, so 21 also gives 10 + 10.
        outRect.left = space / 2;
        outRect.right = space / 2;
    }
}
