/*
 * Callback delivering a bitmap together with an accompanying message string.
 */
package syvavan.senseme.com.effects.display.JsonUtil;

import android.graphics.Bitmap;

public interface BitmapCallBack {
    void imgBitmap(Bitmap bitmap, String msg);
}
