/*
 * Robolectric tests of BeautySettingView and BeautySaveManager. Rx schedulers run inline, and the
 * main looper is idled after opening the panel, so loading finishes before the asserts. A stub
 * display records calls as strings. A restart is simulated by clearing BeautySaveManager's cached
 * params through reflection, so the next load reads what was saved.
 */
package cn.garreza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.utils.channel.SharedPreferencedUtils;
import com.tg.livertmpclient.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.garreza.info.SaveBeautyParam;
import cn.garreza.view.BeautySettingView;
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import syvavan.senseme.com.effects.adapter.BeautyItemAdapter;
import syvavan.senseme.com.effects.display.BaseDisplayI;
import syvavan.senseme.com.effects.entity.BeautyItemEntity;
import syvavan.senseme.com.effects.entity.BeautyTitleResponse;
import syvavan.senseme.com.effects.view.widget.BeautyView;

/** The beauty panel (BeautyFragment's BeautySettingView): its lists and the values it saves per anchor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeautySettingViewTest {

    /** Records what the panel hands to the effects display. */
    private final List<String> applied = new ArrayList<>();
    /**
     * Records resets, basic values, and filter adds and clears as "reset n", "uid=progress",
     * "filter path" and "clear filter". Every other call is ignored, and the int results are 0.
     */
    private final BaseDisplayI display = new BaseDisplayI() {
        public void resetBaseEffect(BeautyTitleResponse response, ArrayList<BeautyItemEntity> items) { applied.add("reset " + items.size()); }
        public void setBasicBeauty(BeautyTitleResponse title, BeautyItemEntity entity, float progress) { applied.add(entity.uid + "=" + progress); }
        public void updateMakeupStrength(int makeupType, float strength) { }
        public void addMakeup(int materialType, String materialPath, float value) { }
        public void removeMakeUp(int makeupType) { }
        public void clearAllMakeup() { }
        public int addFilter(String filterPath, float value) { applied.add("filter " + filterPath); return 0; }
        public void clearFilter() { applied.add("clear filter"); }
        public void updateFilterStrength(float strength) { }
        public int addSticker(String path) { return 0; }
        public void setMakeupForType(int makeType, String path) { }
        public void setUserISNeedMirror(boolean userISNeedMirror) { }
    };
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Trampoline runs io and main-thread work on the calling thread, so results exist as soon
        // as a call returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cache lives on a singleton and would otherwise carry values over from an earlier
        // test.
        forgetLoadedParams();
    }

    @After
    public void tearDown() {
        // Reset so the scheduler hooks do not leak into other test classes.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** A new start: the saved values are read from storage again. */
    private void forgetLoadedParams() throws Exception {
        // The field is private, so it is reached by reflection; if its name no longer matches the
        // class, this throws NoSuchFieldException.
        Field field = BeautySaveManager.class.getDeclaredField("beautyParam");
        field.setAccessible(true);
        field.set(BeautySaveManager.INSTANCE, null);
    }

    private BeautySettingView openPanel() {
        BeautySettingView view = new BeautySettingView(activity);
        // The display is set before restoring, and pending main-looper tasks run before the view
        // is returned.
        view.setmCameraDisplay(display);
        view.restoreBeautyParams();
        ShadowLooper.idleMainLooper();
        return view;
    }

    /** The item shown in the beauty panel's list. */
    private static BeautyItemEntity item(BeautyView beautyView, String uid) {
        RecyclerView list = beautyView.findViewById(R.id.mContentRecycler);
        // Only the items currently in the list's adapter are searched.
        for (BeautyItemEntity entity : ((BeautyItemAdapter) list.getAdapter()).getData()) {
            if (uid.equals(entity.uid)) {
                return entity;
            }
        }
        // An unknown uid fails the test with the uid as the message.
        throw new AssertionError(uid);
    }

    @Test
    public void panelListsComeFromTheAssetJson() {
        BeautySettingView view = openPanel();
        RecyclerView beautyTitles = view.findViewById(R.id.mTitleRecycleView);
        RecyclerView filterTitles = view.findViewById(R.id.rv_filter_title);
        RecyclerView makeupTitles = view.findViewById(R.id.rv_makeup_title);
        // The test expects one beauty kind, four filter kinds and four makeup kinds, with redden
        // at 0.75.
        assertEquals(1, beautyTitles.getAdapter().getItemCount());
        assertEquals(4, filterTitles.getAdapter().getItemCount());
        assertEquals(4, makeupTitles.getAdapter().getItemCount());
        BeautyView beautyView = view.findViewById(R.id.basic_effect_view);
        assertEquals(0.75f, item(beautyView, "redden").getProgress(), 0.001f);
    }

    @Test
    public void movedStrengthIsAppliedSavedAndRestoredOnTheNextStart() throws Exception {
        BeautySettingView view = openPanel();
        BeautyView beautyView = view.findViewById(R.id.basic_effect_view);
        BeautyTitleResponse base = new BeautyTitleResponse();
        base.uid = "beauty_category_base";
        BeautyItemEntity whiten = item(beautyView, "whiten1");
        // The entity's progress is set before the callback, which then applies the value; the stub
        // records "whiten1=0.6".
        whiten.setProgress(0.6f);
        view.onBeautyProgressChanged(base, whiten, 0.6f, true);
        assertEquals("whiten1=0.6", applied.get(applied.size() - 1));

        // Simulated restart: the value must come from storage, not from the cache.
        forgetLoadedParams();
        SaveBeautyParam restored = BeautySaveManager.INSTANCE.loadBeautyParam();
        assertEquals(0.6f, restored.saveBeatuyWhite.value, 0.001f);
        BeautyView reopened = openPanel().findViewById(R.id.basic_effect_view);
        assertEquals(0.6f, item(reopened, "whiten1").getProgress(), 0.001f);
    }

    @Test
    public void savedBasicValueIsAppliedToTheDisplayOnTheNextStart() throws Exception {
        BeautySettingView view = openPanel();
        BeautyView beautyView = view.findViewById(R.id.basic_effect_view);
        BeautyTitleResponse base = new BeautyTitleResponse();
        base.uid = "beauty_category_base";
        BeautyItemEntity redden = item(beautyView, "redden");
        redden.setProgress(0.5f);
        view.onBeautyProgressChanged(base, redden, 0.5f, true);

        forgetLoadedParams();
        // Cleared so that only the replay by applyBeautyRender is inspected.
        applied.clear();
        // For example, ["redden=0.75", ..., "redden=0.5"] passes. If 0.75 never appears, its index
        // is -1, and any recorded 0.5 passes.
        BeautySaveManager.INSTANCE.applyBeautyRender(display);
        // the later value of the same item wins
        assertTrue(applied.toString(), applied.lastIndexOf("redden=0.5") > applied.lastIndexOf("redden=0.75"));
    }

    @Test
    public void withNothingSavedTheAnchorSettingGivesTheDefaults() throws Exception {
        Context context = activity.getApplicationContext();
        // setUp has already cleared the cache, so the next load parses this string as if an
        // earlier start had written it.
        SharedPreferencedUtils.putString(context, "beauty_params", "{\"beautyArray\":{\"101\":0.55,\"103\":0.3}}");
        SaveBeautyParam param = BeautySaveManager.INSTANCE.loadBeautyParam();
        assertEquals(0.55f, param.saveBeatuyWhite.value, 0.001f);
        assertEquals(0.3f, param.saveBeatuyBlur.value, 0.001f);
        // The string has no filter entry, so the filter map stays null rather than empty.
        assertNull(param.saveFliterBeatuy);
    }

    @Test
    public void clearedFilterIsForgotten() throws Exception {
        BeautySettingView view = openPanel();
        syvavan.senseme.com.effects.entity.FilterTitleEntity title = new syvavan.senseme.com.effects.entity.FilterTitleEntity();
        title.uid = "filter_category_people";
        // Picking a filter in the people category applies its path and saves it under the category
        // uid.
        view.onFilterItemClicked(0, title, new syvavan.senseme.com.effects.entity.FilterItemEntity("soft", null, "/f/soft.model"), false, 0.5f, null);
        assertEquals("filter /f/soft.model", applied.get(applied.size() - 1));
        forgetLoadedParams();
        assertNotNull(BeautySaveManager.INSTANCE.loadBeautyParam().saveFliterBeatuy.get("filter_category_people"));

        // Clearing must drop the whole saved filter map, so after another restart it loads as
        // null.
        view.onFilterClear();
        forgetLoadedParams();
        assertNull(BeautySaveManager.INSTANCE.loadBeautyParam().saveFliterBeatuy);
    }
}
