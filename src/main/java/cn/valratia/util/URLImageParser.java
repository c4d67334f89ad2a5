/*
 * Supplies inline images for Html-rendered text in a TextViewEx. getDrawable returns an empty
 * placeholder drawable at once and starts an asynchronous load through FrescoUtil. On success, the
 * callback stores a copy of the bitmap in the placeholder, sizes it to an imageSize square and
 * re-sets the view's text so layout sees the new bounds. On failure, the placeholder stays empty
 * and draws nothing.
 */
package cn.valratia.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.TextViewEx;

public class URLImageParser implements Html.ImageGetter {


    TextViewEx textView;
    private final int imageSize;
    public URLImageParser(TextViewEx textView,int maxWidth) {
        this.textView = textView;
        // maxWidth is taken as dp and converted to pixels once; the result is used for both the
        // width and the height of every image.
        imageSize = ZhiboUIUtils.dip2px(textView.getContext(),maxWidth);
    }
    @Override
    public Drawable getDrawable(String source) {
        URLDrawable urlDrawable = new URLDrawable();
        Uri uri = Uri.parse(source);
        FrescoUtil.loadBitmap(textView.getContext().getApplicationContext(), uri, new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // You can use the bitmap in only limited ways
                // No need to do any cleanup.
                Bitmap bitmapcopy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                urlDrawable.bitmap = bitmapcopy;
                // Until this runs, the placeholder keeps its default zero-size bounds, so it takes
                // no space in the text.
                urlDrawable.setBounds(0, 0, imageSize, imageSize);
                textView.invalidate();
                // invalidate alone only redraws; setting the same text again forces a new layout,
                // so the larger bounds are measured.
                textView.setText(textView.getText(),true);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        });
        return urlDrawable;
    }

    public static class URLDrawable extends BitmapDrawable {
        protected Bitmap bitmap;
        @Override
        public void draw(Canvas canvas) {
            if(bitmap != null)
            {
                // The whole bitmap is stretched into the square bounds, so its aspect ratio is not
                // kept.
                canvas.drawBitmap(bitmap, null, getBounds(), getPaint());
            }
        }
    }
}
