/*
 * Drives the play room's beauty panel through Robolectric. Each UI test logs in a user, starts
 * PlayRoomActivity from a bare Activity, taps the beauty button, and then works the panel's lists
 * and seek bars. To check that values persist, a test finishes the room, clears
 * BeautySaveManager's cached beautyParam by reflection (newStart) so the next load reads storage,
 * and opens a fresh room. The @After hook releases the ShangTangWrap instance and clears that
 * cache again, so tests share no state. The last test calls BeautyManagerImpl.resetBeauty directly
 * on an STEffectsEngine and reads back which mode slot received the value.
 */
package cn.garreza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnono.magicfilter.widget.ShangTangWrap;
import com.syvavan.stmobile.engine.STEffectsEngine;
import com.talnevia.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import cn.valratia.zhiboactivity.PlayRoomActivity;
import platform.PlatformTestBase;
import syvavan.senseme.com.effects.adapter.BeautyItemAdapter;
import syvavan.senseme.com.effects.adapter.FilterAdapter;
import syvavan.senseme.com.effects.adapter.MakeUpContentAdapter;
import syvavan.senseme.com.effects.entity.BeautyItemEntity;
import syvavan.senseme.com.effects.entity.BeautyTitleResponse;
import syvavan.senseme.com.effects.entity.FilterItemEntity;
import syvavan.senseme.com.effects.helper.BeautyManagerImpl;
import syvavan.senseme.com.effects.utils.ContextHolder;
import syvavan.senseme.com.effects.view.widget.TextThumbSeekBar;

