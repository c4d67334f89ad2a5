/*
 * Drives the sticker, beauty and filter panels shown in a popup and turns each user choice into
 * calls on a TextureDisplayDoubleInputMultithread. attachToView must run first: it stores the root
 * view and context, builds every list and adapter in initViews, wires the click handlers in
 * initFilterListeners, and then selects the "babypink" portrait filter. Beauty state lives in
 * three maps keyed by tab index or list key. beautyKeys names the item list for a tab,
 * beautySelections holds the chosen item, and beautyItemLists holds items whose progress mirrors
 * the values sent to the engine. mapBeautyToEffect turns the current tab and item into the code
 * that the slider passes to applyBeautyLevel. The display reports sticker events back through the
 * Handler that is registered on it.
 */
package sensetime.senseme.com.effects;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sensetime.senseme.com.effects.adapter.BeautyItemAdapter;
import sensetime.senseme.com.effects.adapter.BeautyOptionsAdapter;
import sensetime.senseme.com.effects.adapter.FilterAdapter;
import sensetime.senseme.com.effects.adapter.NativeStickerAdapter;
import sensetime.senseme.com.effects.adapter.StickerAdapter;
import sensetime.senseme.com.effects.adapter.StickerOptionsAdapter;
import sensetime.senseme.com.effects.display.TextureDisplayDoubleInputMultithread;
import sensetime.senseme.com.effects.glutils.STUtils;
import sensetime.senseme.com.effects.utils.FileUtils;
import sensetime.senseme.com.effects.view.BeautyItem;
import sensetime.senseme.com.effects.view.BubbleSeekBarEx;
import sensetime.senseme.com.effects.view.FilterItem;
import sensetime.senseme.com.effects.view.StickerOptionsItem;

import syvavan.senseme.com.effects.utils.STLicenseUtils;
import syvavan.senseme.com.effects.view.BeautyOptionsItem;
import syvavan.senseme.com.effects.view.StickerItem;
import com.syvavan.stmobile.engine.glutils.Accelerometer;

/**
 * 贴纸、滤镜管理类
 */

public class StikerFilterManager implements View.OnClickListener, SensorEventListener {

    /**
     * Filler for the tail of the default beautyParams array, so only the first eight slots carry
     * non-zero defaults.
     */
    private final float zeroValue = 0.0f;
    private final int selectedColor = Color.parseColor("#0a8dff");
    /**
     * Obtained from the context at the end of attachToView and only used there to look up the
     * rotation-vector sensor.
     */
    private SensorManager sensorManager;
    /**
     * 美颜参数
     */

    private float[] beautyParams = new float[]{
            0.36f, 0.74f, 0.02f, 0.13f, 0.11f,
            0.10f, 0.00f, 0.00f, zeroValue, zeroValue,
            zeroValue, zeroValue, zeroValue, zeroValue, zeroValue,
            zeroValue, zeroValue, zeroValue, zeroValue, zeroValue,
            zeroValue, zeroValue, zeroValue, zeroValue, zeroValue,
            zeroValue, zeroValue, zeroValue, zeroValue,
    };
    /**
     * Rotation-vector sensor found in attachToView; sensor events that reach onSensorChanged are
     * passed straight to the display.
     */
    private Sensor orientationSensor;
    private final float defaultScale = 1.0f;
    long timestamp = 0L;
    /**
     * Set by attachToView; every findViewById call in this class resolves through it, so no view
     * lookup works before that call.
     */
    private View rootView;
    /**
     * Assigned in attachToView. runOnUiThread2 casts it to Activity, so the toasts posted from the
     * handler need an Activity here.
     */
    private Context context;
    /**
     * 贴纸相关
     */
    private Map<Integer, Integer> stickerPositionMap;
    /**
     * Created in initViews from the application context and kept for the lifetime of the manager.
     */
    private Accelerometer accelerometer = null;
    /**
     * Renderer that receives every beauty, filter, sticker, mirror and sensor call; replaced by
     * setDisplay.
     */
    private TextureDisplayDoubleInputMultithread effectDisplay;
    /**
     * Nine sticker tabs built in initViews. Tab 0 is the local "sticker_new_engine" group, and the
     * other names are the keys clearStickerState uses to look up sTickerAdapters.
     */
    private ArrayList<StickerOptionsItem> stickerOptionsItems = new ArrayList<StickerOptionsItem>();
    /**
     * Read only by clearStickerState, which skips any option name that has no adapter here.
     */
    private HashMap<String, StickerAdapter> sTickerAdapters = new HashMap<String, StickerAdapter>();
    /**
     * Holds the single adapter for the local sticker group under "sticker_new_engine";
     * clearStickerSelection and bindNativeStickerListener both look it up by that key.
     */
    private HashMap<String, NativeStickerAdapter> nativeStickerAdapters = new HashMap<String, NativeStickerAdapter>();
    /**
     * Keys are "baseBeauty", "professionalBeauty" and "adjustBeauty", the same keys used in
     * beautyItemLists and beautyKeys.
     */
    private HashMap<String, BeautyItemAdapter> beautyItemAdapters = new HashMap<String, BeautyItemAdapter>();
    private HashMap<String, ArrayList<StickerItem>> stickerItemLists = new HashMap<>();
    /**
     * Item progress is stored as an integer percent, or in signed form when isBeautyAdjustable is
     * true; the slider reads and writes these values.
     */
    private HashMap<String, ArrayList<BeautyItem>> beautyItemLists = new HashMap<>();
    /**
     * Maps tab index to list key for tabs 0, 1 and 3. Tab 2 is the filter tab and has no entry, so
     * any lookup through it with tab 2 selected yields null.
     */
    private HashMap<Integer, String> beautyKeys = new HashMap<>();
    /**
     * Maps tab index to the item selected in that tab. initViews seeds all four tabs with 0, which
     * isBeautyAdjustable relies on because it unboxes the value.
     */
    private HashMap<Integer, Integer> beautySelections = new HashMap<>();
    /**
     * 滤镜相关
     */
    private HashMap<String, FilterAdapter> filterAdapters = new HashMap<String, FilterAdapter>();
    /**
     * Four filter groups keyed by their asset folder name; each list is shared with the
     * FilterAdapter of the same key, so adapter positions index straight into it.
     */
    private HashMap<String, ArrayList<FilterItem>> filterItemLists = new HashMap<String, ArrayList<FilterItem>>();
    /**
     * Loaded from the "newEngine" sticker files; the native adapter is built from this same list,
     * so a clicked position indexes it directly.
     */
    private ArrayList<StickerItem> stickerItems;
    /**
     * Reset to -1 whenever sticker selection is cleared.
     */
    private int selectedStickerPosition = -1;
    private RecyclerView stickerOptionsList, stickerIconList, filterIconList, beautyBaseList;
    private RecyclerView filterIconsView;
    private StickerOptionsAdapter stickerOptionsAdapter;
    private BeautyOptionsAdapter beautyOptionsAdapter;
    private BeautyItemAdapter baseBeautyAdapter, professionalBeautyAdapter, adjustBeautyAdapter;
    private ArrayList<BeautyOptionsItem> beautyOptionsItems;
    private RecyclerView beautyOptionsList;
    private RelativeLayout stickerOptionsLayout;
    private RecyclerView stickerIconsView;
    private LinearLayout stickerOptionsSwitch;
    private RelativeLayout beautyAndFilterOptions;
    private RelativeLayout filterIconsLayout;
    private LinearLayout filterGroupsLayout;
    private LinearLayout filterGroupPortrait;
    private LinearLayout filterGroupScenery;
    private LinearLayout filterGroupStillLife;
    private LinearLayout filterGroupFood;
    private RelativeLayout filterStrengthLayout;
    private ImageView filterGroupIcon;
    private TextView filterGroupLabel;
    private TextView filterStrengthValue;
    private SeekBar filterStrengthSeekBar;
    /**
     * Group of the active filter: 0 portrait, 1 scenery, 2 still life, 3 food, -1 none. The
     * group-tap listeners compare against it to decide whether to show the strength row.
     */
    private int filterGroupIndex = -1;
    /**
     * Position of the active filter inside filterGroupIndex's list, or -1 when the "none" entry at
     * position 0 was chosen.
     */
    private int selectedFilterIndex = -1;
    private BubbleSeekBarEx beautySeekBar;
    private LinearLayout beautyOptionsSwitch;
    private LinearLayout baseBeautyOptionsLayout;
    /**
     * Tracks whether the sticker panel was last shown; set together with beautyPanelVisible in the
     * show methods.
     */
    private boolean stickerPanelVisible = false;
    private boolean beautyPanelVisible = false;
    private String currentFilterName = "";
    private TextView resetButton;
    /**
     * Group number passed to bindNativeStickerListener for the current sticker, or -1; paired with
     * selectedStickerIndex to detect a repeat click.
     */
    private int selectedStickerGroup = -1;
    /**
     * Position of the current sticker in its group, or -1. clearStickerState resets it, so callers
     * must read it before clearing.
     */
    private int selectedStickerIndex = -1;
    /**
     * Effect code handed to applyBeautyLevel by the slider. It keeps its value of 2 until
     * mapBeautyToEffect first runs, and keeps the previous code for any pair that mapping does not
     * cover.
     */
    private int beautyEffectCode = 2;
    /**
     * Beauty tab index: 0 base, 1 shape, 2 filter, 3 adjust, matching the order of
     * beautyOptionsItems.
     */
    private int selectedBeautyOption = 0;
    private final ArrayList<SeekBar> beautySeekBars = new ArrayList<SeekBar>();
    private LinearLayout selectOptionsLayout;
    private final boolean stickerFlag = false;
    private boolean popupFlag = false;
    private final boolean beautyFlag = false;
    private final boolean filterFlag = false;
    private final boolean sensorFlag = false;
    /**
     * Created only when attachToView is called with createNewPopup true; showPopup and
     * dismissPopup do nothing while it is null.
     */
    private PopupWindow popupWindow;//弹出窗口
    public static final int MSG_HIDE_VERTICALSEEKBAR = 12;
    /**
     * Handled by asking the display to refresh its sticker tips.
     */
    public static final int MSG_NEED_UPDATE_STICKER_TIPS = 104;  //刷新贴纸提示
    /**
     * Carries the old position in arg1 and the new one in arg2; the handler rewrites matching
     * values in stickerPositionMap.
     */
    public static final int MSG_NEED_REPLACE_STICKER_MAP = 106; //换贴纸时候（按照顺序排列存贴纸）
    /**
     * Handled by showing a short toast on the UI thread.
     */
    public static final int MSG_NEED_SHOW_TOO_MUCH_STICKER_TIPS = 107; //太多贴纸了

