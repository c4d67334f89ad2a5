/*
 * Loads the data for the effect menus (beauty, filter, makeup, sticker, style and try-on). The
 * sources are JSON files in the app assets and folders scanned by BeautyFileUtil. Results come
 * back as RxJava Observables or, for a few calls, as lists that block the caller until the work is
 * done. One shared instance is reached through getInstance, and Context for asset and resource
 * access is fetched from ContextHolder at the moment of each call. Most title loaders parse one
 * fixed json_data file with Gson and turn any failure into an empty list; item loaders build on
 * them, as getListBeautyItem does by reading the beauty titles and then parsing each sub-menu file
 * through getListBaseItemByJson. Filter and makeup lists are cached in instance fields by
 * prepareAsync, which getListFilterItem calls on every subscription and which skips lists already
 * filled.
 */
package syvavan.senseme.com.effects.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvavan.stmobile.engine.glutils.STLogUtils;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Function;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import syvavan.senseme.com.effects.entity.BasicEffectEntity;
import syvavan.senseme.com.effects.entity.BeautyItemEntity;
import syvavan.senseme.com.effects.entity.BeautyItemResponse;
import syvavan.senseme.com.effects.entity.BeautyTitleResponse;
import syvavan.senseme.com.effects.entity.FilterItemEntity;
import syvavan.senseme.com.effects.entity.FilterTitleEntity;
import syvavan.senseme.com.effects.entity.MakeupItemEntity;
import syvavan.senseme.com.effects.entity.MakeupTitleEntity;
import syvavan.senseme.com.effects.entity.StickerItemEntity;
import syvavan.senseme.com.effects.entity.StickerTitleEntity;
import syvavan.senseme.com.effects.entity.StyleItemEntity;
import syvavan.senseme.com.effects.entity.StyleTitleEntity;
import syvavan.senseme.com.effects.entity.TryOnMakeUpEntity;
import syvavan.senseme.com.effects.entity.TryOnTitleEntity;

public class LocalDataStore implements LocalDataStoreI {
    private static final String TAG = "LocalDataStore";

    /**
     * Filter lists filled by prepareAsync; getListFilterItem puts these same list objects into the
     * map it emits, so a caller that edits a list from that map edits this cache.
     */
    private ArrayList<FilterItemEntity> selfieList;
    private ArrayList<FilterItemEntity> sceneryList;
    private ArrayList<FilterItemEntity> objectsList;
    private ArrayList<FilterItemEntity> foodsList;
    private ArrayList<FilterItemEntity> filmList;
    private ArrayList<FilterItemEntity> vintageList;
    private ArrayList<FilterItemEntity> textureList;

    /**
     * Makeup lists filled by prepareAsync; each one is reloaded on its own, only while it is null
     * or has size zero.
     */
    private ArrayList<MakeupItemEntity> hairList;
    private ArrayList<MakeupItemEntity> lipList;
    private ArrayList<MakeupItemEntity> blushList;
    private ArrayList<MakeupItemEntity> xrList;
    private ArrayList<MakeupItemEntity> browList;
    private ArrayList<MakeupItemEntity> eyeshadowList;
    private ArrayList<MakeupItemEntity> eyelinerList;
    private ArrayList<MakeupItemEntity> eyelashList;
    private ArrayList<MakeupItemEntity> eyeballList;

    /**
     * Private so the only instance is the one created in LocalDataManagerHolder.
     */
    private LocalDataStore() {
    }

    /**
     * Returns the holder's instance; the JVM creates it on first access to the holder class, and
     * class initialisation runs once even when several threads call this together.
     */
    public static LocalDataStore getInstance() {
        return LocalDataManagerHolder.instance;
    }

    /**
     * Every asset and resource lookup in this class goes through here, so the loaders use whatever
     * Context ContextHolder supplies at the time of the call.
     */
    private static Context getContext() {
        return ContextHolder.getContext();
    }

    /**
     * 单例模式静态内部类
     */
    private static class LocalDataManagerHolder {
        /**
         * The instance keeps no Context field of its own, because each use asks getContext for
         * one.
         */
        @SuppressLint("StaticFieldLeak")
        private final static LocalDataStore instance = new LocalDataStore();
    }

    /**
     * 根据资源名获取本地化字符串，获取失败时返回原名称
     */
    private String getLocalizedString(String resName) {
        // Null or empty names give an empty string. For other names, any failure in the lookup,
        // such as a missing string resource, is logged and the name itself is returned unchanged.
        if (resName != null && !resName.isEmpty()) {
            try {
                int resId = ResUtil.Companion.getStringId(getContext(), resName);
                return getContext().getString(resId);
            } catch (Exception e) {
                STLogUtils.e(TAG, "获取本地化字符串失败: " + resName, e);
                return resName;
            }
        }
        return "";
    }

