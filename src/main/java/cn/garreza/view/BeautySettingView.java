/*
 * Hosts three switchable panels for basic beauty, filters and makeup, and keeps each change both
 * saved and applied. Construction inflates the layout, binds the panels and buttons, and loads
 * filter and makeup lists from LocalDataStore off the main thread; once they arrive, the panels
 * are filled and saved filter and makeup choices are restored. Panel callbacks save each change
 * through BeautySaveManager and forward it to the BaseDisplayI given in setmCameraDisplay. Saved
 * basic values are restored only when restoreBeautyParams is called.
 */
package cn.garreza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import cn.garreza.BeautySaveManager;
import cn.garreza.info.SaveBeautyParam;
import cn.garreza.info.SaveMoreBeatuy;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;


import sensetime.senseme.com.effects.R;

import syvavan.senseme.com.effects.display.BaseDisplayI;
import syvavan.senseme.com.effects.entity.BeautyItemEntity;
import syvavan.senseme.com.effects.entity.BeautyTitleResponse;
import syvavan.senseme.com.effects.entity.BeautyViewData;
import syvavan.senseme.com.effects.entity.FilterItemEntity;
import syvavan.senseme.com.effects.entity.FilterTitleEntity;
import syvavan.senseme.com.effects.entity.MakeupItemEntity;
import syvavan.senseme.com.effects.entity.MakeupTitleEntity;
import syvavan.senseme.com.effects.utils.LocalDataStore;
import syvavan.senseme.com.effects.view.widget.BeautyView;
import syvavan.senseme.com.effects.view.widget.FilterView;
import syvavan.senseme.com.effects.view.widget.MakeupView;

