/*
 * Keeps one in-memory SaveBeautyParam with saved whitening, smoothing, face, per-category basic,
 * filter and makeup settings, stores each group as JSON in shared preferences under its own key,
 * and replays them onto a BaseDisplayI. loadBeautyParam reads every key once, fills gaps from the
 * anchor's beauty array or built-in constants, and caches the result. The save and clear methods
 * change that cached object through requireBeautyParam and rewrite only their own key. If a save
 * or clear runs before loadBeautyParam, the empty object it creates is what later loads return, so
 * the other stored keys are not read.
 */
package cn.garreza

import android.util.Log
import androidx.lifecycle.MutableLiveData
import cn.garreza.info.AnchorBeautyType
import cn.garreza.info.SaveBeautyParam
import cn.garreza.info.SaveMoreBeatuy
import cn.garreza.info.SparseArrayMap
import com.google.gson.reflect.TypeToken
import com.brirovio.sina.libcommon.utils.channel.SharedPreferencedUtils
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import syvavan.senseme.com.effects.display.BaseDisplayI
import syvavan.senseme.com.effects.entity.BeautyItemEntity
import syvavan.senseme.com.effects.entity.BeautyTitleResponse
import syvavan.senseme.com.effects.utils.ContextHolder
import syvavan.senseme.com.effects.utils.GsonUtils

/**
 * 参数保存逻辑处理
 */
object BeautySaveManager {

    private val scope = CoroutineScope(Job() + Dispatchers.IO + CoroutineName("BeautySaveManager"))
    /**
     * Shared cache used by every method here; it stays null until the first load, save or clear.
     */
    private var beautyParam: SaveBeautyParam? = null
    /**
     * Gson target type for the filter and makeup maps, which hold one entry per uid.
     */
    private val mapType: Type = object : TypeToken<HashMap<String, SaveMoreBeatuy>>() {}.type

    /**
     * The basic values are kept as a list per category, so they are read back with their own type.
     */
    private val basicMapType: Type = object : TypeToken<HashMap<String, MutableList<SaveMoreBeatuy>>>() {}.type

    /**
     * 主播设置数据加载
     */
    private var anchorBeautyType = AnchorBeautyType()

    private val stateLiveData = MutableLiveData(false)

    private var beautyItemCache: MutableMap<String, ArrayList<BeautyItemEntity>> = mutableMapOf()

    /**
     * 参数对象为空时只创建空对象，不读取缓存
     */
    private fun requireBeautyParam(): SaveBeautyParam {
        if (beautyParam == null) {
            beautyParam = SaveBeautyParam()
        }
        return beautyParam!!
    }

    /**
     * 补齐默认红润参数
     */
    private fun addDefaultRedden(defaultValue: SparseArrayMap, getBasicBeatuy: MutableList<SaveMoreBeatuy>) {
        // Adds at most one entry, and only when no entry with uid "redden" exists, so entries
        // already in the list keep their values.
        var isAdd = false
        getBasicBeatuy.forEach { saveMoreBeatuy ->
            if (saveMoreBeatuy.uid == "redden") {
                isAdd = true
            }
        }
        if (!isAdd) {
            val basicObj =
                SaveMoreBeatuy().apply {
                    uid = "redden"
                    parentUid = "beauty_category_base"
                    type = 102
                    // Takes the anchor's value for beauty type 102 when the array has one;
                    // otherwise 0.75f is used and also passed to setProgress.
                    value = defaultValue[102] ?: 0.75f
                    titleData = BeautyTitleResponse().apply {
                        uid = "beauty_category_base"
                        beauty_type = 102
                    }
                    contentData = BeautyItemEntity().apply {
                        beauty_type = 102
                        setProgress(value)
                        uid = "redden"
                    }
                }
            getBasicBeatuy.add(basicObj)
        }
    }

