/*
 * Paints a 400 by 400 bitmap red on its left half and blue on its right, shows it in a 100 by 100
 * circle view, and draws the view into a bitmap. One point on each side of the center is then
 * sampled. NATIVE graphics mode makes the drawing produce real pixels, and mdpi keeps one pixel
 * per dp.
 */
package com.veltarel.roundimage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A round avatar shows the whole photo, scaled to the view, not its top-left corner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "mdpi")
public class CircleImageViewTest {

    @Test
    public void aLargePhotoIsScaledIntoTheCircle() {
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.RED);
        for (int x = 200; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                photo.setPixel(x, y, Color.BLUE); // the photo's right half
            }
        }
        CircleImageView view = new CircleImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(photo);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // Measure and layout must both come before draw, so the view draws at its final 100 by 100
        // size.
        view.layout(0, 0, 100, 100);
        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));

        // Scaled by a quarter, the photo's red half covers x 0 to 49, so (25, 50) is red, and x 75
        // maps back to photo x 300, which is blue; drawing only the photo's top-left 100 pixels
        // would make both points red.
        assertEquals(Color.RED, shown.getPixel(25, 50));
        assertEquals(Color.BLUE, shown.getPixel(75, 50));
    }
}