public class BeautySettingView extends LinearLayout
        implements BeautyView.Listener, MakeupView.Listener, FilterView.Listener {

    private FilterView filterView;
    private MakeupView makeupView;
    private BeautyView beautyView;
    private FilterItemEntity selectedFilterItem;
    private MakeupItemEntity selectedMakeupItem;
    private View beautyButton;
    private View filterButton;
    private View makeupButton;
    private BaseDisplayI display;

    /**
     * Holds the subscription made in loadViewData.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();


    public BeautySettingView(Context context) {
        this(context, null);
    }

    public BeautySettingView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BeautySettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The shorter constructors chain here, so initView runs once on every construction path.
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) (getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Attaching to this view makes the inflated children its own, which is what lets bindViews
        // find them with findViewById.
        inflater.inflate(R.layout.beauty_setting, this, true);

        setOrientation(VERTICAL);

        bindViews();
        // Must follow bindViews, since the load result is delivered to filterView and makeupView.
        loadViewData();
    }

    private void loadViewData() {
        // zip waits for one item from each of the four sources and combines them, in that order,
        // through buildViewData. Loading runs on the io scheduler and the result is handled on the
        // main thread, so the panels can be touched. An error is only printed, which leaves both
        // panels uninitialized.
        disposables.add(Observable
                .zip(LocalDataStore.getInstance().getListFilterTitle(),
                        LocalDataStore.getInstance().getListFilterItem(),
                        LocalDataStore.getInstance().getListMakeUpTitle(),
                        LocalDataStore.getInstance().getListMakeupItem(),
                        BeautySettingView::buildViewData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BeautyViewData>() {
                    @Override
                    public void accept(BeautyViewData data) throws Throwable {
                        filterView.init(data.getListFilterTitle(), data.getListFilterContent());
                        makeupView.init(data.getListMakeupTitle(), data.getListMakeupContent());
                        // Restoring starts only after both panels have their lists, so restored
                        // values reach panels that already hold their items.
                        restoreFilterAndMakeupValues();
                    }
                }, throwable -> throwable.printStackTrace()));
    }


    private void bindViews() {
        filterView = findViewById(R.id.filter_view);
        beautyView = findViewById(R.id.basic_effect_view);
        makeupView = findViewById(R.id.makeup_view);

        beautyButton = findViewById(R.id.beauty_btn);
        filterButton = findViewById(R.id.filter_btn);
        makeupButton = findViewById(R.id.makeup_btn);

        beautyView.setListener(this);
        filterView.setListener(this);
        makeupView.setListener(this);

        beautyButton.setOnClickListener(view -> showBeautyPanel(view));
        filterButton.setOnClickListener(view -> showFilterPanel(view));
        makeupButton.setOnClickListener(view -> showMakeupPanel(view));
    }


    /**
     * Static so it can serve as zip's combiner; its parameter order matches the order of the
     * sources given to zip.
     */
    private static BeautyViewData buildViewData(ArrayList<FilterTitleEntity> titleEntities,
                                                HashMap<String, ArrayList<FilterItemEntity>> filterHashMap,
                                                ArrayList<MakeupTitleEntity> makeupTitleEntities,
                                                HashMap<String, List<MakeupItemEntity>> makeupHashMap) throws Throwable {
        BeautyViewData data = new BeautyViewData();
        data.setListFilterTitle(titleEntities);
        data.setListFilterContent(filterHashMap);
        data.setListMakeupTitle(makeupTitleEntities);
        data.setListMakeupContent(makeupHashMap);
        return data;
    }


    /**
     * Each of these three handlers leaves exactly one panel visible and hides the other two.
     */
    private void showBeautyPanel(View button) {
        beautyView.setVisibility(VISIBLE);
        filterView.setVisibility(GONE);
        makeupView.setVisibility(GONE);
    }

    private void showFilterPanel(View button) {
        beautyView.setVisibility(GONE);
        filterView.setVisibility(VISIBLE);
        makeupView.setVisibility(GONE);
    }

    private void showMakeupPanel(View button) {
        beautyView.setVisibility(GONE);
        filterView.setVisibility(GONE);
        makeupView.setVisibility(VISIBLE);
    }

    //恢复滤镜和饰品的数据 beauty数据不会立即应用出去
    private void restoreFilterAndMakeupValues() {
        // The restore runs on this view's message queue 300 ms later rather than right away.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The loaded parameter object is used without a null check, so loadBeautyParam is
                // expected to return one.
                SaveBeautyParam saveBeautyParam = BeautySaveManager.INSTANCE.loadBeautyParam();
                //滤镜
                HashMap<String, SaveMoreBeatuy> saveFliterBeatuy = saveBeautyParam.saveFliterBeatuy;
                // Each saved filter entry passes its key, name and strength to the filter panel;
                // the makeup loop below does the same for the makeup panel.
                if (saveFliterBeatuy != null) {
                    Set<String> keySet = saveFliterBeatuy.keySet();
                    for (String key : keySet) {
                        SaveMoreBeatuy beatuy = saveFliterBeatuy.get(key);
                        filterView.setInitValue(key, beatuy.name, beatuy.value);
                    }
                }
                //饰品
                HashMap<String, SaveMoreBeatuy> saveMakeUpBeatuy = saveBeautyParam.saveMakeUpBeatuy;
                if (saveMakeUpBeatuy != null) {
                    Set<String> keySet = saveMakeUpBeatuy.keySet();
                    for (String key : keySet) {
                        SaveMoreBeatuy beatuy = saveMakeUpBeatuy.get(key);
                        makeupView.setInitValue(key, beatuy.name, beatuy.value);
                    }
                }
            }
        }, 300);
    }

    /**
     * Runs synchronously, unlike the delayed filter and makeup restore. The whiten, blur and face
     * entries are each applied only when saved, all through setWhiten, and then every entry in
     * each non-null basic list is applied under its key.
     */
    private void restoreBeautyValues() {
        SaveBeautyParam saveBeautyParam = BeautySaveManager.INSTANCE.loadBeautyParam();
        //拿到基础数值 如果有就赋值
        SaveMoreBeatuy saveBeatuyWhite = saveBeautyParam.saveBeatuyWhite;
        if (saveBeatuyWhite != null) {
            beautyView.setWhiten(saveBeatuyWhite.uid, saveBeatuyWhite.type, saveBeatuyWhite.value);
        }
        SaveMoreBeatuy saveBeatuyBlur = saveBeautyParam.saveBeatuyBlur;
        if (saveBeatuyBlur != null) {
            beautyView.setWhiten(saveBeatuyBlur.uid, saveBeatuyBlur.type, saveBeatuyBlur.value);
        }
        SaveMoreBeatuy saveBeatuyface = saveBeautyParam.saveBeatuyface;
        if (saveBeatuyface != null) {
            beautyView.setWhiten(saveBeatuyface.uid, saveBeatuyface.type, saveBeatuyface.value);
        }
        HashMap<String, List<SaveMoreBeatuy>> saveBasicBeatuy = saveBeautyParam.saveBasicBeatuy;
        if (saveBasicBeatuy != null) {
            Set<String> keySet = saveBasicBeatuy.keySet();
            for (String key : keySet) {
                List<SaveMoreBeatuy> saveMoreBeatuys = saveBasicBeatuy.get(key);
                if (saveMoreBeatuys != null) {
                    for (SaveMoreBeatuy beatuy : saveMoreBeatuys) {
                        beautyView.setBasicValue2(key, beatuy.type, beatuy.value);
                    }
                }

            }
        }
    }


    // 按分类保存当前美颜项的值
    private void saveBeautyValue(BeautyTitleResponse beautyTitleResponse, BeautyItemEntity beautyItemEntity) {
        // A null title saves nothing; the item and its uid must not be null, since the checks
        // below call methods on the uid.
        if (beautyTitleResponse == null) {
            return;
        }
        // Routing examples: in the base or reshape category, a uid starting with whiten and
        // lacking back goes to saveWhiteBeauty, one starting with smooth and lacking black goes to
        // saveBlurBeauty, and the rest go to saveBasicBeauty. In the plastic micro category,
        // plastic_shrink items go to saveFaceBeauty, except plastic_shrink_face_back, which is not
        // saved at all; the category's other items and every other category go to saveBasicBeauty.
        if ("beauty_category_base".equals(beautyTitleResponse.uid)
                || "beauty_category_reshape".equals(beautyTitleResponse.uid)) {
            if (beautyItemEntity.uid.startsWith("whiten") && !beautyItemEntity.uid.contains("back")) {
                BeautySaveManager.INSTANCE.saveWhiteBeauty(beautyTitleResponse, beautyItemEntity);
            } else if (beautyItemEntity.uid.startsWith("smooth") && !beautyItemEntity.uid.contains("black")) {
                BeautySaveManager.INSTANCE.saveBlurBeauty(beautyTitleResponse, beautyItemEntity);
            } else {
                BeautySaveManager.INSTANCE.saveBasicBeauty(beautyTitleResponse, beautyItemEntity);
            }
        } else if ("beauty_category_plastic_micro".equals(beautyTitleResponse.uid) && beautyItemEntity.uid.startsWith("plastic_shrink")) {
            //美型中的 plastic_shrink 项单独存储
            if (!beautyItemEntity.uid.equals("plastic_shrink_face_back")) {
                BeautySaveManager.INSTANCE.saveFaceBeauty(beautyTitleResponse, beautyItemEntity);
            }
        } else {
            BeautySaveManager.INSTANCE.saveBasicBeauty(beautyTitleResponse, beautyItemEntity);
        }
    }

    /**
     * BeautyFragment calls this from onViewCreated right after setting the display.
     */
    public void restoreBeautyParams() {
        restoreBeautyValues();
    }


    @Override
    public void onBeautyItemClicked(BeautyTitleResponse beautyTitleResponse,
                                    BeautyItemEntity beautyItemEntity,
                                    int position) {

    }

    @Override
    public void onBackgroundLockStateChanged(boolean value) {

    }


    @Override
    public void onBeautyProgressChanged(BeautyTitleResponse beautyTitleResponse,
                                        BeautyItemEntity beautyItemEntity,
                                        float value, boolean fromTouch) {
        // The value is saved before the null check, so it is stored even when no display is
        // attached yet.
        saveBeautyValue(beautyTitleResponse, beautyItemEntity);
        if (display != null) {
            display.setBasicBeauty(beautyTitleResponse, beautyItemEntity, value);
        }
    }

    //重置
    @Override
    public void onBeautyReset(BeautyTitleResponse beautyTitleResponse,
                              ArrayList<BeautyItemEntity> entityArrayList) {
        //重置所有的默认数值
        for (BeautyItemEntity item : entityArrayList) {
            beautyView.setHighLightNew2(item);
        }
        // Each reset item goes through the same category routing as a slider change, so the reset
        // values are persisted.
        for (BeautyItemEntity item : entityArrayList) {
            saveBeautyValue(beautyTitleResponse, item);
        }
        // Unlike onBeautyProgressChanged, this and the makeup and filter callbacks below call
        // display without a null check, so setmCameraDisplay must have run first.
        display.resetBaseEffect(beautyTitleResponse, entityArrayList);
    }

    @Override
    public void onItemClickMakeUp(final int itemPosition,
                                  MakeupTitleEntity titleEntity,
                                  MakeupItemEntity makeupItemEntity, boolean isLockMode,
                                  float value,
                                  RecyclerView.Adapter<?> adapter) {
        // Remembered so that later strength changes can be saved under this item's name.
        selectedMakeupItem = makeupItemEntity;
        BeautySaveManager.INSTANCE.saveMakeup(titleEntity.uid, titleEntity.beauty_type, makeupItemEntity.name,
                value, makeupItemEntity.path);
        display.addMakeup(titleEntity.beauty_type, makeupItemEntity.path, value);
    }

    @Override
    public void onProgressChangedMakeUp(MakeupTitleEntity makeupTitleEntity,
                                        SeekBar seekBar, float progress, boolean fromTouch) {
        if (selectedMakeupItem != null) {
            // Strength-only saves pass a null path; with no selected item nothing is saved, but
            // the strength still reaches the display.
            BeautySaveManager.INSTANCE.saveMakeup(makeupTitleEntity.uid, makeupTitleEntity.beauty_type, selectedMakeupItem.name,
                    progress, null);
        }
        display.updateMakeupStrength(makeupTitleEntity.beauty_type, progress);
    }

    @Override
    public void onClickMakeUpClear() {
        // After a clear, strength changes are not saved until a makeup item is clicked again.
        selectedMakeupItem = null;
        BeautySaveManager.INSTANCE.clearMakeup();
        display.clearAllMakeup();
    }

    @Override
    public void onFilterItemClicked(final int itemPosition,
                                    FilterTitleEntity titleEntity,
                                    FilterItemEntity item,
                                    boolean isLockMode, float value,
                                    RecyclerView.Adapter<?> adapter) {
        // Kept for onFilterProgressChanged, which saves strength changes under this filter's name.
        selectedFilterItem = item;
        BeautySaveManager.INSTANCE.saveFilter(titleEntity.uid, item.name, value, item.model);
        display.addFilter(item.model, value);
    }


    @Override
    public void onFilterProgressChanged(FilterTitleEntity filterTitleEntity,
                                        SeekBar seekBar, float progress, boolean fromTouch) {
        if (selectedFilterItem != null) {
            // Saves the new strength under the selected filter's name with a null model; without a
            // selection only the display is updated.
            BeautySaveManager.INSTANCE.saveFilter(filterTitleEntity.uid, selectedFilterItem.name, progress, null);
        }
        display.updateFilterStrength(progress);
    }

    @Override
    public void onFilterClear() {
        // Clearing the selection stops strength saves until another filter is clicked.
        selectedFilterItem = null;
        BeautySaveManager.INSTANCE.clearFilter();
        display.clearFilter();
    }

    /**
     * Set by BeautyFragment in onViewCreated; onBeautyProgressChanged skips the display while it
     * is null.
     */
    public void setmCameraDisplay(BaseDisplayI display) {
        this.display = display;
    }
}