    /**
     * 从 Assets 中加载 JSON 数据
     */
    public static String loadJSONFromAsset(Context cxt, String name) {
        // Reads the whole asset line by line. readLine drops the line breaks, so the result is the
        // lines joined with no separator; JSON still parses because line breaks are only
        // whitespace there. An IOException, for example a missing asset, gives null, and Gson
        // turns null input into a null result in the callers.
        String json;
        try {
            //1. AssetManager
            //2. InputStream
            InputStream is = cxt.getAssets().open(name);
            //缓存
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            json = sb.toString();
            //关闭
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * 获取美颜数据
     * 根据json获取美颜数据
     *
     * @param jsonPath 动态获取指定的子json数据
     * @return 获取json指定的美颜数据
     */
    public ArrayList<BeautyItemEntity> getListBaseItemByJson(String jsonPath, Integer beautyShape, boolean isImageMode) {
        // Built and consumed at once through blockingFirst with no scheduler, so parsing and
        // resource lookups run on the calling thread and this method returns only when the list is
        // ready.
        ArrayList<BeautyItemEntity> beautyItemResponses = Observable.create((ObservableOnSubscribe<ArrayList<BeautyItemResponse>>) emitter -> {
            String json = LocalDataStore.loadJSONFromAsset(getContext(), jsonPath);
            Gson gson = new Gson();
            try {
                ArrayList<BeautyItemResponse> subResponse = gson.fromJson(json, new TypeToken<List<BeautyItemResponse>>() {
                }.getType());
                // Outside image mode, entries whose only_show_in_image_mode flag is set are
                // removed while iterating. The iterator's remove is used so the list can shrink
                // during the loop without a ConcurrentModificationException.
                if (!isImageMode) {
                    Iterator<BeautyItemResponse> iterator = subResponse.iterator();
                    while (iterator.hasNext()) {
                        BeautyItemResponse item = iterator.next();
                        if (item.only_show_in_image_mode) {
                            iterator.remove();
                        }
                    }
                }
                emitter.onNext(subResponse);
                emitter.onComplete();
            } catch (Exception e) {
                // A missing or malformed file lands here. If Gson yields null, the loop above
                // throws when not in image mode, and in image mode RxJava refuses the null item.
                // In each case onErrorReturn below turns the error into an empty list.
                emitter.onError(new Throwable("解析错误=" + jsonPath));
            }
        }).onErrorReturn(new Function<Throwable, ArrayList<BeautyItemResponse>>() {
            @Override
            public ArrayList<BeautyItemResponse> apply(Throwable throwable) throws Throwable {
                return new ArrayList<>();
            }
        }).map(new Function<ArrayList<BeautyItemResponse>, ArrayList<BeautyItemEntity>>() {
            @Override
            public ArrayList<BeautyItemEntity> apply(ArrayList<BeautyItemResponse> beautyItemResponses) throws Throwable {
                ArrayList<BeautyItemEntity> mBeautyList = new ArrayList<>();
                for (BeautyItemResponse temp : beautyItemResponses) {
                    // Icon and text names from the JSON are turned into resource ids here. An
                    // exception thrown anywhere in this map step is not caught by the
                    // onErrorReturn above, because that sits upstream of the map; it surfaces to
                    // the caller from blockingFirst.
                    int selected = ResUtil.Companion.getDrawableId(getContext(), temp.select_icon_nor_res);
                    int selectedPress = ResUtil.Companion.getDrawableId(getContext(), temp.select_icon_press_res);
                    int resId = ResUtil.Companion.getStringId(getContext(), temp.display_des_res_id);
                    String name = getContext().getString(resId);
                    BeautyItemEntity entity = new BeautyItemEntity(name, selected, selectedPress);
                    // Progress is set from the JSON default before the shape overrides below, so
                    // an override changes def_strength but leaves the progress at the file's
                    // value.
                    entity.setProgress(temp.def_strength);

                    entity.uid = temp.uid;
                    entity.beauty_type = temp.beauty_type;
                    entity.is_manually_adjusted = temp.is_manually_adjusted;
                    entity.beauty_mode_value = temp.beauty_mode_value;
                    entity.only_show_in_image_mode = temp.only_show_in_image_mode;
                    entity.hide_bottom_strength = temp.hide_bottom_strength;
                    entity.same_beauty_type_multi_mode = temp.same_beauty_type_multi_mode;
                    entity.need_open_whiten_skin_mask = temp.need_open_whiten_skin_mask;
                    entity.range_negative_to_positive = temp.range_negative_to_positive;
                    entity.click_event_type = temp.click_event_type;
                    entity.on_click_disable_effect_uid_arr = temp.on_click_disable_effect_uid_arr;
                    entity.is_3d_plastic = temp.is_3d_plastic;
                    entity.current_use = temp.current_use;
                    entity.no_seekbar = temp.no_seekbar;
                    entity.mutex_other_uid_arr = temp.mutex_other_uid_arr;
                    entity.beauty_asset_path = temp.beauty_asset_path;
                    entity.def_strength = temp.def_strength;
                    entity.beauty_mode_param = temp.beauty_mode_param;
                    entity.click_goto_enum_num = temp.click_goto_enum_num;
                    entity.skip_set_when_reset = temp.skip_set_when_reset;
                    entity.has_sub_params = temp.has_sub_params;

                    // sub_params is filled only when has_sub_params is true and the JSON has an
                    // array. Each child copies only its text, uid, beauty_type, def_strength,
                    // beauty_mode_param and beauty_mode_value, and gets -1 for both icons.
                    if (entity.has_sub_params) {
                        if (temp.sub_params != null) {
                            BeautyItemEntity[] sub_params = new BeautyItemEntity[temp.sub_params.length];
                            for (int i = 0; i < temp.sub_params.length; i++) {
                                BeautyItemResponse entity_temp = temp.sub_params[i];
                                int temp_resId = ResUtil.Companion.getStringId(getContext(), entity_temp.display_des_res_id);
                                String temp_name = getContext().getString(temp_resId);
                                //子类只记载文案，不记载图片
                                BeautyItemEntity temp_entity = new BeautyItemEntity(temp_name, -1, -1);
                                temp_entity.setProgress(entity_temp.def_strength);
                                temp_entity.uid = entity_temp.uid;
                                temp_entity.beauty_type = entity_temp.beauty_type;
                                temp_entity.def_strength = entity_temp.def_strength;
                                temp_entity.beauty_mode_param = entity_temp.beauty_mode_param;
                                temp_entity.beauty_mode_value = entity_temp.beauty_mode_value;
                                sub_params[i] = temp_entity;
                            }
                            entity.sub_params = sub_params;
                        }
                    }

                    //按脸型覆盖部分美颜类型的默认强度
                    if (beautyShape != null) {
                        if (beautyShape == 3) {
                            if (entity.beauty_type == 303) {
                                entity.def_strength = 0.25f;
                            }
                            if (entity.beauty_type == 320) {
                                entity.def_strength = 0.7f;
                            }
                        }
                        if (beautyShape == 2) {
                            if (entity.beauty_type == 302) {
                                entity.def_strength = 0.2f;
                            }
                            if (entity.beauty_type == 320) {
                                entity.def_strength = 0.6f;
                            }
                        }
                        if (beautyShape == 4) {
                            if (entity.beauty_type == 203) {
                                entity.def_strength = 0.5f;
                            }
                            if (entity.beauty_type == 320) {
                                entity.def_strength = 0.2f;
                            }
                        }
                        if (beautyShape == 5) {
                            if (entity.beauty_type == 203) {
                                entity.def_strength = 0.5f;
                            }
                            if (entity.beauty_type == 320) {
                                entity.def_strength = 0.7f;
                            }
                        }
                    }
                    mBeautyList.add(entity);
                }
                return mBeautyList;
            }
        }).blockingFirst();
        return beautyItemResponses;
    }


    @Override
    public Observable<ArrayList<BeautyItemEntity>> getListBeautyItem(Integer beautyShape, boolean isImageMode) {
        return Observable.create(new ObservableOnSubscribe<ArrayList<BeautyItemEntity>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<ArrayList<BeautyItemEntity>> emitter) throws Throwable {
                // The subscribe body does blocking loads, so the thread it runs on depends on the
                // scheduler the subscriber chooses.
                ArrayList<BeautyItemEntity> list = new ArrayList<>();
                //这里先获取再分发
                ArrayList<BeautyTitleResponse> titleResponseArrayList = LocalDataStore.getInstance().getListBeautyTitle().blockingFirst();
                for (BeautyTitleResponse temp : titleResponseArrayList) {
                    String[] sub_menu = temp.assets_path_sub_menus;
                    // A title without assets_path_sub_menus throws a NullPointerException here.
                    // Observable.create passes it to the subscriber as onError, since this chain
                    // has no onErrorReturn.
                    for (String path : sub_menu) {
                        // Each sub-menu file is parsed on its own, and the results are appended in
                        // title order, then sub-menu order. A sub-menu file that fails to parse
                        // just contributes nothing.
                        ArrayList<BeautyItemEntity> responseArrayList = LocalDataStore.getInstance().getListBaseItemByJson(path, beautyShape, isImageMode);
                        // Outside image mode, converted entries flagged only_show_in_image_mode
                        // are also removed from the list for this sub-menu.
                        if (!isImageMode) {
                            Iterator<BeautyItemEntity> iterator = responseArrayList.iterator();
                            while (iterator.hasNext()) {
                                BeautyItemEntity item = iterator.next();
                                if (item.only_show_in_image_mode) {
                                    iterator.remove();
                                }
                            }

                        }
                        list.addAll(responseArrayList);
                    }
                }
                emitter.onNext(list);
                emitter.onComplete();
            }
        });

    }

