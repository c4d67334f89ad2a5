/*
 * Drives the gift adapter inside a real GridView and checks the counts it writes back into each
 * ZhiboGift. Setup builds three gifts with ids 1 to 3 and writes a PNG thumbnail for each. It then
 * lays the grid out at 1080 by 1920 so there are child views to click. tap() clicks a cell's
 * content view by grid position, and the tests read the count both from the gift objects and from
 * the shared count TextView.
 */
package cn.valratia.zhiboadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.valratia.activity.custom.MyApplication;

import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.utils.GifUtil;
import com.talnevia.live.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The room's gift panel: tapping a gift steps how many are sent through the preset counts. */
@RunWith(RobolectricTestRunner.class)
public class ZhiboGiftGridAdapterTest {
    /**
     * The adapter is given this same list, so the tests can read getGiftNum and isChecked from
     * these objects after each tap.
     */
    private final List<ZhiboGift> gifts = new ArrayList<>();
    private GridView grid;
    private TextView count;

    @Before
    public void showGiftPage() throws Exception {
        MyApplication.application.init();
        for (int id = 1; id <= 3; id++) {
            ZhiboGift gift = new ZhiboGift();
            gift.setGift_id(id);
            gift.setGift_name("gift " + id);
            gift.setGift_image("gifts/");
            gifts.add(gift);
            // Writes an 8 by 8 PNG at the thumbnail path GifUtil gives for this id before the
            // adapter is built; try-with-resources closes each file.
            try (FileOutputStream thumb = new FileOutputStream(GifUtil.getGiftThumbPath(id))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, thumb);
            }
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        grid = new GridView(activity);
        grid.setNumColumns(4);
        ZhiboGiftGridAdapter adapter = new ZhiboGiftGridAdapter(activity, gifts, 0, 0, Collections.singletonList(grid));
        count = new TextView(activity);
        adapter.setCountView(count);
        adapter.setNameView(new TextView(activity));
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        // Without measure and layout the grid has no children, and getChildAt in tap() would
        // return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
    }

    private void tap(int position) {
        grid.getChildAt(position).findViewById(R.id.rela_giftcontent).performClick();
    }

    @Test
    public void tapsStepTheCountAndAnotherGiftStartsAtOne() {
        // Before any tap the count view already reads 1.
        assertEquals("1", count.getText().toString());
        tap(0);
        // The first tap moves gift 0 to 11 and the second tap moves it to 66, and the count view
        // follows.
        assertEquals(11, gifts.get(0).getGiftNum());
        tap(0);
        assertEquals(66, gifts.get(0).getGiftNum());
        assertEquals("66", count.getText().toString());

        // Tapping another gift starts that gift at 1 and clears the previous one, setting its
        // count to 0 and unchecking it.
        tap(1);
        assertEquals(1, gifts.get(1).getGiftNum());
        assertEquals(0, gifts.get(0).getGiftNum());
        assertFalse(gifts.get(0).isChecked());
    }

    @Test
    public void aBigGiftIsAlwaysSentOneAtATime() {
        gifts.get(1).setGift_property(ZhiboGift.GIFT_BIG_TYPE);
        tap(1);
        tap(1);
        // Two taps on a gift marked GIFT_BIG_TYPE leave its count at 1 rather than stepping it to
        // 11.
        assertEquals(1, gifts.get(1).getGiftNum());
    }
}