    /**
     * Replaces the default beautyParams with the array the display returns, so every later read of
     * beautyParams reflects the display's values. It also registers the handler on the display so
     * that sticker messages come back here; display must be non-null.
     */
    public StikerFilterManager(TextureDisplayDoubleInputMultithread display) {
        this.effectDisplay = display;
        beautyParams = effectDisplay.getBeautyParams();
        effectDisplay.setHandler(handler);
    }

    // 根据美颜分类和其中选中的项确定要调节的效果类型
    private void mapBeautyToEffect(final int optionKey, final int selectionKey) {
        // Outer switch is the tab and inner switch is the item. For example, tab 2 item 1 yields
        // 325 and tab 1 item 3 yields 204. A pair with no case, or tab 4, leaves beautyEffectCode
        // as it was.
        switch (optionKey) {
            // Base list has four items; items 2 and 3 both resolve to 103.
            case 0:
                switch (selectionKey) {
                    case 0:
                        beautyEffectCode = 101;
                        break;
                    case 1:
                        beautyEffectCode = 102;
                        break;
                    case 2:
                        beautyEffectCode = 103;
                        break;
                    case 3:
                        beautyEffectCode = 103;
                        break;
                }
                break;
            // Five shape items map to 201–205, the same codes applyBeautyDefaults type 1 pushes
            // from beautyParams 4, 3, 5, 9 and 26.
            case 1:
                switch (selectionKey) {
                    case 0:
                        beautyEffectCode = 201;
                        break;
                    case 1:
                        beautyEffectCode = 202;
                        break;
                    case 2:
                        beautyEffectCode = 203;
                        break;
                    case 3:
                        beautyEffectCode = 204;
                        break;
                    case 4:
                        beautyEffectCode = 205;
                        break;
                }
                break;
            // Covers selections 0 to 20. The tab-switch handler skips this mapping when tab 2 is
            // chosen, so it is reached only through the item click handler.
            case 2:
                switch (selectionKey) {
                    case 0:
                        beautyEffectCode = 301;
                        break;
                    case 1:
                        beautyEffectCode = 325;
                        break;
                    case 2:
                        beautyEffectCode = 302;
                        break;
                    case 3:
                        beautyEffectCode = 303;
                        break;
                    case 4:
                        beautyEffectCode = 304;
                        break;
                    case 5:
                        beautyEffectCode = 320;
                        break;
                    case 6:
                        beautyEffectCode = 305;
                        break;
                    case 7:
                        beautyEffectCode = 306;
                        break;
                    case 8:
                        beautyEffectCode = 307;
                        break;
                    case 9:
                        beautyEffectCode = 308;
                        break;
                    case 10:
                        beautyEffectCode = 309;
                        break;
                    case 11:
                        beautyEffectCode = 310;
                        break;
                    case 12:
                        beautyEffectCode = 311;
                        break;
                    case 13:
                        beautyEffectCode = 312;
                        break;
                    case 14:
                        beautyEffectCode = 313;
                        break;
                    case 15:
                        beautyEffectCode = 314;
                        break;
                    case 16:
                        beautyEffectCode = 315;
                        break;
                    case 17:
                        beautyEffectCode = 316;
                        break;
                    case 18:
                        beautyEffectCode = 317;
                        break;
                    case 19:
                        beautyEffectCode = 318;
                        break;
                    case 20:
                        beautyEffectCode = 319;
                        break;
                }
                break;
            // Adjust items 0, 1 and 2 map to 403, 408 and 404, and items 3 to 5 all map to 402.
            case 3:
                switch (selectionKey) {
                    case 0:
                        beautyEffectCode = 403;
                        break;
                    case 1:
                        beautyEffectCode = 408;
                        break;
                    case 2:
                        beautyEffectCode = 404;
                        break;
                    case 3:
                    case 4:
                    case 5:
                        beautyEffectCode = 402;
                        break;
                }
                break;
            // Codes 601–603 are the same ones applyBeautyDefaults type 5 sends for the adjust
            // defaults.
            case 5:
                switch (selectionKey) {
                    case 0:
                        beautyEffectCode = 601;
                        break;
                    case 1:
                        beautyEffectCode = 602;
                        break;
                    case 2:
                        beautyEffectCode = 603;
                        break;
                }
                break;
            // Any other tab index leaves the code unchanged.
            default:
                break;
        }
    }

    /**
     * Decides whether the slider works in the signed range. Items 0, 3, 4, 6 and 11–16 are never
     * signed. Every other item is signed only when tab 2 is selected, so on tabs 0, 1 and 3 this
     * always returns false. For example, tab 0 with item 1 falls to the default branch and gives
     * false, while tab 2 with item 5 gives true.
     */
    private boolean isBeautyAdjustable() {
        boolean isBeautyAdjustable;
        switch (beautySelections.get(selectedBeautyOption)) {
            case 0:
            case 4:
            case 6:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                isBeautyAdjustable = false;
                break;
            case 3:
                isBeautyAdjustable = false;
                break;
            default:
                isBeautyAdjustable = 2 == selectedBeautyOption;
                break;
        }
        return isBeautyAdjustable;
    }