    /**
     * 获取美颜标题
     *
     * @return
     */
    @Override
    public Observable<ArrayList<BeautyTitleResponse>> getListBeautyTitle() {
        // Parses the fixed beauty title file; a parse failure, or a null result refused by RxJava,
        // becomes an empty list through onErrorReturn.
        return Observable.<ArrayList<BeautyTitleResponse>>create(emitter -> {
            String path = "json_data/menu_beauty_titles.json";
            String json = LocalDataStore.loadJSONFromAsset(getContext(), path);
            Gson gson = new Gson();
            try {
                ArrayList<BeautyTitleResponse> beautyTitleResponseArrayList = gson.fromJson(json, new TypeToken<List<BeautyTitleResponse>>() {
                }.getType());
                emitter.onNext(beautyTitleResponseArrayList);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(new Throwable("解析错误=" + path));
            }
        }).onErrorReturn(new Function<Throwable, ArrayList<BeautyTitleResponse>>() {
            @Override
            public ArrayList<BeautyTitleResponse> apply(Throwable throwable) throws Throwable {
                return new ArrayList<>();
            }
        });
    }

    /**
     * 获取滤镜资源数据
     *
     * @return
     */
    @Override
    public Observable<HashMap<String, ArrayList<FilterItemEntity>>> getListFilterItem() {
        return Observable.create(new ObservableOnSubscribe<HashMap<String, ArrayList<FilterItemEntity>>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<HashMap<String, ArrayList<FilterItemEntity>>> emitter) throws Throwable {
                // The cache is prepared inside subscribe, so folder scanning happens on the
                // subscribing thread. Later subscriptions reuse the lists already loaded.
                prepareAsync((Application) getContext().getApplicationContext());
                HashMap<String, ArrayList<FilterItemEntity>> filterContentMap = new HashMap<>();
                // Map keys are paired with the cached lists as follows: people maps to selfieList,
                // still_life to objectsList, and food to foodsList. The other keys match the list
                // of the same name.
                filterContentMap.put("filter_category_texture", textureList);
                filterContentMap.put("filter_category_film", filmList);

                filterContentMap.put("filter_category_vintage", vintageList);
                filterContentMap.put("filter_category_people", selfieList);

                filterContentMap.put("filter_category_scenery", sceneryList);
                filterContentMap.put("filter_category_food", foodsList);

                filterContentMap.put("filter_category_still_life", objectsList);

                emitter.onNext(filterContentMap);
                emitter.onComplete();
            }
        });

    }

    /**
     * 获取滤镜标题JSON数据
     */
    @Override
    public Observable<ArrayList<FilterTitleEntity>> getListFilterTitle() {
        // Same parse-or-empty pattern as the beauty titles, for the filter title file.
        return Observable.<ArrayList<FilterTitleEntity>>create(emitter -> {
            String path = "json_data/menu_filter_titles.json";
            String json = LocalDataStore.loadJSONFromAsset(getContext(), path);
            Gson gson = new Gson();
            try {
                ArrayList<FilterTitleEntity> responseArrayList = gson.fromJson(json, new TypeToken<List<FilterTitleEntity>>() {
                }.getType());

                emitter.onNext(responseArrayList);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(new Throwable("解析错误=" + path));
            }
        }).onErrorReturn(new Function<Throwable, ArrayList<FilterTitleEntity>>() {
            @Override
            public ArrayList<FilterTitleEntity> apply(Throwable throwable) throws Throwable {
                return new ArrayList<>();
            }
        });

    }

    /**
     * 获取美妆标题JSON数据
     *
     * @return
     */
    @Override
    public Observable<ArrayList<MakeupTitleEntity>> getListMakeUpTitle() {
        // Same parse-or-empty pattern, for the makeup title file.
        return Observable.<ArrayList<MakeupTitleEntity>>create(emitter -> {
            String path = "json_data/menu_makeup_titles.json";
            String json = LocalDataStore.loadJSONFromAsset(getContext(), path);
            Gson gson = new Gson();
            try {
                ArrayList<MakeupTitleEntity> responseArrayList = gson.fromJson(json, new TypeToken<List<MakeupTitleEntity>>() {
                }.getType());
                emitter.onNext(responseArrayList);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(new Throwable("解析错误=" + path));
            }
        }).onErrorReturn(new Function<Throwable, ArrayList<MakeupTitleEntity>>() {
            @Override
            public ArrayList<MakeupTitleEntity> apply(Throwable throwable) throws Throwable {
                return new ArrayList<>();
            }
        });
    }

    @Override
    public Observable<HashMap<String, List<MakeupItemEntity>>> getListMakeupItem() {
        return Observable.create(emitter -> {
            // Parsing the titles here means a malformed file throws into the catch below and
            // reaches the subscriber as onError. This method has no empty-list fallback, unlike
            // the title loaders.
            try {
                String path = "json_data/menu_makeup_titles.json";
                String json = LocalDataStore.loadJSONFromAsset(getContext(), path);
                Gson gson = new Gson();
                ArrayList<MakeupTitleEntity> responseArrayList = gson.fromJson(json, new TypeToken<List<MakeupTitleEntity>>() {
                }.getType());

                // 创建一个新的HashMap来存储美妆内容
                HashMap<String, List<MakeupItemEntity>> newMakeUpContentMap = new HashMap<>();

                // 添加本地化的美妆资源文件
                addLocalMakeupAssets(newMakeUpContentMap);

                emitter.onNext(newMakeUpContentMap);
                emitter.onComplete();
            } catch (Exception e) {
                STLogUtils.e(TAG, "getListMakeupItemAsync 执行失败", e);
                emitter.onError(e);
            }
        });
    }

    /**
     * 添加本地化的美妆资源文件
     * 通过HashMap映射动态获取JSON数据中的asset_path进行匹配，并追加到对应分类列表的开头
     *
     * @param newMakeUpContentMap 美妆内容映射表
     */
    private void addLocalMakeupAssets(HashMap<String, List<MakeupItemEntity>> newMakeUpContentMap) {
        // 加载JSON配置数据，构建uid到asset_path的映射表
        HashMap<String, String> assetPathMap = loadMakeupAssetPathMapping();

        // 针对每个在HashMap中配置的类别进行追加
        for (String category : assetPathMap.keySet()) {
            // 获取对应分类已有的数据列表
            List<MakeupItemEntity> jsonData = newMakeUpContentMap.get(category);
            // 通过类别获取对应的asset_path
            String assetPath = assetPathMap.get(category);
            // loadMakeupAssetPathMapping stores only non-empty paths, so each key from it passes
            // this check.
            if (assetPath != null && !assetPath.isEmpty()) {
                // 如果不存在数据列表，创建新的列表
                if (jsonData == null) {
                    // The category is added to the map before loading its files, so a category
                    // whose load fails or finds nothing still shows up, with an empty list.
                    jsonData = new ArrayList<>();
                    newMakeUpContentMap.put(category, jsonData);
                }
                try {
                    // Loading errors are caught per category, so one bad folder is logged and the
                    // remaining categories still load.
                    List<MakeupItemEntity> localList = BeautyFileUtil.getMakeupFiles(getContext(), assetPath);
                    if (localList != null && !localList.isEmpty()) {
                        // Only the lip category is passed through BeautyFileUtil.testSort before
                        // being added; all other categories keep the order the loader returned.
                        if ("makeup_category_lip".equals(category)) {
                            localList = BeautyFileUtil.testSort(localList);
                        }

                        // 将本地数据追加到列表开头
                        jsonData.addAll(0, localList);
                        STLogUtils.d(TAG, "成功添加本地化妆文件: " + category + ", 路径: " + assetPath + ", 数量: " + localList.size());
                    }
                } catch (Exception e) {
                    STLogUtils.e(TAG, "添加本地化妆文件失败: " + category + ", 路径: " + assetPath, e);
                }
            } else {
                LogUtils.w(TAG, "未找到类别对应的asset_path: " + category);
            }
        }
    }

    /**
     * 加载美妆标题JSON数据，构建uid到asset_path的映射表
     *
     * @return uid到asset_path的映射表
     */
    private HashMap<String, String> loadMakeupAssetPathMapping() {
        // Any failure is logged and whatever map exists is returned. Because entries are added
        // only after a successful parse, a bad or missing file gives an empty map and no makeup
        // categories.
        HashMap<String, String> assetPathMap = new HashMap<>();
        try {
            String path = "json_data/menu_makeup_titles.json";
            String json = LocalDataStore.loadJSONFromAsset(getContext(), path);
            if (json != null && !json.isEmpty()) {
                Gson gson = new Gson();
                ArrayList<MakeupTitleEntity> titleEntities = gson.fromJson(json, new TypeToken<List<MakeupTitleEntity>>() {
                }.getType());

                // 构建uid到asset_path的映射
                for (MakeupTitleEntity entity : titleEntities) {
                    // Titles without a uid or asset path are skipped. If two titles share a uid,
                    // the later one's path replaces the earlier one's.
                    if (entity.uid != null && entity.asset_path != null && !entity.asset_path.isEmpty()) {
                        assetPathMap.put(entity.uid, entity.asset_path);
                    }
                }
            }
        } catch (Exception e) {
            STLogUtils.e(TAG, "加载Makeup标题配置失败", e);
        }
        return assetPathMap;
    }

    @Override
    public Observable<HashMap<String, List<StickerItemEntity>>> getListStickerItem() {
        return Observable.create(new ObservableOnSubscribe<HashMap<String, List<StickerItemEntity>>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<HashMap<String, List<StickerItemEntity>>> emitter) throws Throwable {
                // Categories are gathered from three sources in order: the sticker titles, then
                // the newEngine folder, then the stickerSync folder. A key already present is
                // never replaced.
                HashMap<String, List<StickerItemEntity>> newStickerContentMap = new HashMap<>();

                try {
                    // 首先从JSON数据加载贴纸内容
                    ArrayList<StickerTitleEntity> stickerTitleEntities = LocalDataStore.this.getListStickerTitle().blockingFirst();
                    for (StickerTitleEntity stickerTitleEntity : stickerTitleEntities) {
                        if (stickerTitleEntity.uid != null && stickerTitleEntity.group_id != null && !stickerTitleEntity.group_id.isEmpty()) {
                            // A title is used only when it has a uid and a non-empty group_id. Its
                            // list comes from getListTryOnItem, and the version in this class
                            // always returns an empty list, so these titles add no category and
                            // the folder-based keys below are always checked.
                            List<StickerItemEntity> list = LocalDataStore.this.getListTryOnItem(stickerTitleEntity.group_id);
                            if (list != null && !list.isEmpty()) {
                                newStickerContentMap.put(stickerTitleEntity.uid, list);
                                STLogUtils.d(TAG, "成功获取 " + stickerTitleEntity.uid + " 的贴纸数据，数量: " + list.size());
                            }
                        }
                    }

                    // 然后添加本地assets目录中的贴纸资源，仅在JSON数据中没有该分类时添加
                    if (!newStickerContentMap.containsKey("sticker_category_local")) {
                        // Fills sticker_category_local from the newEngine folder, but only if that
                        // key was not set from the titles.
                        List<StickerItemEntity> stickerItemEntities = BeautyFileUtil.getStickerFiles2(getContext(), "newEngine");
                        if (stickerItemEntities != null && !stickerItemEntities.isEmpty()) {
                            newStickerContentMap.put("sticker_category_local", stickerItemEntities);
                            STLogUtils.d(TAG, "成功获取本地贴纸数据，数量: " + stickerItemEntities.size());
                        }
                    }

                    if (!newStickerContentMap.containsKey("sticker_category_sync")) {
                        List<StickerItemEntity> stickerItemEntities = BeautyFileUtil.getStickerFiles2(getContext(), "stickerSync");
                        if (stickerItemEntities != null && !stickerItemEntities.isEmpty()) {
                            newStickerContentMap.put("sticker_category_sync", stickerItemEntities);
                            STLogUtils.d(TAG, "成功获取同步贴纸数据，数量: " + stickerItemEntities.size());
                        } else {
                            STLogUtils.d(TAG, "get local sync sticker failed or empty.");
                        }
                    } else {
                        STLogUtils.d(TAG, "stickerContentMap contain local sync stickers");
                    }

                    // sticker_category_add is filled from the same newEngine folder as the local
                    // category, through a separate call, so the two keys hold different list
                    // objects.
                    if (!newStickerContentMap.containsKey("sticker_category_add")) {
                        List<StickerItemEntity> stickerItemEntities = BeautyFileUtil.getStickerFiles2(getContext(), "newEngine");
                        if (stickerItemEntities != null && !stickerItemEntities.isEmpty()) {
                            newStickerContentMap.put("sticker_category_add", stickerItemEntities);
                            STLogUtils.d(TAG, "成功获取叠加贴纸数据，数量: " + stickerItemEntities.size());
                        }
                    }

                    STLogUtils.d(TAG, "贴纸数据获取完成，总共 " + newStickerContentMap.size() + " 个分类");
                } catch (Exception e) {
                    STLogUtils.e(TAG, "获取贴纸数据失败", e);
                    // 如果失败，至少返回空的Map
                    if (newStickerContentMap.isEmpty()) {
                        newStickerContentMap = new HashMap<>();
                    }
                }

                emitter.onNext(newStickerContentMap);
                emitter.onComplete();
            }
        });
    }

    /**
     * 获取贴纸分类总表数据
     *
     * @return
     */
    @Override
    public Observable<ArrayList<StickerTitleEntity>> getListStickerTitle() {
        // Parses the sticker title file; any failure becomes an empty list.
        return Observable.<ArrayList<StickerTitleEntity>>create(emitter -> {
            String path = "json_data/menu_sticker_titles.json";
            String json = LocalDataStore.loadJSONFromAsset(getContext(), path);
            Gson gson = new Gson();
            try {
                ArrayList<StickerTitleEntity> responseArrayList = gson.fromJson(json, new TypeToken<List<StickerTitleEntity>>() {
                }.getType());
                emitter.onNext(responseArrayList);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(new Throwable("解析错误="));
            }
        }).onErrorReturn(new Function<Throwable, ArrayList<StickerTitleEntity>>() {
            @Override
            public ArrayList<StickerTitleEntity> apply(Throwable throwable) throws Throwable {
                return new ArrayList<>();
            }
        });
    }

    /**
     * 获取美型分类素材数据
     *
     * @return
     */
    @Override
    public Observable<HashMap<String, List<StyleItemEntity>>> getListStyleItem() {
        return Observable.create(emitter -> {
            try {

                // The titles are parsed only as a check here: a malformed file throws into the
                // catch and reaches the subscriber as onError. The map's contents come entirely
                // from addLocalStyleAssets.
                String path = "json_data/menu_style_titles.json";
                String json = LocalDataStore.loadJSONFromAsset(getContext(), path);
                Gson gson = new Gson();
                ArrayList<StyleTitleEntity> responseArrayList = gson.fromJson(json, new TypeToken<List<StyleTitleEntity>>() {
                }.getType());


                // 创建一个新的HashMap来存储美型内容
                HashMap<String, List<StyleItemEntity>> newStyleContentMap = new HashMap<>();

                // 添加本地化的美型资源文件
                addLocalStyleAssets(newStyleContentMap);

                emitter.onNext(newStyleContentMap);
                emitter.onComplete();
            } catch (Exception e) {
                STLogUtils.e(TAG, "getListStyleItemAsync 执行失败", e);
                emitter.onError(e);
            }
        });
    }

    /**
     * 获取一级美型分类
     *
     * @return
     */
    @Override
    public Observable<ArrayList<StyleTitleEntity>> getListStyleTitle() {
        // Unlike the other title loaders, this one has no onErrorReturn, so a parse failure, or a
        // null result RxJava refuses, reaches the subscriber as an error.
        return Observable.create(emitter -> {
            String path = "json_data/menu_style_titles.json";
            String json = LocalDataStore.loadJSONFromAsset(getContext(), path);
            Gson gson = new Gson();
            try {
                ArrayList<StyleTitleEntity> responseArrayList = gson.fromJson(json, new TypeToken<List<StyleTitleEntity>>() {
                }.getType());
                emitter.onNext(responseArrayList);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(new Throwable("解析错误="));
            }
        });
    }

    /**
     * 添加本地化的美型资源文件
     *
     * @param newStyleContentMap 美型内容映射表
     */
    private void addLocalStyleAssets(HashMap<String, List<StyleItemEntity>> newStyleContentMap) {
        // One try block covers all four categories, so an exception in one stops the categories
        // after it. Categories that finished before the error keep their items.
        try {
            // 添加轻美分类的本地资源
            List lightList = BeautyFileUtil.getStickerFiles(getContext(), "style_lightly");
            if (lightList != null && !lightList.isEmpty()) {
                List<StyleItemEntity> existingList = newStyleContentMap.get("style_category_light");
                if (existingList == null) {
                    existingList = new ArrayList<>();
                    newStyleContentMap.put("style_category_light", existingList);
                }
                // 将本地资源添加到开头
                existingList.addAll(0, lightList);
            }

            // 添加自然分类的本地资源
            List natureList = BeautyFileUtil.getStickerFiles(getContext(), "style_nature");
            if (natureList != null && !natureList.isEmpty()) {
                List<StyleItemEntity> existingList = newStyleContentMap.get("style_category_nature");
                if (existingList == null) {
                    existingList = new ArrayList<>();
                    newStyleContentMap.put("style_category_nature", existingList);
                }
                // 将本地资源添加到开头
                existingList.addAll(0, natureList);
            }

            // 添加一键美型分类的本地资源
            List oneBeautyList = BeautyFileUtil.getStickerFiles(getContext(), "style_one_click_beauty");
            if (oneBeautyList != null && !oneBeautyList.isEmpty()) {
                List<StyleItemEntity> existingList = newStyleContentMap.get("style_category_one_beauty");
                if (existingList == null) {
                    existingList = new ArrayList<>();
                    newStyleContentMap.put("style_category_one_beauty", existingList);
                }
                // 将本地资源添加到开头
                existingList.addAll(0, oneBeautyList);
            }

            // 添加时尚分类的本地资源
            List fashionList = BeautyFileUtil.getStickerFiles(getContext(), "style_fashion");
            if (fashionList != null && !fashionList.isEmpty()) {
                List<StyleItemEntity> existingList = newStyleContentMap.get("style_category_fashion");
                if (existingList == null) {
                    existingList = new ArrayList<>();
                    newStyleContentMap.put("style_category_fashion", existingList);
                }
                // 将本地资源添加到开头
                existingList.addAll(0, fashionList);
            }

            STLogUtils.d(TAG, "本地素材文件添加完成");
        } catch (Exception e) {
            STLogUtils.e(TAG, "添加本地素材文件失败", e);
        }
    }

    /**
     * 获取试装分类JSON数据
     *
     * @return
     */
    @Override
    public ArrayList<TryOnTitleEntity> getListTryOnTitle() {

        // Blocks the caller until the try-on title file is parsed. Failures are logged and give an
        // empty list.
        return Observable.<ArrayList<TryOnTitleEntity>>create(emitter -> {
            String path = "json_data/menu_tryon_titles.json";
            String json = LocalDataStore.loadJSONFromAsset(getContext(), path);
            Gson gson = new Gson();
            try {
                ArrayList<TryOnTitleEntity> responseArrayList = gson.fromJson(json, new TypeToken<List<TryOnTitleEntity>>() {
                }.getType());

                emitter.onNext(responseArrayList);
                emitter.onComplete();
            } catch (Exception e) {
                STLogUtils.e(TAG, "解析TryOn标题JSON失败: " + path, e);
                emitter.onError(new Throwable("解析错误=" + path));
            }
        }).onErrorReturn(new Function<Throwable, ArrayList<TryOnTitleEntity>>() {
            @Override
            public ArrayList<TryOnTitleEntity> apply(Throwable throwable) throws Throwable {
                return new ArrayList<>();
            }
        }).blockingFirst();
    }

    /**
     * 获取试装妆容JSON数据
     *
     * @return
     */
    @Override
    public ArrayList<TryOnMakeUpEntity> getTryOnMakeUpList() {

        // Blocks the caller until the try-on makeup file is parsed; like the titles, failures are
        // logged and give an empty list.
        return Observable.<ArrayList<TryOnMakeUpEntity>>create(emitter -> {
            String path = "json_data/menu_tryon_makeup.json";
            String json = LocalDataStore.loadJSONFromAsset(getContext(), path);
            Gson gson = new Gson();
            try {
                ArrayList<TryOnMakeUpEntity> responseArrayList = gson.fromJson(json, new TypeToken<List<TryOnMakeUpEntity>>() {
                }.getType());

                emitter.onNext(responseArrayList);
                emitter.onComplete();
            } catch (Exception e) {
                STLogUtils.e(TAG, "解析TryOn标题JSON失败: " + path, e);
                emitter.onError(new Throwable("解析错误=" + path));
            }
        }).onErrorReturn(new Function<Throwable, ArrayList<TryOnMakeUpEntity>>() {
            @Override
            public ArrayList<TryOnMakeUpEntity> apply(Throwable throwable) throws Throwable {
                return new ArrayList<>();
            }
        }).blockingFirst();
    }

    /**
     * 试装分类下的item，当前返回空列表
     *
     * @return
     */
    @Override
    public ArrayList<StickerItemEntity> getListTryOnItem(String group_id) {
        // Returns a new empty list on each call whatever group_id is given. This keeps the
        // title-based sticker categories in getListStickerItem empty.
        return new ArrayList<>();
    }


    @Override
    public List<BasicEffectEntity> getTryOnGirlDefParams() {
        // ReadAssetsJsonFileUtils reads the JSON. Gson returns null for null input, and a parse
        // exception is not caught here, so it reaches the caller. getTryOnBoyDefParams does the
        // same with style2.json.
        String json = ReadAssetsJsonFileUtils.getJson("localData/tryOn/style1.json");
        Gson gson = new Gson();
        List<BasicEffectEntity> list = gson.fromJson(json, new TypeToken<List<BasicEffectEntity>>() {
        }.getType());
        return list;
    }

    @Override
    public List<BasicEffectEntity> getTryOnBoyDefParams() {
        String json = ReadAssetsJsonFileUtils.getJson("localData/tryOn/style2.json");
        Gson gson = new Gson();
        List<BasicEffectEntity> list = gson.fromJson(json, new TypeToken<List<BasicEffectEntity>>() {
        }.getType());
        return list;
    }

    @Override
    public List<StickerItemEntity> getTryOnLipLineStyleList() {
        List<StickerItemEntity> data = new ArrayList<>();
        // A new list is built on each call, so a caller changing it does not affect later calls.
        // Images are referenced by asset-folder URIs.
        data.add(new StickerItemEntity(2, false, "全部", "file:///android_asset/mock/try_on_lipline_style/all.png"));
        data.add(new StickerItemEntity(4, false, "正常", "file:///android_asset/mock/try_on_lipline_style/half.png"));
        return data;
    }

    @Override
    public List<StickerItemEntity> getTryOnLipList() {
        // Five fixed entries are built fresh on every call; their order here is the order of the
        // returned list.
        List<StickerItemEntity> data = new ArrayList<>();
        data.add(new StickerItemEntity(2, false, "水润", "file:///android_asset/mock/try_on_lip_zhidi/shuirun.png"));
        data.add(new StickerItemEntity(4, false, "金属", "file:///android_asset/mock/try_on_lip_zhidi/jinshu.png"));
        data.add(new StickerItemEntity(3, false, "闪烁", "file:///android_asset/mock/try_on_lip_zhidi/shanshuo.png"));
        data.add(new StickerItemEntity(1, false, "雾化", "file:///android_asset/mock/try_on_lip_zhidi/wuhua.png"));
        data.add(new StickerItemEntity(0, false, "自然", "file:///android_asset/mock/try_on_lip_zhidi/ziran.png"));
        return data;
    }

    /**
     * Runs synchronously on the calling thread despite its name. Each cached list is loaded only
     * while empty, so repeated calls reuse earlier results and only retry folders that came back
     * empty.
     */
    public void prepareAsync(final Application application) {

        // The seven filter lists are gated together on selfieList alone, so when it is empty all
        // seven are reloaded. Texture, film and vintage are read from folders under the app's
        // external files directory; the rest come from getFilterFiles.
        if (CollectionUtils.isEmpty(selfieList)) {
            String externalDir = getContext().getExternalFilesDir(null) + File.separator;
            textureList = BeautyFileUtil.getFileItems(externalDir + "filter_texture");
            filmList = BeautyFileUtil.getFileItems(externalDir + "filter_film");
            vintageList = BeautyFileUtil.getFileItems(externalDir + "filter_vintage");

            selfieList = BeautyFileUtil.getFilterFiles(application, "filter_portrait");
            sceneryList = BeautyFileUtil.getFilterFiles(application, "filter_scenery");
            objectsList = BeautyFileUtil.getFilterFiles(application, "filter_still_life");
            foodsList = BeautyFileUtil.getFilterFiles(application, "filter_food");
        }


        // Hair and lip use CollectionUtils.isEmpty. The makeup lists below test for null or size
        // zero directly, and each is reloaded independently of the others.
        if (CollectionUtils.isEmpty(hairList))
            hairList = BeautyFileUtil.getMakeupFiles(application, "makeup_hairdye");

        if (CollectionUtils.isEmpty(lipList))
            lipList = BeautyFileUtil.getMakeupFiles(application, "makeup_lip");

        if (blushList == null || blushList.size() == 0)
            blushList = BeautyFileUtil.getMakeupFiles(application, "makeup_blush");
        if (xrList == null || xrList.size() == 0)
            xrList = BeautyFileUtil.getMakeupFiles(application, "makeup_highlight");

        if (browList == null || browList.size() == 0)
            browList = BeautyFileUtil.getMakeupFiles(application, "makeup_brow");

        if (eyeshadowList == null || eyeshadowList.size() == 0)
            eyeshadowList = BeautyFileUtil.getMakeupFiles(application, "makeup_eyeshadow");

        if (eyelinerList == null || eyelinerList.size() == 0)
            eyelinerList = BeautyFileUtil.getMakeupFiles(application, "makeup_eyeliner");

        if (eyelashList == null || eyelashList.size() == 0)
            eyelashList = BeautyFileUtil.getMakeupFiles(application, "makeup_eyelash");

        if (eyeballList == null || eyeballList.size() == 0)
            eyeballList = BeautyFileUtil.getMakeupFiles(application, "makeup_eyeball");
    }

}