    /**
     * 补齐默认瘦脸、大眼、窄脸参数
     */
    private fun addDefaultReshape(defaultValue: SparseArrayMap, getBasicBeatuy: MutableList<SaveMoreBeatuy>) {
        // Each of the three flags is checked on its own, so only the missing items are added, in
        // the order shrink, enlarge, narrow. For example, a list holding only shrink face gets
        // enlarge eye (202, default 0.47f) and narrow face (204, default 0.70f) added.
        var hasShrinkFace = false
        var hasEnlargeEye = false
        var hasNarrowFace = false
        getBasicBeatuy.forEach { saveMoreBeatuy ->
            if (saveMoreBeatuy.uid == "effect_beauty_reshape_shrink_face") {
                hasShrinkFace = true
            }
            if (saveMoreBeatuy.uid == "effect_beauty_reshape_enlarge_eye") {
                hasEnlargeEye = true
            }
            if (saveMoreBeatuy.uid == "effect_beauty_reshape_narrow_face") {
                hasNarrowFace = true
            }
        }
        if (!hasShrinkFace) {
            val basicObj = SaveMoreBeatuy().apply {
                uid = "effect_beauty_reshape_shrink_face"
                parentUid = "beauty_category_reshape"
                type = 201
                value = defaultValue[201] ?: 1f
                titleData = BeautyTitleResponse().apply {
                    uid = "beauty_category_reshape"
                    beauty_type = 201
                }
                contentData = BeautyItemEntity().apply {
                    beauty_type = 201
                    setProgress(value)
                    uid = "effect_beauty_reshape_shrink_face"
                }
            }
            getBasicBeatuy.add(basicObj)
        }
        if (!hasEnlargeEye) {
            val basicObj = SaveMoreBeatuy().apply {
                uid = "effect_beauty_reshape_enlarge_eye"
                parentUid = "beauty_category_reshape"
                type = 202
                value = defaultValue[202] ?: 0.47f
                titleData = BeautyTitleResponse().apply {
                    uid = "beauty_category_reshape"
                    beauty_type = 202
                }
                contentData = BeautyItemEntity().apply {
                    beauty_type = 202
                    setProgress(value)
                    uid = "effect_beauty_reshape_enlarge_eye"
                }
            }
            getBasicBeatuy.add(basicObj)
        }
        if (!hasNarrowFace) {
            val basicObj = SaveMoreBeatuy().apply {
                uid = "effect_beauty_reshape_narrow_face"
                parentUid = "beauty_category_reshape"
                type = 204
                value = defaultValue[204] ?: 0.70f
                titleData = BeautyTitleResponse().apply {
                    uid = "beauty_category_reshape"
                    beauty_type = 204
                }
                contentData = BeautyItemEntity().apply {
                    beauty_type = 204
                    setProgress(value)
                    uid = "effect_beauty_reshape_narrow_face"
                }
            }
            getBasicBeatuy.add(basicObj)
        }
    }

    /**
     * 应用缓存的美颜效果
     */
    fun applyBeautyRender(beautyRender: BaseDisplayI?) {
        // Loads or reuses the cached parameters, then calls the renderer in a fixed order:
        // filters, makeup, whitening, smoothing, face, and last the per-category basic lists.
        val beautyParam = loadBeautyParam()
        beautyParam.saveFliterBeatuy?.forEach { (key, value) ->
            Log.e("BeautySaveManager", "applyBeautyRender: 滤镜 ${value.type}  ${value.model}  ${value.value}")
            // A null renderer means nothing is applied, but the parameters are still loaded and
            // cached.
            beautyRender?.addFilter(value.model, value.value)
        }
        beautyParam.saveMakeUpBeatuy?.forEach { (_, value) ->
            Log.e("BeautySaveManager", "applyBeautyRender: 美妆 ${value.type}  ${value.model}  ${value.value}")
            beautyRender?.addMakeup(value.type, value.model, value.value)
        }
        beautyParam.saveBeatuyWhite?.let { beatuy ->
            applyBasicBeauty(beatuy, beautyRender)
        }
        beautyParam.saveBeatuyBlur?.let { beatuy ->
            applyBasicBeauty(beatuy, beautyRender)
        }
        beautyParam.saveBeatuyface?.let { beatuy ->
            applyBasicBeauty(beatuy, beautyRender)
        }
        beautyParam.saveBasicBeatuy?.forEach { (key, value) ->
            value.forEach { beatuy ->
                beatuy.parentUid = key
                applyBasicBeauty(beatuy, beautyRender)
            }
        }
    }

    private fun applyBasicBeauty(beatuy: SaveMoreBeatuy, beautyRender: BaseDisplayI?) {
        val titleData = beatuy.titleData
        val contentData = beatuy.contentData
        // Entries with no titleData or contentData are skipped without notice, because
        // setBasicBeauty needs both.
        if (beatuy != null && titleData != null && contentData != null) {
            Log.e(
                "BeautySaveManager",
                "applyBeautyRender: 基础美颜 ${titleData.uid} ${beatuy.type}  ${beatuy.model}  ${beatuy.value}"
            )
            beautyRender?.setBasicBeauty(titleData, contentData, beatuy.value)
        }
    }

