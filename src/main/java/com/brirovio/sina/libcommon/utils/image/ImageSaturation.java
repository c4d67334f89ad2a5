package com.brirovio.sina.libcommon.utils.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class ImageSaturation {

    /**
     * A copy of the bitmap with its saturation changed by percent: 0 keeps it, 30 makes the
     * colours 30 % stronger, -100 makes it grey.
     */
    public static Bitmap adjust(Bitmap bitmap, int percent) {
        if (bitmap == null) {
            return null;
        }
        // Always ARGB_8888 at the source's size; the source bitmap is left as it is.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // 30 gives 1.3. Anything at or below -100 clamps to 0, which is grey.
        matrix.setSaturation(Math.max(0f, 1f + percent / 100f));
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
}
