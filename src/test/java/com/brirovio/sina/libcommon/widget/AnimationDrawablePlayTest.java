package com.brirovio.sina.libcommon.widget;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.valratia.zhiboui.LookRoomPkUtil;

/** A frame animation where the rooms show one: the PK bar's light plays frame by frame while the PK runs, and stops with the bar. */
@RunWith(RobolectricTestRunner.class)
public class AnimationDrawablePlayTest {

    /** Lets the frame decoder (its own thread) and the main looper run until the light shows a frame other than before. */
    private static Drawable nextFrame(ImageView light, Drawable before) throws InterruptedException {
        // Up to 200 rounds of a 5 ms sleep and 20 ms of looper time, about 1 s real and 4 s looper
        // time. If no new frame appears by then, the unchanged drawable is returned and the
        // caller's assert fails.
        for (int i = 0; i < 200 && light.getDrawable() == before; i++) {
            // The sleep gives the decoder thread time, and idling the looper delivers the frames
            // it posts.
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        return light.getDrawable();
    }

    @Test
    public void pkLightPlaysItsFramesUntilTheBarHides() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity, R.layout.ge_pk_progress);
        root.addView(stub);
        // The stub must sit in the activity's view tree before the PK bar inflates it.
        activity.setContentView(root);
        LookRoomPkUtil pk = new LookRoomPkUtil(activity, stub);
        pk.startPk(true);
        ImageView light = root.findViewById(R.id.iv_light);

        Drawable first = nextFrame(light, light.getDrawable());
        // The first frame is a decoded bitmap, not the layout's own drawable.
        assertTrue(first instanceof BitmapDrawable);
        Drawable second = nextFrame(light, first);
        assertNotSame(first, second);

        pk.setResultShown(false);
        // This waits for any frame already in flight after the stop, so it is not taken for a new
        // one.
        Drawable last = nextFrame(light, light.getDrawable());
        // A further second of looper time brings no new frame.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertSame(last, light.getDrawable());
    }
}