    /**
     * 加载缓存的美颜参数
     */
    fun loadBeautyParam(): SaveBeautyParam {
        // After the first call, or after any save or clear, the cached object is returned and
        // shared preferences are not read again.
        if (beautyParam != null) {
            return beautyParam!!
        }
        // The anchor's settings are stored as JSON under "beauty_params". If parsing gives null,
        // the current anchorBeautyType is kept, and defaultValue comes from it.
        val cacheBeautyType = SharedPreferencedUtils.getString(
            ContextHolder.getContext(),
            "beauty_params",
            ""
        )
        val beautyType = GsonUtil.fromJson2(cacheBeautyType, AnchorBeautyType::class.java)
        if (beautyType != null) {
            anchorBeautyType = beautyType
        }
        // Indexed by beauty type numbers such as 101, 102, 103, 201, 202 and 204. Any type missing
        // from the array falls back to the constant written next to it below.
        val defaultValue = anchorBeautyType.beautyArray

        val getWhiteBeatuy: SaveMoreBeatuy? = GsonUtil.fromJson2(
            SharedPreferencedUtils.getString(
                ContextHolder.getContext(),
                "whitekey",
                ""
            ), SaveMoreBeatuy::class.java
        )
        // If nothing is stored for whitening, the default is item "whiten1" (type 101) with the
        // anchor value or 0.4f. It has no parentUid.
        val whiteBeatuy: SaveMoreBeatuy? = if (getWhiteBeatuy == null) {
            val basicObj = SaveMoreBeatuy().apply {
                uid = "whiten1"
                type = 101
                value = defaultValue[101] ?: 0.4f
                titleData = BeautyTitleResponse().apply {
                    uid = "beauty_category_base"
                    beauty_type = 101
                }
                contentData = BeautyItemEntity().apply {
                    beauty_type = 101
                    setProgress(value)
                    uid = "whiten1"
                }
            }
            basicObj
        } else {
            getWhiteBeatuy
        }
        val getBlurBeatuy: SaveMoreBeatuy? = GsonUtil.fromJson2(
            SharedPreferencedUtils.getString(
                ContextHolder.getContext(),
                "blurkey",
                ""
            ), SaveMoreBeatuy::class.java
        )
        // Same fallback for smoothing: item "smooth4" (type 103), anchor value or 0.4f.
        val blurBeatuy: SaveMoreBeatuy? = if (getBlurBeatuy == null) {
            val basicObj = SaveMoreBeatuy().apply {
                uid = "smooth4"
                type = 103
                value = defaultValue[103] ?: 0.4f
                titleData = BeautyTitleResponse().apply {
                    uid = "beauty_category_base"
                    beauty_type = 103
                }
                contentData = BeautyItemEntity().apply {
                    beauty_type = 103
                    setProgress(value)
                    uid = "smooth4"
                }
            }
            basicObj
        } else {
            getBlurBeatuy
        }
        val getShrikBeatuy: SaveMoreBeatuy? = GsonUtil.fromJson2(
            SharedPreferencedUtils.getString(
                ContextHolder.getContext(),
                "shrikfacekey",
                ""
            ), SaveMoreBeatuy::class.java
        )
        // Face has no default. When nothing is stored it stays null, and applyBeautyRender skips
        // it.
        val shrikBeatuy: SaveMoreBeatuy? = getShrikBeatuy

        val cacheMakeup = SharedPreferencedUtils.getString(
            ContextHolder.getContext(),
            "makeupkey",
            ""
        )
        // A null result leaves the makeup group null, and applyBeautyRender then applies no
        // makeup. The filter map below behaves the same way.
        val makeUpBeatuy: HashMap<String, SaveMoreBeatuy>? =
            GsonUtil.fromJsonType<HashMap<String, SaveMoreBeatuy>>(cacheMakeup, mapType)

        val cacheFliter = SharedPreferencedUtils.getString(
            ContextHolder.getContext(),
            "fliterkey",
            ""
        )
        val fliterBeatuy: HashMap<String, SaveMoreBeatuy>? =
            GsonUtil.fromJsonType<HashMap<String, SaveMoreBeatuy>>(cacheFliter, mapType)

        val cacheBasic = SharedPreferencedUtils.getString(
            ContextHolder.getContext(),
            "basicKey",
            ""
        )
        // The stored map always ends up with "beauty_category_reshape" and "beauty_category_base"
        // lists, padded with the reshape and redden defaults. If nothing parses, a new map holding
        // only those defaults is built. The padding exists only in memory until the next
        // saveBasicBeauty writes the map.
        val basicBeatuy: HashMap<String, MutableList<SaveMoreBeatuy>> =
            GsonUtil.fromJsonType<HashMap<String, MutableList<SaveMoreBeatuy>>>(cacheBasic, basicMapType)?.also {
                if (it["beauty_category_reshape"] == null) {
                    it["beauty_category_reshape"] = mutableListOf()
                }
                it["beauty_category_reshape"]?.let {
                    addDefaultReshape(defaultValue, it)
                }

                if (it["beauty_category_base"] == null) {
                    it["beauty_category_base"] = mutableListOf()
                }
                it["beauty_category_base"]?.let {
                    addDefaultRedden(defaultValue, it)
                }
            } ?: run {
                val mutableMapOf = hashMapOf<String, MutableList<SaveMoreBeatuy>>()

                val redden = mutableListOf<SaveMoreBeatuy>()
                addDefaultRedden(defaultValue, redden)
                mutableMapOf["beauty_category_base"] = redden

                val reshape = mutableListOf<SaveMoreBeatuy>()
                addDefaultReshape(defaultValue, reshape)
                mutableMapOf["beauty_category_reshape"] = reshape
                mutableMapOf
            }
        // This object becomes the cache that every save method edits and that applyBeautyRender
        // replays.
        beautyParam = SaveBeautyParam().apply {
            saveBeatuyface = shrikBeatuy
            saveBeatuyBlur = blurBeatuy
            saveBeatuyWhite = whiteBeatuy
            saveBasicBeatuy = basicBeatuy
            saveFliterBeatuy = fliterBeatuy
            saveMakeUpBeatuy = makeUpBeatuy
        }
        return beautyParam!!
    }