    /**
     * Returns true once any item in any beauty list has non-zero progress. The break leaves only
     * the inner loop, but hasValue stays true, so the result is unaffected. The slider uses this
     * result to set the display's mirror flag.
     */
    private boolean hasBeautyValues() {
        boolean hasValue = false;
        for (Map.Entry<String, ArrayList<BeautyItem>> entry : beautyItemLists.entrySet()) {
            ArrayList<BeautyItem> items = entry.getValue();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getProgress() != 0) {
                    hasValue = true;
                    break;
                }
            }
        }
        return hasValue;
    }

    /**
     * Resolves ids inside rootView rather than an Activity, so it returns views only from the
     * attached panel layout.
     */
    private View findViewById(int resourceId) {
        return rootView.findViewById(resourceId);
    }

    private Context getAppContext() {
        return context.getApplicationContext();
    }

    /**
     * Returns the context's own resources; drawables for the filter group icons and sticker close
     * button come from here.
     */
    private Resources getAppResources() {
        return context.getResources();
    }

    /**
     * Needs initViews to have run first, because it reads the adapters, beautyOptionsAdapter and
     * resetButton created there. Each filter group gets the same click flow, differing only in
     * group number and icons.
     */
    private void initFilterListeners() {
        // Portrait group, filterGroupIndex 0.
        filterAdapters.get("filter_portrait").setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every group's highlight and adapter selection first, so only the clicked
                // group ends up marked.
                resetFilterGroupViews();
                // The view tag holds the adapter position as text; Integer.parseInt throws if the
                // tag is not numeric.
                int selectedIndex = Integer.parseInt(v.getTag().toString());
                filterAdapters.get("filter_portrait").setSelectedPosition(selectedIndex);
                filterGroupIndex = 0;
                // Cleared before the branch, so choosing position 0 leaves it -1 and later group
                // taps keep the strength row hidden.
                selectedFilterIndex = -1;
                // Position 0 is the "none" entry and switches the display's flag off. Any other
                // position sends the item path through setDebugTag, switches the flag on and
                // reveals the strength slider.
                if (selectedIndex == 0) {
                    effectDisplay.setStickerEnabled(false);
                } else {
                    effectDisplay.setDebugTag(filterItemLists.get("filter_portrait").get(selectedIndex).path);
                    effectDisplay.setStickerEnabled(true);
                    selectedFilterIndex = selectedIndex;
                    filterStrengthLayout.setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.iv_filter_group_portrait)).setImageDrawable((getAppResources().getDrawable(R.drawable.icon_portrait_selected)));
                    ((TextView) findViewById(R.id.tv_filter_group_portrait)).setTextColor(Color.parseColor("#c460e1"));
                }
                // Redraws the group so the new selected position shows; resetFilterGroupViews
                // already cleared the others.
                filterAdapters.get("filter_portrait").notifyDataSetChanged();
            }
        });
        // Scenery group, filterGroupIndex 1, same steps as the portrait listener.
        filterAdapters.get("filter_scenery").setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilterGroupViews();
                int selectedIndex = Integer.parseInt(v.getTag().toString());
                filterAdapters.get("filter_scenery").setSelectedPosition(selectedIndex);
                filterGroupIndex = 1;
                selectedFilterIndex = -1;
                if (selectedIndex == 0) {
                    effectDisplay.setStickerEnabled(false);
                } else {
                    effectDisplay.setDebugTag(filterItemLists.get("filter_scenery").get(selectedIndex).path);
                    effectDisplay.setStickerEnabled(true);
                    selectedFilterIndex = selectedIndex;
                    filterStrengthLayout.setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.iv_filter_group_scenery)).setImageDrawable((getAppResources().getDrawable(R.drawable.icon_scenery_selected)));
                    ((TextView)findViewById(R.id.tv_filter_group_scenery)).setTextColor(Color.parseColor("#c460e1"));
                }
                filterAdapters.get("filter_scenery").notifyDataSetChanged();
            }
        });
        // Still-life group, filterGroupIndex 2, same steps as the portrait listener.
        filterAdapters.get("filter_still_life").setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilterGroupViews();
                int selectedIndex = Integer.parseInt(v.getTag().toString());
                filterAdapters.get("filter_still_life").setSelectedPosition(selectedIndex);
                filterGroupIndex = 2;
                selectedFilterIndex = -1;
                if (selectedIndex == 0) {
                    effectDisplay.setStickerEnabled(false);
                } else {
                    effectDisplay.setDebugTag(filterItemLists.get("filter_still_life").get(selectedIndex).path);
                    effectDisplay.setStickerEnabled(true);
                    selectedFilterIndex = selectedIndex;
                    filterStrengthLayout.setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.iv_filter_group_still_life)).setImageDrawable((getAppResources().getDrawable(R.drawable.icon_still_life_selected)));
                    ((TextView)findViewById(R.id.tv_filter_group_still_life)).setTextColor(Color.parseColor("#c460e1"));
                }
                filterAdapters.get("filter_still_life").notifyDataSetChanged();
            }
        });
        // Food group, filterGroupIndex 3, same steps as the portrait listener.
        filterAdapters.get("filter_food").setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilterGroupViews();
                int selectedIndex = Integer.parseInt(v.getTag().toString());
                filterAdapters.get("filter_food").setSelectedPosition(selectedIndex);
                filterGroupIndex = 3;
                selectedFilterIndex = -1;
                if (selectedIndex == 0) {
                    effectDisplay.setStickerEnabled(false);
                } else {
                    effectDisplay.setDebugTag(filterItemLists.get("filter_food").get(selectedIndex).path);
                    effectDisplay.setStickerEnabled(true);
                    selectedFilterIndex = selectedIndex;
                    filterStrengthLayout.setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.iv_filter_group_food)).setImageDrawable((getAppResources().getDrawable(R.drawable.icon_food_selected)));
                    ((TextView)findViewById(R.id.tv_filter_group_food)).setTextColor(Color.parseColor("#c460e1"));
                }
                filterAdapters.get("filter_food").notifyDataSetChanged();
            }
        });
        // Tab switch for the four beauty tabs; it decides which row, slider and list are visible
        // and reloads the slider from the stored item value.
        beautyOptionsAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int selectedIndex = Integer.parseInt(view.getTag().toString());
                beautyOptionsAdapter.setSelectedPosition(selectedIndex);
                selectedBeautyOption = selectedIndex;
                // Assumes a beauty tab first; the tab 2 branch below swaps these two layouts back.
                filterGroupsLayout.setVisibility(View.INVISIBLE);
                baseBeautyOptionsLayout.setVisibility(View.VISIBLE);
                // For tabs other than the filter tab, the effect code and slider value follow the
                // item remembered in beautySelections. For example, tab 1 with a stored selection
                // of 2 sets code 203 and shows shape item 2's progress.
                if (selectedBeautyOption != 2) {
                    mapBeautyToEffect(selectedBeautyOption, beautySelections.get(selectedBeautyOption));
                    beautySeekBar.setVisibility(View.VISIBLE);
                    if (!isBeautyAdjustable()) {
                        // beautySelections.get(selectedIndex) reads the same key as
                        // selectedBeautyOption, which was just assigned, so it is the remembered
                        // item of the new tab.
                        beautySeekBar.setProgress(beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(beautySelections.get(selectedIndex)).getProgress());
                    } else {
                        // Signed values are stored in toSignedRange form, so fromSignedRange
                        // converts them back to a slider position.
                        beautySeekBar.setProgress(STUtils.fromSignedRange(beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(beautySelections.get(selectedIndex)).getProgress()));
                    }
                } else {
                    // The filter tab has its own strength slider, so the beauty slider is hidden.
                    beautySeekBar.setVisibility(View.INVISIBLE);
                }
                // The filter icon row and strength row close on every tab change; tab 2 shows the
                // group grid instead.
                filterIconsLayout.setVisibility(View.INVISIBLE);
                filterStrengthLayout.setVisibility(View.INVISIBLE);
                //更新基础美颜列表
                if (selectedIndex == 0) {
                    // All three beauty tabs share beautyBaseList, and only the adapter is swapped.
                    beautyBaseList.setAdapter(beautyItemAdapters.get("baseBeauty"));
                } else if (selectedIndex == 1) {
                    beautyBaseList.setAdapter(beautyItemAdapters.get("professionalBeauty"));
                } else if (selectedIndex == 2) {  // 如果点击的是滤镜
                    // The filter tab shows the group grid in place of the beauty item row.
                    filterGroupsLayout.setVisibility(View.VISIBLE);
                    baseBeautyOptionsLayout.setVisibility(View.INVISIBLE);
                } else if (selectedIndex == 3) {
                    // Tab 3 uses the adjust list stored under key 3 in beautyKeys.
                    beautyBaseList.setAdapter(beautyItemAdapters.get("adjustBeauty"));
                }

                // Refreshes the tab strip so the highlight moves to the new tab.
                beautyOptionsAdapter.notifyDataSetChanged();
            }
        });
        // Adds one listener per beauty list, each capturing its own adapter, so a click always
        // updates the list it came from.
        for (Map.Entry<String, BeautyItemAdapter> entry : beautyItemAdapters.entrySet()) {
            final BeautyItemAdapter adapter = entry.getValue();
            adapter.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int selectedIndex = Integer.parseInt(view.getTag().toString());
                    adapter.setSelectedPosition(selectedIndex);
                    // Stored before isBeautyAdjustable is called, because that method reads this
                    // selection; reopening the tab later restores this item.
                    beautySelections.put(selectedBeautyOption, selectedIndex);
                    // Example: on tab 0, clicking item 2 gives false, so the slider shows that
                    // item's raw percent.
                    if (isBeautyAdjustable()) {
                        beautySeekBar.setProgress(STUtils.fromSignedRange(beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(selectedIndex).getProgress()));
                    } else {
                        beautySeekBar.setProgress(beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(selectedIndex).getProgress());
                    }
                    // Points the slider at the new item's effect code, so the next drag changes
                    // this item.
                    mapBeautyToEffect(selectedBeautyOption, selectedIndex);
                    adapter.notifyDataSetChanged();
               }
            });
        }
        // The close-sticker button drops the current sticker and resets both selection indices.
        findViewById(R.id.rv_close_sticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearStickerState runs first, while selectedStickerIndex is still set, so its
                // render message is posted before the indices are forced to -1.
                clearStickerState();
                clearStickerSelection();
                selectedStickerIndex = -1;
                selectedStickerPosition = -1;
                // Posts a render message after the state is cleared.
                effectDisplay.postRenderMessage();
                // Turns off both the beauty and the filter flags on the display along with the
                // sticker.
                effectDisplay.setBeautyEnabled(false);
                effectDisplay.setFilterEnabled(false);
                // The selected close icon is the "no sticker" state; choosing a sticker switches
                // it back to the plain icon.
                findViewById(R.id.iv_close_sticker).setBackground(getAppResources().getDrawable(R.drawable.close_sticker_selected));
            }
        });
        // Mirroring starts on. After the first user drag, the beauty slider sets it to
        // hasBeautyValues.
        effectDisplay.setMirror(true);
        // Handles the reset button, which acts on the current tab only.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On tab 2, reset restores the default filter and the strength of 65 used at
                // startup. On other tabs it pushes beautyParams back to the display and then
                // copies the same values into the list items, so the slider and the effect agree.
                if (selectedBeautyOption == 2) {
                    // Also re-marks the babypink portrait filter when it is found.
                    applyDefaultFilter();
                    // 65 matches the strength set in initViews; the seek-bar listener applies it
                    // because tab 2 is selected here.
                    filterStrengthSeekBar.setProgress(65);
                } else {
                    // Tab 3 is reset as type 5, because the adjust values use codes 601–603 and
                    // beautyParams 6, 7 and 28; tabs 0 and 1 pass through. For example, tab 3
                    // becomes type 5, and tab 1 stays 1.
                    int defaultsType = selectedBeautyOption == 3 ? 5 : selectedBeautyOption;
                    // Sends beautyParams to the display before copying the same numbers into the
                    // list items, so the effect and the stored progress agree.
                    applyBeautyDefaults(defaultsType);
                    syncBeautyValues(defaultsType);
                    // Redraws the current tab's list so every item shows its restored value.
                    beautyItemAdapters.get(beautyKeys.get(selectedBeautyOption)).notifyDataSetChanged();
                    // Moves the slider to the restored value of the item that is still selected in
                    // this tab.
                    if (isBeautyAdjustable()) {
                        beautySeekBar.setProgress(STUtils.fromSignedRange(beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(beautySelections.get(selectedBeautyOption)).getProgress()));
                    } else {
                        beautySeekBar.setProgress(beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(beautySelections.get(selectedBeautyOption)).getProgress());
                    }
                }
            }
        });
    }

    /**
     * group is the adapter key, and index is the group number stored in selectedStickerGroup. A
     * click selects the tapped sticker, or deselects it when it is already the current one.
     */
    private void bindNativeStickerListener(final String group, final int index) {
        // Starts with nothing highlighted in this group.
        nativeStickerAdapters.get(group).setSelectedPosition(-1);
        nativeStickerAdapters.get(group).setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedIndex = Integer.parseInt(view.getTag().toString());
                // Read before the clear calls below, because clearStickerState sets
                // selectedStickerIndex to -1 and would hide a repeat click.
                boolean isCurrentSticker = selectedStickerGroup == index && selectedStickerIndex == selectedIndex;
                // 清空所有贴纸的选中状态
                clearStickerSelection();
                // Also clears the other sticker tabs' adapters.
                clearStickerState();
                if (isCurrentSticker) {
                    // 如果点击的是当前选中贴纸，就取消选中，将引擎中特效设为空
                    nativeStickerAdapters.get(group).setSelectedPosition(-1);

                    // 设为初始值
                    selectedStickerGroup = -1;
                    selectedStickerIndex = -1;
                    // Shows the close icon in its selected state, which is the "no sticker" state.
                    findViewById(R.id.iv_close_sticker).setBackground(getAppResources().getDrawable(R.drawable.close_sticker_selected));
                    // A null path asks the display to drop the current sticker, and the beauty
                    // flag is switched off along with it.
                    effectDisplay.setBeautyEnabled(false);
                    effectDisplay.postMessage(null);
                } else {
                    // 点击其他贴纸
                    selectedStickerGroup = index;
                    selectedStickerIndex = selectedIndex;
                    // Plain close icon while a sticker is active.
                    findViewById(R.id.iv_close_sticker).setBackground(getAppResources().getDrawable(R.drawable.close_sticker));
                    nativeStickerAdapters.get(group).setSelectedPosition(selectedIndex);
                    // Selecting a sticker switches the beauty flag on and posts the sticker file
                    // path from stickerItems at the same position.
                    effectDisplay.setBeautyEnabled(true);
                    effectDisplay.postMessage(stickerItems.get(selectedIndex).path);
                }
                // Redraws the group so the new highlight, or its absence, shows.
                nativeStickerAdapters.get(group).notifyDataSetChanged();
            }
        });
    }

    /**
     * Wraps viewRoot in a popup that is focusable and closes on an outside touch.
     */
    private void createPopupWindow(Context context, View viewRoot) {
        popupWindow = new PopupWindow(viewRoot, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Replaces the WRAP_CONTENT width with the full screen width in pixels.
        popupWindow.setWidth(context.getResources().getDisplayMetrics().widthPixels);//设置弹出窗口的宽度

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Builds every list and adapter and looks up the views; attachToView runs it before
     * initFilterListeners, which needs these objects. Listeners created here may refer to views
     * assigned further down, because they read them only on a tap after this method returns.
     */
    private void initViews() {
        // Runs before the sticker and filter file lists below are read.
        FileUtils.prepareFiles(context);
        // Taps on the root go to onClick, which dismisses the popup when the root's id is
        // stiker_root.
        rootView.setOnClickListener(this);
        accelerometer = new Accelerometer(getAppContext());
        beautySeekBar = (BubbleSeekBarEx) findViewById(R.id.beauty_item_seekbar);
        // Handles beauty slider moves: each user drag sends a new level to the display and stores
        // it in the selected item.
        beautySeekBar.setOnProgressChangedListener(new BubbleSeekBarEx.OnProgressChangedListener() {
            @Override
            public void onProgressSettled(BubbleSeekBarEx bubbleSeekBarEx, int progress, float progressFloat, boolean fromUser) {

            }

            @Override
            public void onProgressChanged(BubbleSeekBarEx bubbleSeekBarEx, int progress, float progressFloat, boolean fromUser) {
                // Only user drags are applied; programmatic setProgress calls elsewhere do not
                // resend values.
                if (fromUser) {
                    // Example: on tab 0, dragging to 40 sends applyBeautyLevel(code, 0.40f) and
                    // stores 40 on the selected item.
                    if (isBeautyAdjustable()) {
                        // Signed values are sent as the converted value divided by 100, and the
                        // converted number is what the item keeps.
                        effectDisplay.applyBeautyLevel(beautyEffectCode, STUtils.toSignedRange(progress) / 100f);
                        beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(beautySelections.get(selectedBeautyOption)).setProgress(STUtils.toSignedRange(progress));
                    } else {
                        effectDisplay.applyBeautyLevel(beautyEffectCode, progress / 100f);
                        beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(beautySelections.get(selectedBeautyOption)).setProgress(progress);
                    }
                    // Redraws only the selected item's cell.
                    beautyItemAdapters.get(beautyKeys.get(selectedBeautyOption)).notifyItemChanged(beautySelections.get(selectedBeautyOption));
                    // Mirroring stays on only while at least one beauty item has a non-zero value.
                    effectDisplay.setMirror(hasBeautyValues());
                }
            }

            @Override
            public void onProgressReleased(BubbleSeekBarEx bubbleSeekBarEx, int progress, float progressFloat) {

            }
        });

        // Horizontal row shared by the three beauty lists; the tab switch swaps its adapter.
        beautyBaseList = (RecyclerView) findViewById(R.id.rv_beauty_base);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        beautyBaseList.setLayoutManager(mLayoutManager);
        // 15 dp spacing between beauty items.
        beautyBaseList.addItemDecoration(new BeautyItemDecoration(STUtils.dpToPx(context, 15)));
        // Item order here is the order mapBeautyToEffect case 0 and syncBeautyValues case 0 index
        // by.
        ArrayList<BeautyItem> baseBeautyItems = new ArrayList<BeautyItem>();
        baseBeautyItems.add(new BeautyItem(context.getString(R.string.beauty_white),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_whiten_unselected),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_whiten_selected)));
        baseBeautyItems.add(new BeautyItem(context.getString(R.string.beauty_red),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_redden_unselected),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_redden_selected)));
        baseBeautyItems.add(new BeautyItem(context.getString(R.string.beauty_skin),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_smooth_unselected),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_smooth_selected)));
        baseBeautyItems.add(new BeautyItem(context.getString(R.string.beauty_high_light),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_dehighlight_unselected),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_dehighlight_selected)));
        // Progress is the parameter times 100, with the cast truncating toward zero. Item 0 takes
        // beautyParams[2], item 1 takes [0], item 2 takes [1] and item 3 takes [8]; for example,
        // 0.36 becomes 36.
        baseBeautyItems.get(0).setProgress((int) (100 * beautyParams[2]));
        baseBeautyItems.get(1).setProgress((int) (100 * beautyParams[0]));
        baseBeautyItems.get(2).setProgress((int) (100 * beautyParams[1]));
        baseBeautyItems.get(3).setProgress((int) (100 * beautyParams[8]));
        // Tab 0 item 0 starts selected, so the slider opens on the whitening value.
        beautySeekBar.setProgress((int) (100 * beautyParams[2]));
        beautyItemLists.put("baseBeauty", baseBeautyItems);
        baseBeautyAdapter = new BeautyItemAdapter(context, baseBeautyItems);
        beautyItemAdapters.put("baseBeauty", baseBeautyAdapter);
        // Tab 0 resolves to the base list.
        beautyKeys.put(0, "baseBeauty");
        beautyBaseList.setAdapter(baseBeautyAdapter);
        // Order here is the order mapBeautyToEffect case 1 and syncBeautyValues case 1 index by.
        ArrayList<BeautyItem> professionalBeautyItems = new ArrayList<BeautyItem>();
        professionalBeautyItems.add(new BeautyItem(context.getString(R.string.shrink_face),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_shrink_face_unselected),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_shrink_face_selected)));
        professionalBeautyItems.add(new BeautyItem(context.getString(R.string.enlargeeye),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_enlargeeye_unselected),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_enlargeeye_selected)));
        professionalBeautyItems.add(new BeautyItem(context.getString(R.string.small_face),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_small_face_unselected),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_small_face_selected)));
        professionalBeautyItems.add(new BeautyItem(context.getString(R.string.narrow_face),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_narrow_face_unselected),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_narrow_face_selected)));
        professionalBeautyItems.add(new BeautyItem(context.getString(R.string.round_eye),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_round_eye_unselected),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_round_eye_selected)));
        // Items take beautyParams 4, 3, 5, 9 and 26, the same slots applyBeautyDefaults type 1
        // pushes.
        professionalBeautyItems.get(0).setProgress((int) (100 * beautyParams[4]));
        professionalBeautyItems.get(1).setProgress((int) (100 * beautyParams[3]));
        professionalBeautyItems.get(2).setProgress((int) (100 * beautyParams[5]));
        professionalBeautyItems.get(3).setProgress((int) (100 * beautyParams[9]));
        professionalBeautyItems.get(4).setProgress((int) (100 * beautyParams[26]));
        beautyItemLists.put("professionalBeauty", professionalBeautyItems);
        professionalBeautyAdapter = new BeautyItemAdapter(context, professionalBeautyItems);
        beautyItemAdapters.put("professionalBeauty", professionalBeautyAdapter);
        // Tab 1 resolves to the shape list.
        beautyKeys.put(1, "professionalBeauty");
        // Three adjust items, indexed by syncBeautyValues case 5.
        ArrayList<BeautyItem> adjustBeautyItems = new ArrayList<BeautyItem>();
        adjustBeautyItems.add(new BeautyItem(context.getString(R.string.contrast),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_contrast_unselected),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_contrast_selected)));
        adjustBeautyItems.add(new BeautyItem(context.getString(R.string.saturation),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_saturation_unselected),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_saturation_selected)));
        adjustBeautyItems.add(new BeautyItem(context.getString(R.string.sharp),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_sharp_unselected),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_sharp_selected)));
        // Items take beautyParams 6, 7 and 28, matching codes 601–603 in applyBeautyDefaults type
        // 5.
        adjustBeautyItems.get(0).setProgress((int) (100 * beautyParams[6]));
        adjustBeautyItems.get(1).setProgress((int) (100 * beautyParams[7]));
        adjustBeautyItems.get(2).setProgress((int) (100 * beautyParams[28]));
        beautyItemLists.put("adjustBeauty", adjustBeautyItems);
        adjustBeautyAdapter = new BeautyItemAdapter(context, adjustBeautyItems);
        beautyItemAdapters.put("adjustBeauty", adjustBeautyAdapter);
        // Tab 3 maps to the adjust list; tab 2 is left without a key because it shows filters.
        beautyKeys.put(3, "adjustBeauty");
        // Every tab, including the filter tab, starts on item 0, so isBeautyAdjustable can always
        // unbox a value.
        beautySelections.put(0, 0);
        beautySelections.put(1, 0);
        beautySelections.put(2, 0);
        beautySelections.put(3, 0);
        // Single horizontal row of sticker tabs.
        stickerOptionsList = (RecyclerView) findViewById(R.id.rv_sticker_options);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        stickerOptionsList.setLayoutManager(layoutManager);
        stickerOptionsList.addItemDecoration(new SpaceItemDecoration(0));

        // Sticker icons laid out six per row.
        stickerIconList = (RecyclerView) findViewById(R.id.rv_sticker_icons);
        GridLayoutManager stickerIconLayoutManager = new GridLayoutManager(context, 6);
        stickerIconList.setLayoutManager(stickerIconLayoutManager);
        stickerIconList.addItemDecoration(new SpaceItemDecoration(0));
        // Single horizontal row of filter icons; a group tap replaces its layout manager.
        filterIconList = (RecyclerView) findViewById(R.id.rv_filter_icons);
        StaggeredGridLayoutManager filterIconLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        filterIconList.setLayoutManager(filterIconLayoutManager);
        filterIconList.addItemDecoration(new SpaceItemDecoration(0));


        // Read after prepareFiles has run.
        stickerItems = FileUtils.getStickerFiles(context, "newEngine");
        // Tab 0 is the local group that clearStickerState skips and the native adapter serves.
        stickerOptionsItems.add(0, new StickerOptionsItem("sticker_new_engine",
                BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_local_unselected),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_local_selected)));
        // Tabs 1 to 8 use these string names as sticker keys; their order sets the tab positions.
        stickerOptionsItems.add(1, new StickerOptionsItem("3cd2dae0f6c211e8877702f2beb67403",
                BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_2d_unselected),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_2d_selected)));
        stickerOptionsItems.add(2, new StickerOptionsItem("4e869010f6c211e888ea020d88863a42",
                BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_3d_unselected),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_3d_selected)));
        stickerOptionsItems.add(3, new StickerOptionsItem("5aea6840f6c211e899f602f2be7c2171",
                BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_hand_action_unselected),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_hand_action_selected)));
        stickerOptionsItems.add(4, new StickerOptionsItem("65365cf0f6c211e8877702f2beb67403",
                BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_bg_segment_unselected),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_bg_segment_selected)));
        stickerOptionsItems.add(5, new StickerOptionsItem("6d036ef0f6c211e899f602f2be7c2171",
                BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_dedormation_unselected),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_dedormation_selected)));
        stickerOptionsItems.add(6, new StickerOptionsItem("46028a20f6c211e888ea020d88863a42",
                BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_avatar_unselected),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_avatar_selected)));
        stickerOptionsItems.add(7, new StickerOptionsItem("73bffb50f6c211e899f602f2be7c2171",
                BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_face_morph_unselected),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_face_morph_selected)));
        stickerOptionsItems.add(8, new StickerOptionsItem("7c6089f0f6c211e8877702f2beb67403",
                BitmapFactory.decodeResource(context.getResources(), R.drawable.particles_unselected),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.particles_selected)));

        // Built from stickerItems, so a clicked position matches an index in that list.
        nativeStickerAdapters.put("sticker_new_engine", new NativeStickerAdapter(stickerItems, context));
        stickerIconList.setAdapter(nativeStickerAdapters.get("sticker_new_engine"));
        nativeStickerAdapters.get("sticker_new_engine").notifyDataSetChanged();

        // Registers the local group as group number 0.
        bindNativeStickerListener("sticker_new_engine", 0);
        // The options strip opens with tab 0 highlighted.
        stickerOptionsAdapter = new StickerOptionsAdapter(stickerOptionsItems, context);
        stickerOptionsAdapter.setSelectedPosition(0);
        stickerOptionsAdapter.notifyDataSetChanged();
        // No sticker is active at start, so the close icon begins in its selected state.
        findViewById(R.id.iv_close_sticker).setBackground(getAppResources().getDrawable(R.drawable.close_sticker_selected));
        beautyAndFilterOptions = (RelativeLayout) findViewById(R.id.rv_beauty_and_filter_options);
        beautyOptionsList = (RecyclerView) findViewById(R.id.rv_beauty_options);
        StaggeredGridLayoutManager beautyOptionsLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        beautyOptionsList.setLayoutManager(beautyOptionsLayoutManager);
        beautyOptionsList.addItemDecoration(new SpaceItemDecoration(0));
        // Tab order 0 base, 1 shape, 2 filter, 3 adjust; selectedBeautyOption and beautyKeys use
        // these same indices.
        beautyOptionsItems = new ArrayList<>();
        beautyOptionsItems.add(0, new BeautyOptionsItem(context.getString(R.string.base_beauty)));
        beautyOptionsItems.add(1, new BeautyOptionsItem(context.getString(R.string.beauty_shape)));
        beautyOptionsItems.add(2, new BeautyOptionsItem(context.getString(R.string.filter)));
        beautyOptionsItems.add(3, new BeautyOptionsItem(context.getString(R.string.tiaozheng)));
        beautyOptionsAdapter = new BeautyOptionsAdapter(beautyOptionsItems, context);
        beautyOptionsList.setAdapter(beautyOptionsAdapter);
        // Each group reads its own asset folder, and the folder name doubles as the map key.
        filterItemLists.put("filter_portrait", FileUtils.getFilterFiles(context, "filter_portrait"));
        filterItemLists.put("filter_scenery", FileUtils.getFilterFiles(context, "filter_scenery"));
        filterItemLists.put("filter_still_life", FileUtils.getFilterFiles(context, "filter_still_life"));
        filterItemLists.put("filter_food", FileUtils.getFilterFiles(context, "filter_food"));
        // Each adapter shares its group's list, so a clicked position indexes filterItemLists
        // directly.
        filterAdapters.put("filter_portrait", new FilterAdapter(filterItemLists.get("filter_portrait"), context));
        filterAdapters.put("filter_scenery", new FilterAdapter(filterItemLists.get("filter_scenery"), context));
        filterAdapters.put("filter_still_life", new FilterAdapter(filterItemLists.get("filter_still_life"), context));
        filterAdapters.put("filter_food", new FilterAdapter(filterItemLists.get("filter_food"), context));
        filterIconsLayout = (RelativeLayout) findViewById(R.id.rl_filter_icons);
        filterGroupsLayout = (LinearLayout) findViewById(R.id.ll_filter_groups);
        filterGroupPortrait = (LinearLayout) findViewById(R.id.ll_filter_group_portrait);
        // Opening a group swaps the group grid for that group's icon row. The strength row
        // reappears only if this group holds the active filter; for example, with filterGroupIndex
        // 0 and selectedFilterIndex 3, it shows.
        filterGroupPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterGroupsLayout.setVisibility(View.INVISIBLE);
                filterIconsLayout.setVisibility(View.VISIBLE);
                if (filterGroupIndex == 0 && selectedFilterIndex != -1) {
                    filterStrengthLayout.setVisibility(View.VISIBLE);
                }
                // A fresh horizontal layout manager is installed on each tap before the group's
                // adapter is attached.
                filterIconList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                filterIconList.setAdapter(filterAdapters.get("filter_portrait"));
                // filterGroupIcon and filterGroupLabel are assigned further down in this method;
                // the listener reads them only when tapped.
                filterGroupIcon.setImageDrawable(getAppResources().getDrawable(R.drawable.icon_portrait_selected));
                filterGroupLabel.setText(R.string.hunman);
            }
        });
        filterGroupScenery = (LinearLayout) findViewById(R.id.ll_filter_group_scenery);
        // Scenery group, compared against filterGroupIndex 1.
        filterGroupScenery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterGroupsLayout.setVisibility(View.INVISIBLE);
                filterIconsLayout.setVisibility(View.VISIBLE);
                if (filterGroupIndex == 1 && selectedFilterIndex != -1) {
                    filterStrengthLayout.setVisibility(View.VISIBLE);
                }
                filterIconList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                filterIconList.setAdapter(filterAdapters.get("filter_scenery"));
                filterGroupIcon.setImageDrawable(getAppResources().getDrawable(R.drawable.icon_scenery_selected));
                filterGroupLabel.setText(R.string.fengjing);
            }
        });
        filterGroupStillLife = (LinearLayout) findViewById(R.id.ll_filter_group_still_life);
        // Still-life group, compared against filterGroupIndex 2.
        filterGroupStillLife.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterGroupsLayout.setVisibility(View.INVISIBLE);
                filterIconsLayout.setVisibility(View.VISIBLE);
                if (filterGroupIndex == 2 && selectedFilterIndex != -1) {
                    filterStrengthLayout.setVisibility(View.VISIBLE);
                }
                filterIconList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                filterIconList.setAdapter(filterAdapters.get("filter_still_life"));
                filterGroupIcon.setImageDrawable(getAppResources().getDrawable(R.drawable.icon_still_life_selected));
                filterGroupLabel.setText(R.string.jingwu);
            }
        });
        filterGroupFood = (LinearLayout) findViewById(R.id.ll_filter_group_food);
        // Food group, compared against filterGroupIndex 3.
        filterGroupFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterGroupsLayout.setVisibility(View.INVISIBLE);
                filterIconsLayout.setVisibility(View.VISIBLE);
                if (filterGroupIndex == 3 && selectedFilterIndex != -1) {
                    filterStrengthLayout.setVisibility(View.VISIBLE);
                }
                filterIconList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                filterIconList.setAdapter(filterAdapters.get("filter_food"));
                filterGroupIcon.setImageDrawable(getAppResources().getDrawable(R.drawable.icon_food_selected));
                filterGroupLabel.setText(R.string.food);
            }
        });
        filterGroupIcon = (ImageView) findViewById(R.id.iv_filter_group);
        // Tapping the group icon returns from the icon row to the group grid and hides the
        // strength row.
        filterGroupIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterGroupsLayout.setVisibility(View.VISIBLE);
                filterIconsLayout.setVisibility(View.INVISIBLE);
                filterStrengthLayout.setVisibility(View.INVISIBLE);
            }
        });
        filterGroupLabel = (TextView) findViewById(R.id.tv_filter_group);
        filterStrengthValue = (TextView) findViewById(R.id.tv_filter_strength);
        filterStrengthLayout = (RelativeLayout) findViewById(R.id.rv_filter_strength);
        filterStrengthSeekBar = (SeekBar) findViewById(R.id.sb_filter_strength);
        // Starts at 65, the same value reset restores; the label is set by hand because the
        // listener is attached after this call.
        filterStrengthSeekBar.setProgress(65);
        filterStrengthValue.setText("65");
        filterStrengthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Strength is applied only on the filter tab. For example, 65 sends
                // setStrength(0.65f) and shows "65".
                if (selectedBeautyOption == 2) {
                    effectDisplay.setStrength(progress / 100f);
                    filterStrengthValue.setText("" + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The sticker tab strip gets its adapter only after all nine tabs exist.
        stickerOptionsList.setAdapter(stickerOptionsAdapter);

// 设置滤镜icon列表适配器
        filterIconList.setAdapter(filterAdapters.get("filter_portrait"));
        // The switch buttons route through onClick to show their panel.
        beautyOptionsSwitch = (LinearLayout) findViewById(R.id.ll_beauty_options_switch);
        beautyOptionsSwitch.setOnClickListener(this);
        filterIconsView = (RecyclerView) findViewById(R.id.rv_filter_icons);

        baseBeautyOptionsLayout = (LinearLayout) findViewById(R.id.ll_base_beauty_options);
        baseBeautyOptionsLayout.setOnClickListener(null);

        // The beauty panel starts hidden until showBeautyPanel runs.
        beautyPanelVisible = false;

        stickerOptionsSwitch = (LinearLayout) findViewById(R.id.ll_sticker_options_switch);
        stickerOptionsSwitch.setOnClickListener(this);
        stickerOptionsLayout = (RelativeLayout) findViewById(R.id.rl_sticker_options);
        stickerIconsView = (RecyclerView) findViewById(R.id.rv_sticker_icons);
        stickerPanelVisible = false;
        // Transparent until a panel is shown, at which point both show methods dim it with a
        // translucent black.
        selectOptionsLayout = (LinearLayout) findViewById(R.id.ll_select_options);
        selectOptionsLayout.setBackgroundColor(Color.parseColor("#00000000"));
        // Looked up last; initFilterListeners attaches its handler, so it must run after this
        // method.
        resetButton = (TextView) findViewById(R.id.reset);
    }

    /**
     * Copies beautyParams into the items of the currently selected tab, using the same slot
     * mapping as initViews. The list must have as many items as the case indexes. Reset passes 0,
     * 1 or 5; for example, type 5 on tab 3 sets the adjust items from slots 6, 7 and 28.
     */
    private void syncBeautyValues(int type) {
        switch (type) {
            case 0:
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(0).setProgress((int) (100 * beautyParams[2]));
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(1).setProgress((int) (100 * beautyParams[0]));
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(2).setProgress((int) (100 * beautyParams[1]));
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(3).setProgress((int) (100 * beautyParams[8]));
                break;
            case 1:
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(0).setProgress((int) (100 * beautyParams[4]));
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(1).setProgress((int) (100 * beautyParams[3]));
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(2).setProgress((int) (100 * beautyParams[5]));
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(3).setProgress((int) (100 * beautyParams[9]));
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(4).setProgress((int) (100 * beautyParams[26]));
                break;
            case 2:
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(0).setProgress((int) (100 * beautyParams[10]));
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(1).setProgress((int) (100 * beautyParams[11]));
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(2).setProgress((int) (100 * beautyParams[12]));
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(3).setProgress((int) (100 * beautyParams[13]));
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(4).setProgress((int) (100 * beautyParams[14]));
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(5).setProgress((int) (100 * beautyParams[15]));
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(6).setProgress((int) (100 * beautyParams[16]));
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(7).setProgress((int) (100 * beautyParams[17]));
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(8).setProgress((int) (100 * beautyParams[18]));
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(9).setProgress((int) (100 * beautyParams[19]));
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(10).setProgress((int) (100 * beautyParams[20]));
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(11).setProgress((int) (100 * beautyParams[21]));
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(12).setProgress((int) (100 * beautyParams[22]));
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(13).setProgress((int) (100 * beautyParams[23]));
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(14).setProgress((int) (100 * beautyParams[24]));
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(15).setProgress((int) (100 * beautyParams[25]));
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(16).setProgress((int) (100 * beautyParams[27]));
                break;
            case 3:
                break;
            case 5:
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(0).setProgress((int) (100 * beautyParams[6]));
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(1).setProgress((int) (100 * beautyParams[7]));
                beautyItemLists.get(beautyKeys.get(selectedBeautyOption)).get(2).setProgress((int) (100 * beautyParams[28]));
                break;
        }
    }

    /**
     * Returns all four group buttons to white unselected icons and clears every group adapter's
     * selection. filterGroupIndex and selectedFilterIndex are left as they are for callers to set.
     */
    private void resetFilterGroupViews() {
        ((ImageView)findViewById(R.id.iv_filter_group_portrait)).setImageDrawable((getAppResources().getDrawable(R.drawable.icon_portrait_unselected)));
        ((TextView)findViewById(R.id.tv_filter_group_portrait)).setTextColor(Color.parseColor("#ffffff"));
        ((ImageView)findViewById(R.id.iv_filter_group_scenery)).setImageDrawable((getAppResources().getDrawable(R.drawable.icon_scenery_unselected)));
        ((TextView)findViewById(R.id.tv_filter_group_scenery)).setTextColor(Color.parseColor("#ffffff"));
        ((ImageView)findViewById(R.id.iv_filter_group_still_life)).setImageDrawable((getAppResources().getDrawable(R.drawable.icon_still_life_unselected)));
        ((TextView)findViewById(R.id.tv_filter_group_still_life)).setTextColor(Color.parseColor("#ffffff"));
        ((ImageView)findViewById(R.id.iv_filter_group_food)).setImageDrawable((getAppResources().getDrawable(R.drawable.icon_food_unselected)));
        ((TextView)findViewById(R.id.tv_filter_group_food)).setTextColor(Color.parseColor("#ffffff"));
        filterAdapters.get("filter_portrait").setSelectedPosition(-1);
        filterAdapters.get("filter_portrait").notifyDataSetChanged();
        filterAdapters.get("filter_scenery").setSelectedPosition(-1);
        filterAdapters.get("filter_scenery").notifyDataSetChanged();
        filterAdapters.get("filter_still_life").setSelectedPosition(-1);
        filterAdapters.get("filter_still_life").notifyDataSetChanged();
        filterAdapters.get("filter_food").setSelectedPosition(-1);
        filterAdapters.get("filter_food").notifyDataSetChanged();
        // Hidden here; the filter click handlers show it again when a real filter is chosen.
        filterStrengthLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears the local sticker group's highlight and the position map, and asks the display to
     * render.
     */
    private void clearStickerSelection() {
        effectDisplay.postRenderMessage();
        selectedStickerPosition = -1;
        // Checked because the map may still be null.
        if (stickerPositionMap != null) {
            stickerPositionMap.clear();
        }
        // Checked because it may run before initViews has registered the adapter.
        if (nativeStickerAdapters.get("sticker_new_engine") != null) {
            nativeStickerAdapters.get("sticker_new_engine").setSelectedPosition(-1);
            nativeStickerAdapters.get("sticker_new_engine").notifyDataSetChanged();
        }
    }

    /**
     * Sends stored defaults to the display as raw 0–1 values, the same scale the slider produces
     * by dividing by 100. For example, type 1 sends code 201 with beautyParams[4]. Type 2 and any
     * unlisted type send nothing.
     */
    private void applyBeautyDefaults(final int type) {
        switch (type) {
            case 0:
                effectDisplay.applyBeautyLevel(101, beautyParams[2]);
                effectDisplay.applyBeautyLevel(102, beautyParams[0]);
                effectDisplay.applyBeautyLevel(103, beautyParams[1]);
                break;
            case 1:
                effectDisplay.applyBeautyLevel(201, beautyParams[4]);
                effectDisplay.applyBeautyLevel(202, beautyParams[3]);
                effectDisplay.applyBeautyLevel(203, beautyParams[5]);
                effectDisplay.applyBeautyLevel(204, beautyParams[9]);
                effectDisplay.applyBeautyLevel(205, beautyParams[26]);
                break;
            case 2:
                break;
            case 5:
                effectDisplay.applyBeautyLevel(601, beautyParams[6]);
                effectDisplay.applyBeautyLevel(602, beautyParams[7]);
                effectDisplay.applyBeautyLevel(603, beautyParams[28]);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the current sticker index, posting a render message only when one was set. It then
     * clears the highlight in every other sticker tab's adapter.
     */
    private void clearStickerState() {
        if (selectedStickerIndex != -1) {
            effectDisplay.postRenderMessage();
            selectedStickerIndex = -1;
        }
        for (StickerOptionsItem item : stickerOptionsItems) {
            // The local group is skipped here; clearStickerSelection handles it.
            if (!item.name.equals("sticker_new_engine")) {
                if (sTickerAdapters.get(item.name) != null) {
                    sTickerAdapters.get(item.name).setSelectedPosition(-1);
                    sTickerAdapters.get(item.name).notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs this
     * manager; the display posts the three sticker message codes to it.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The base call runs first, then the switch on the message code.
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NEED_UPDATE_STICKER_TIPS: {
                    effectDisplay.updateStickerTips();
                    break;
                }
                // Rewrites every entry whose value equals the old position. For example, {5→2}
                // with arg1 2 and arg2 1 becomes {5→1}. Putting an existing key is not a
                // structural change, so iterating the key set stays valid.
                case MSG_NEED_REPLACE_STICKER_MAP: {
                    final int needReplacedPosition = msg.arg1;
                    final int replacedPosition = msg.arg2;
                    for (Integer key : stickerPositionMap.keySet()) {
                        if (stickerPositionMap.get(key) == needReplacedPosition) {
                            stickerPositionMap.put(key, replacedPosition);
                        }
                    }
                    break;
                }
                // Posted through runOnUiThread2, so the context must be an Activity.
                case MSG_NEED_SHOW_TOO_MUCH_STICKER_TIPS: {
                    runOnUiThread2(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "添加太多贴纸了", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                }
            }
        }
    };

    /**
     * Casts context to Activity; any other context type throws, and a null context fails before
     * attachToView.
     */
    private void runOnUiThread2(Runnable runnable) {
        ((Activity) context).runOnUiThread(runnable);
    }

    /**
     * Does nothing for a null anchor, a popup already on screen, or no popup at all. Otherwise it
     * shows the popup at the bottom of the anchor's root view. The panel switches in onClick pass
     * null, so they only change panels inside an open popup.
     */
    private void showPopup(View anchor) {  //弹出窗口
        if (anchor == null) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        if (popupWindow != null) {
            popupWindow.showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Safe to call when no popup was created.
     */
    public void dismissPopup() {  //关闭
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Order matters: rootView is set before any view lookup, context before the license check and
     * initViews, and the listeners after the views exist. When createNewPopup is true, the popup
     * uses the context passed in directly, because the field is not yet set at that point.
     */
    public void attachToView(Context context, View viewRoot, boolean createNewPopup) {
        rootView = viewRoot;
        if (createNewPopup) {
            createPopupWindow(context, viewRoot);
        }

        this.context = context;
        // A failed license check shows a short toast, and setup continues either way.
        if (!STLicenseUtils.checkLicense(context, ZhiboContext.lic)) {
            runOnUiThread2(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "n！", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Views first, then listeners, then the group reset and the default filter, each depending
        // on the one before.
        initViews();
        initFilterListeners();
        resetFilterGroupViews();
        applyDefaultFilter();
        // Repeats the babypink search that applyDefaultFilter has just done, using the same
        // conditions.
        if (filterItemLists.get("filter_portrait").size() > 0) {
            for (int i = 0; i < filterItemLists.get("filter_portrait").size(); i++) {
                if (filterItemLists.get("filter_portrait").get(i).name.equals("babypink")) {
                    selectedFilterIndex = i;
                }
            }
            if (selectedFilterIndex > 0) {
                filterGroupIndex = 0;
                filterAdapters.get("filter_portrait").setSelectedPosition(selectedFilterIndex);
                effectDisplay.setDebugTag(filterItemLists.get("filter_portrait").get(selectedFilterIndex).path);
                effectDisplay.setStickerEnabled(true);
                ((ImageView) findViewById(R.id.iv_filter_group_portrait)).setImageDrawable((getAppResources().getDrawable(R.drawable.icon_portrait_selected)));
                ((TextView) findViewById(R.id.tv_filter_group_portrait)).setTextColor(Color.parseColor("#c460e1"));
                filterAdapters.get("filter_portrait").notifyDataSetChanged();
            }
        }
        // The rotation-vector sensor is looked up and kept in orientationSensor.
        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.getSensorList(Sensor.TYPE_ALL);
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }



    /**
     * Clears all group selections, then marks the last portrait item named "babypink". If no item
     * matches, selectedFilterIndex keeps its earlier value, and the steps below use that value
     * when it is above 0. Reset on the filter tab and attachToView call it.
     */
    public void applyDefaultFilter() {
        resetFilterGroupViews();
        if (filterItemLists.get("filter_portrait").size() > 0) {
            for (int i = 0; i < filterItemLists.get("filter_portrait").size(); i++) {
                if (filterItemLists.get("filter_portrait").get(i).name.equals("babypink")) {
                    selectedFilterIndex = i;
                }
            }
            // A match at position 0 is not applied. For example, babypink at position 4 sets group
            // 0, highlights position 4, sends its path and switches the flag on.
            if (selectedFilterIndex > 0) {
                filterGroupIndex = 0;
                filterAdapters.get("filter_portrait").setSelectedPosition(selectedFilterIndex);
                effectDisplay.setDebugTag(filterItemLists.get("filter_portrait").get(selectedFilterIndex).path);
                effectDisplay.setStickerEnabled(true);
                ((ImageView) findViewById(R.id.iv_filter_group_portrait)).setImageDrawable((getAppResources().getDrawable(R.drawable.icon_portrait_selected)));
                ((TextView) findViewById(R.id.tv_filter_group_portrait)).setTextColor(Color.parseColor("#c460e1"));
                filterAdapters.get("filter_portrait").notifyDataSetChanged();
            }
        }
    }

    /**
     * Moves the handler to the new display. beautyParams is not re-read here, so it still refers
     * to what the first display returned.
     */
    public void setDisplay(TextureDisplayDoubleInputMultithread display) {
        this.effectDisplay = display;
        display.setHandler(handler);
    }

    /**
     * Shows the popup if needed, then shows the beauty include and hides the sticker one.
     */
    public void showBeautyPanel(View popupAnchorView) {
        showPopup(popupAnchorView);

        findViewById(R.id.in_stiker).setVisibility(View.GONE);
        findViewById(R.id.in_beauty).setVisibility(View.VISIBLE);

        // Shows the item row and slider even when the filter tab is selected.
        baseBeautyOptionsLayout.setVisibility(View.VISIBLE);
        beautySeekBar.setVisibility(View.VISIBLE);
        // Dims the options area with a half-transparent black background while the panel is open.
        selectOptionsLayout.setBackgroundColor(Color.parseColor("#80000000"));
        stickerOptionsLayout.setVisibility(View.INVISIBLE);
        stickerIconsView.setVisibility(View.INVISIBLE);

        // The panel flags are set in pairs so that only one panel is marked visible at a time.
        beautyAndFilterOptions.setVisibility(View.VISIBLE);
        beautyPanelVisible = true;
        stickerPanelVisible = false;
    }

    /**
     * Dispatches the panel switches and the root tap by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_sticker_options_switch) {
            showStickerPanel(null);
        } else if (id == R.id.ll_beauty_options_switch) {
            showBeautyPanel(null);
        } else if (id == R.id.stiker_root) {
            // Tapping the root whose id is stiker_root closes the popup.
            dismissPopup();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each event is passed to the display unchanged.
        effectDisplay.setSensorEvent(event);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Opposite of showBeautyPanel: it shows the sticker include and rows, and hides the beauty
     * slider, every filter layout and the beauty options.
     */
    public void showStickerPanel(View popupAnchorView) {
        showPopup(popupAnchorView);
        findViewById(R.id.in_beauty).setVisibility(View.GONE);
        findViewById(R.id.in_stiker).setVisibility(View.VISIBLE);
        selectOptionsLayout.setBackgroundColor(Color.parseColor("#80000000"));
        beautySeekBar.setVisibility(View.INVISIBLE);
        stickerOptionsLayout.setVisibility(View.VISIBLE);
        stickerIconsView.setVisibility(View.VISIBLE);
        stickerPanelVisible = true;
        // All three filter layouts are hidden so none stays on screen behind the sticker panel.
        filterGroupsLayout.setVisibility(View.INVISIBLE);
        filterIconsLayout.setVisibility(View.INVISIBLE);
        filterStrengthLayout.setVisibility(View.INVISIBLE);
        beautyAndFilterOptions.setVisibility(View.INVISIBLE);
        baseBeautyOptionsLayout.setVisibility(View.INVISIBLE);
        beautyPanelVisible = false;
    }
}
