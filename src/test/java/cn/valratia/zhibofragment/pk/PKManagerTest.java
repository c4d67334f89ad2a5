package cn.valratia.zhibofragment.pk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PK score bar: the room's own anchor is shown on the first side of the bar. */
@RunWith(RobolectricTestRunner.class)
public class PKManagerTest {

    private static ViewStub stub(FrameLayout root, int layout) {
        ViewStub stub = new ViewStub(root.getContext(), layout);
        root.addView(stub);
        return stub;
    }

    private static ZhuboInfo.AnchorInfo anchor(long id, String name) {
        ZhuboInfo.AnchorInfo info = new ZhuboInfo.AnchorInfo();
        info.id = id;
        info.name = name;
        return info;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Activity startPk(boolean roomAnchorFirst) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        PKManager manager = new PKManager(stub(root, R.layout.ge_pk_progress), stub(root, R.layout.ge_pk_animation),
                stub(root, R.layout.ge_pk_time));
        manager.init();
        manager.startPk(roomAnchorFirst, anchor(1, "A"), anchor(2, "B"), 10, 20);
        return activity;
    }

    @Test
    public void startShowsBothScoresOwnSideFirst() {
        Activity first = startPk(true);
        assertEquals(View.VISIBLE, first.findViewById(R.id.pk_progress).getVisibility());
        assertEquals("10", text(first, R.id.tv_pk_wemoney));
        assertEquals("20", text(first, R.id.tv_pk_othermoney));

        Activity second = startPk(false);
        assertEquals("20", text(second, R.id.tv_pk_wemoney));
        assertEquals("10", text(second, R.id.tv_pk_othermoney));
    }
}