    /**
     * 清空保存的滤镜
     */
    fun clearFilter() {
        // Makes sure the cache exists so the non-null assertion below holds. Called before
        // loadBeautyParam, this leaves an empty cache that later loads return.
        requireBeautyParam()
        SharedPreferencedUtils.putString(
            ContextHolder.getContext(),
            "fliterkey",
            ""
        )
        // Both the stored string and the in-memory map are cleared, so filters are gone for
        // applyBeautyRender in this process and on the next load.
        beautyParam!!.saveFliterBeatuy = null
    }

    /**
     * 清空保存的美妆
     */
    fun clearMakeup() {
        // Same pattern as clearFilter, applied to the makeup key and map.
        requireBeautyParam()
        SharedPreferencedUtils.putString(ContextHolder.getContext(), "makeupkey", "")
        beautyParam!!.saveMakeUpBeatuy = null
    }

    /**
     * 保存美颜基础效果
     */
    fun saveBasicBeauty(titleData: BeautyTitleResponse, contentEntity: BeautyItemEntity) {
        // If no load has run yet, this map starts empty. The write below then replaces the whole
        // stored "basicKey" map with only the entries saved since.
        val beauty = requireBeautyParam()
        if (beauty.saveBasicBeatuy == null) {
            beauty.saveBasicBeatuy = HashMap()
        }
        // Lists are grouped by the category uid, the same key that applyBeautyRender copies into
        // parentUid.
        val key = titleData.uid
        beauty.saveBasicBeatuy!![key] = beauty.saveBasicBeatuy!![key] ?: mutableListOf()
        beauty.saveBasicBeatuy!![key]?.let {
            val basicObj = SaveMoreBeatuy().apply {
                uid = contentEntity.uid
                type = contentEntity.beauty_type
                value = contentEntity.getProgress()
                this.titleData = titleData
                this.contentData = contentEntity
            }
            // Removing the same uid before adding keeps one entry per item and moves it to the
            // end. For example, [redden, whiten] becomes [whiten, redden] after saving redden, so
            // redden is applied last.
            it.removeAll { saved -> saved.uid == contentEntity.uid }
            it.add(basicObj)
        }
        // The whole map of every category is serialized again on each save, not just the list that
        // changed.
        SharedPreferencedUtils.putString(
            ContextHolder.getContext(),
            "basicKey",
            GsonUtils.toJson(beauty.saveBasicBeatuy)
        )
    }

    /**
     * 保存磨皮效果
     */
    fun saveBlurBeauty(titleData: BeautyTitleResponse, contentEntity: BeautyItemEntity) {
        // A single object is reused, and all of its fields are overwritten from the item and its
        // category before "blurkey" is rewritten.
        val beauty = requireBeautyParam()
        if (beauty.saveBeatuyBlur == null) {
            beauty.saveBeatuyBlur = SaveMoreBeatuy()
        }
        beauty.saveBeatuyBlur!!.uid = contentEntity.uid
        beauty.saveBeatuyBlur!!.type = contentEntity.beauty_type
        beauty.saveBeatuyBlur!!.value = contentEntity.getProgress()
        beauty.saveBeatuyBlur!!.parentUid = titleData.uid
        beauty.saveBeatuyBlur!!.titleData = titleData
        beauty.saveBeatuyBlur!!.contentData = contentEntity

        SharedPreferencedUtils.putString(
            ContextHolder.getContext(),
            "blurkey",
            GsonUtils.toJson(beauty.saveBeatuyBlur)
        )
    }