/**
 * The broadcast room's beauty button (a room started with the new filter) opens the beauty panel behind the
 * refused effects licence: an item picked and its strength moved, a filter and a lipstick picked, are
 * saved and show again on the next start; reset puts the item back to its default.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyFragmentTest extends PlatformTestBase {

    @After
    public void releaseEffects() throws Exception {
        // The wrapper comes from getInstance and so outlives one room; releasing it and then
        // calling newStart means the next test starts with no effects state and no cached beauty
        // values in memory.
        ShangTangWrap.getInstance(context).release();
        newStart();
    }

    /** A new start of the app: the saved beauty values are read from storage again. */
    private static void newStart() throws Exception {
        // The cache is a private field of the BeautySaveManager singleton, so it is set to null by
        // reflection; the next loadBeautyParam then has to read storage. If the field is renamed,
        // getDeclaredField throws NoSuchFieldException and every test fails in its @After.
        Field field = BeautySaveManager.class.getDeclaredField("beautyParam");
        field.setAccessible(true);
        field.set(BeautySaveManager.INSTANCE, null);
    }

    private PlayRoomActivity openRoom() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric, start only records the Intent on home's shadow and launches nothing;
        // the room is then built from that recorded Intent, so the extras start put on it reach
        // the activity.
        PlayRoomActivity.start(home, false, true);
        return Robolectric.buildActivity(PlayRoomActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Taps the room's beauty button and returns the panel it shows. */
    private static View openPanel(PlayRoomActivity room) {
        room.findViewById(R.id.iv_beauty).performClick();
        // The click posts the fragment transaction; idling the main looper commits it, so
        // findFragmentByTag can find the fragment.
        ShadowLooper.idleMainLooper();
        Fragment fragment = room.getSupportFragmentManager().findFragmentByTag("BeautyFragment");
        assertTrue(((BeautyFragment) fragment).isShowing());
        return fragment.getView();
    }

    private static BeautyItemEntity whiten(View panel) {
        RecyclerView list = panel.findViewById(R.id.mContentRecycler);
        // Position 0 of the content list is the whitening item; the test first checks that its uid
        // is "whiten1".
        return ((BeautyItemAdapter) list.getAdapter()).getData().get(0);
    }

    @Test
    public void pickedStrengthIsSavedRestoredAndReset() throws Exception {
        login(server.addUser("13800000001", "pass-123", "Amy").phone, "pass-123");
        PlayRoomActivity room = openRoom();
        View panel = openPanel(room);
        assertFalse(ContextHolder.isCheckLicenseSuccess());
        assertEquals("whiten1", whiten(panel).uid);

        // pick whitening, then drag its strength to 60
        tapFirst(panel, R.id.mContentRecycler);
        TextThumbSeekBar strength = panel.findViewById(R.id.sb_strength);
        assertEquals(View.VISIBLE, strength.getVisibility());
        SeekBar bar = (SeekBar) strength.getChildAt(0);
        bar.setProgress(60);
        // The wrapper's own onProgressChanged is called with fromUser true, as a drag would report
        // it; bar progress 60 becomes a strength of 0.6, as the next assertion checks.
        strength.onProgressChanged(bar, 60, true);
        assertEquals(0.6f, whiten(panel).getProgress(), 0.001f);
        room.finish();

        // With the room finished and the cache cleared, the 0.6 seen in the new room can only come
        // from storage.
        newStart();
        PlayRoomActivity next = openRoom();
        panel = openPanel(next);
        assertEquals(0.6f, whiten(panel).getProgress(), 0.001f);

        panel.findViewById(R.id.dtBeautyReset).performClick();
        // Reset returns whitening to 0.4. The next lines clear the cache and load again, which
        // shows the reset value was also written to storage.
        assertEquals(0.4f, whiten(panel).getProgress(), 0.001f);
        newStart();
        assertEquals(0.4f, BeautySaveManager.INSTANCE.loadBeautyParam().saveBeatuyWhite.value, 0.001f);
        next.finish();
    }

    @Test
    public void pickedFilterAndLipstickComeBackOnTheNextStart() throws Exception {
        login(server.addUser("13800000002", "pass-456", "Bea").phone, "pass-456");
        PlayRoomActivity room = openRoom();
        View panel = openPanelWithLists(room);
        panel.findViewById(R.id.filter_btn).performClick();
        tapFirst(panel, R.id.rv_filter_content);
        SeekBar filterStrength = panel.findViewById(R.id.sb_filter_strength);
        // The listener registered on the filter bar is invoked directly with 30 and fromUser true;
        // after the next start, the bar must show this same 30.
        shadowOf(filterStrength).getOnSeekBarChangeListener().onProgressChanged(filterStrength, 30, true);
        panel.findViewById(R.id.makeup_btn).performClick();
        tapFirst(panel, R.id.rv_makeup_content);
        room.finish();

        newStart();
        panel = openPanelWithLists(openRoom());
        RecyclerView filters = panel.findViewById(R.id.rv_filter_content);
        FilterItemEntity soft = ((FilterAdapter) filters.getAdapter()).getData().get(0);
        assertEquals("soft", soft.name);
        assertTrue(soft.selected);
        assertEquals(30, ((SeekBar) panel.findViewById(R.id.sb_filter_strength)).getProgress());
        RecyclerView makeups = panel.findViewById(R.id.rv_makeup_content);
        assertTrue(((MakeUpContentAdapter) makeups.getAdapter()).getData().get(0).selected);
    }

    /** A reset writes a sub-parameter's mode under its mode parameter, not under its beauty type. */
    @Test
    public void resetSetsSubParameterModeUnderItsModeParameter() {
        // The mode item has beauty_type 103 and beauty_mode_param 1 with value 2. After the reset,
        // the engine holds 2 under mode 1, and mode 103 stays 0.
        BeautyItemEntity mode = new BeautyItemEntity("mode", -1, -1);
        mode.beauty_type = 103;
        mode.beauty_mode_param = 1;
        mode.beauty_mode_value = 2;
        BeautyItemEntity smooth = new BeautyItemEntity("smooth", -1, -1);
        smooth.has_sub_params = true;
        smooth.sub_params = new BeautyItemEntity[]{mode};
        BeautyTitleResponse base = new BeautyTitleResponse();
        // The reset is given the base category by its uid, paired with a single item that carries
        // one sub-parameter.
        base.uid = "beauty_category_base";
        STEffectsEngine engine = new STEffectsEngine();
        new BeautyManagerImpl(context, engine).resetBeauty(base, new ArrayList<>(Collections.singletonList(smooth)));
        assertEquals(2, engine.getBeautyMode(1));
        assertEquals(0, engine.getBeautyMode(103));
    }

    /** The panel, once its filter and makeup lists are read and the saved picks restored on them. */
    private View openPanelWithLists(PlayRoomActivity room) throws Exception {
        View panel = openPanel(room);
        final RecyclerView filters = panel.findViewById(R.id.rv_filter_content);
        // The filter list gets its adapter only later, so await polls until it is set.
        await(() -> filters.getAdapter() != null);
        // Advances the main looper by 400 ms so that work posted with a delay after the lists load
        // has run before the asserts read the selections.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        return panel;
    }

    private static void tapFirst(View panel, int listId) {
        RecyclerView list = panel.findViewById(listId);
        // A RecyclerView creates child views only on layout. Without measure and layout,
        // getChildAt(0) would be null; the 2000x200 box leaves room for the first row.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 200);
        list.getChildAt(0).performClick();
    }
}
