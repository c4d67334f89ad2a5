/*
 * Feeds ten fixed rows, one per digit, to a scrolling column that can show 0 to 9; position, item
 * id and digit are all the same number. A new ImageView sized 18×25 dp is built only when no view
 * is passed in for reuse, and every call sets the digit's image.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talnevia.live.R;

import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

/** The rows 0..9 of one gift-count digit column, each the digit's image. */
public class LiwuAdapter extends BaseAdapter {

    /**
     * The index is the digit, so DIGITS[7] is the image for 7; the order must stay 0 to 9.
     */
    private static final int[] DIGITS = {R.mipmap.number_0, R.mipmap.number_1, R.mipmap.number_2, R.mipmap.number_3,
            R.mipmap.number_4, R.mipmap.number_5, R.mipmap.number_6, R.mipmap.number_7, R.mipmap.number_8, R.mipmap.number_9};

    private final Context context;

    public LiwuAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return DIGITS.length;
    }

    @Override
    public Object getItem(int position) {
        return DIGITS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast expects reused views to be ImageViews from this adapter.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ZhiboUIUtils.dp2px(context, 18), ZhiboUIUtils.dp2px(context, 25)));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        imageView.setImageResource(DIGITS[position]);
        return imageView;
    }
}