    /**
     * 保存滤镜效果
     */
    fun saveFilter(uid: String, name: String, value: Float, model: String?) {
        val beauty = requireBeautyParam()
        if (beauty.saveFliterBeatuy == null) {
            beauty.saveFliterBeatuy = HashMap()
        }
        // The entry is found or created by uid. Name and value are always replaced, while the
        // existing model is kept when model is null.
        beauty.saveFliterBeatuy!![uid] = beauty.saveFliterBeatuy!![uid] ?: SaveMoreBeatuy()
        beauty.saveFliterBeatuy!![uid]?.apply {
            this.name = name
            this.value = value
        }
        if (model != null) {
            beauty.saveFliterBeatuy!![uid]?.model = model
        }
        // The whole filter map is written back, so every uid held in memory is stored again.
        SharedPreferencedUtils.putString(
            ContextHolder.getContext(),
            "fliterkey",
            GsonUtils.toJson(beauty.saveFliterBeatuy)
        )
    }

    /**
     * 保存美妆效果
     */
    fun saveMakeup(uid: String, type: Int, name: String?, value: Float, model: String?) {
        // Same per-uid merge as saveFilter, except that type and a possibly null name are also
        // replaced.
        val beauty = requireBeautyParam()
        if (beauty.saveMakeUpBeatuy == null) {
            beauty.saveMakeUpBeatuy = HashMap()
        }
        beauty.saveMakeUpBeatuy!![uid] = beauty.saveMakeUpBeatuy!![uid] ?: SaveMoreBeatuy()
        beauty.saveMakeUpBeatuy!![uid]?.apply {
            this.type = type
            this.name = name
            this.value = value
        }
        if (model != null) {
            beauty.saveMakeUpBeatuy!![uid]?.model = model
        }
        SharedPreferencedUtils.putString(
            ContextHolder.getContext(),
            "makeupkey",
            GsonUtils.toJson(beauty.saveMakeUpBeatuy)
        )
    }

    /**
     * 保存瘦脸的强度
     */
    fun saveFaceBeauty(titleData: BeautyTitleResponse, contentEntity: BeautyItemEntity) {
        // Works like saveBlurBeauty but writes to "shrikfacekey", which loadBeautyParam reads into
        // the face slot with no default.
        val beauty = requireBeautyParam()
        if (beauty.saveBeatuyface == null) {
            beauty.saveBeatuyface = SaveMoreBeatuy()
        }
        beauty.saveBeatuyface!!.uid = contentEntity.uid
        beauty.saveBeatuyface!!.type = contentEntity.beauty_type
        beauty.saveBeatuyface!!.value = contentEntity.getProgress()
        beauty.saveBeatuyface!!.parentUid = titleData.uid
        beauty.saveBeatuyface!!.titleData = titleData
        beauty.saveBeatuyface!!.contentData = contentEntity

        SharedPreferencedUtils.putString(
            ContextHolder.getContext(),
            "shrikfacekey",
            GsonUtils.toJson(beauty.saveBeatuyface)
        )
    }

    /**
     * 保存美白改变的值
     */
    fun saveWhiteBeauty(titleData: BeautyTitleResponse, contentEntity: BeautyItemEntity) {
        // Works like saveBlurBeauty but writes to "whitekey". Unlike the whitening default built
        // at load, this sets parentUid.
        val beauty = requireBeautyParam()
        if (beauty.saveBeatuyWhite == null) {
            beauty.saveBeatuyWhite = SaveMoreBeatuy()
        }
        beauty.saveBeatuyWhite!!.uid = contentEntity.uid
        beauty.saveBeatuyWhite!!.type = contentEntity.beauty_type
        beauty.saveBeatuyWhite!!.value = contentEntity.getProgress()
        beauty.saveBeatuyWhite!!.parentUid = titleData.uid
        beauty.saveBeatuyWhite!!.titleData = titleData
        beauty.saveBeatuyWhite!!.contentData = contentEntity

        SharedPreferencedUtils.putString(
            ContextHolder.getContext(),
            "whitekey",
            GsonUtils.toJson(beauty.saveBeatuyWhite)
        )
    }
}
