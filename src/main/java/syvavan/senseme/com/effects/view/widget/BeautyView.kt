/*
 * Builds a beauty-effects panel: a horizontal row of category titles, a row of effect items for
 * the chosen category, a strip of group tabs, and either one strength slider or up to three
 * sub-parameter sliders. At construction it loads the categories synchronously from
 * LocalDataStore, builds one BeautyItemAdapter per adapter key, and keeps a cloned flat copy of
 * all items in backupList. Title clicks swap the item adapter and call refreshUI. Item clicks
 * record the selection and may jump to another adapter. Slider drags clear mutually exclusive
 * items through setMutex, write progress into the entities and backupList, and report through
 * Listener.
 */
package syvavan.senseme.com.effects.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tg.livertmpclient.R
import syvavan.senseme.com.effects.adapter.BaseBottomGroupAdapter
import syvavan.senseme.com.effects.adapter.BasicBeautyTitleAdapter
import syvavan.senseme.com.effects.adapter.BeautyItemAdapter
import syvavan.senseme.com.effects.entity.BeautyItemEntity
import syvavan.senseme.com.effects.entity.BeautyTitleResponse
import syvavan.senseme.com.effects.utils.LocalDataStore
import syvavan.senseme.com.effects.utils.STUtils

class BeautyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    companion object {
        const val TAG = "BeautyView"
    }

    // 控件
    private lateinit var mTitleRecycleView: RecyclerView
    private lateinit var mContentRecycler: RecyclerView
    private lateinit var rlBottomGroup: RecyclerView
    private lateinit var mTitleAdapter: BasicBeautyTitleAdapter
    private lateinit var sbStrength: TextThumbSeekBar
    private lateinit var dtBeautyReset: View
    private lateinit var dtBeautyClear: View

    // ===== 二级三级参数控件 =====
    private lateinit var llSingleSeekbar: View
    private lateinit var llMultiSeekbars: View
    private lateinit var sbSubParam1: TextThumbSeekBar
    private lateinit var sbSubParam2: TextThumbSeekBar
    private lateinit var sbSubParam3: TextThumbSeekBar
    private lateinit var tvSubParam1Label: TextView
    private lateinit var tvSubParam2Label: TextView
    private lateinit var tvSubParam3Label: TextView

    /**
     * Maps each adapter key from a title's third_adapter_enum to its item adapter; it is filled
     * once in init, and setListener hooks click listeners only onto adapters present at that
     * point.
     */
    private val mContentAdaptersMap = HashMap<String, BeautyItemAdapter>()
    /**
     * The active category; refreshUI, the reset and clear buttons and setMutex read it, and a
     * title click or setHighLight replaces it.
     */
    private var mCurrentTitleData: BeautyTitleResponse? = null
    /**
     * The adapter whose list is used for bottom-group scrolling; it changes on title clicks and
     * when an item's click_goto_enum_num jumps to another adapter.
     */
    private var mCurrentContentAdapter: BeautyItemAdapter? = null
    /**
     * The selected item the sliders edit; null after a title click whose title has no remembered
     * selection, which refreshUI treats as "hide the single slider".
     */
    private var mCurrentContentData: BeautyItemEntity? = null
    private var mListener: Listener? = null

    private lateinit var rootView: View
    private var bottomAdapter: BaseBottomGroupAdapter
    /**
     * Flat list built by backUpList, one clone() result per item of every adapter; later progress
     * values reach it only through updateBackListStrength, matched by uid.
     */
    var backupList: ArrayList<BeautyItemEntity>? = null
    var titleList: ArrayList<BeautyTitleResponse>? = null

    /**
     * Iterates a HashMap, so the order of backupList is not fixed; lookups into it go by uid,
     * never by position.
     */
    private fun backUpList() {
        backupList = ArrayList()

        for ((key, value) in mContentAdaptersMap) {
            val list = value.data
            for (item in list) {
                backupList!!.add(item.clone())
            }
        }
    }

    /**
     * Public handle on the show-original button, bound in setOpenVar during initView so callers
     * can attach their own handling.
     */
    lateinit var mIbShowOriginal: ImageButton

    /**
     * Linear scan with no break, so when several titles share a uid the last index wins; returns
     * -1 for a null uid or no match.
     */
    private fun getIndexByEnum(enumStr: String?): Int {
        var index = -1
        enumStr?.let {
            for (i in 0 until mTitleAdapter.data.size) {
                val tmpTitleEntity = mTitleAdapter.data[i]
                if (tmpTitleEntity.uid == enumStr) {
                    index = i
                }
            }
        }

        return index

    }

    /**
     * Same scan as getIndexByEnum but returns the entity; also the last match, or null.
     */
    private fun getTitleEntityByEnum(enumStr: String?): BeautyTitleResponse? {
        var entity: BeautyTitleResponse? = null
        enumStr?.let {
            for (i in 0 until mTitleAdapter.data.size) {
                val tmpTitleEntity = mTitleAdapter.data[i]
                if (tmpTitleEntity.uid == enumStr) {
                    entity = tmpTitleEntity
                }
            }
        }

        return entity
    }

    /**
     * Order matters: views must exist before the adapters are built, the map must be full before
     * backUpList and setListener walk it, and initData must fill the title adapter before data[0]
     * is read.
     */
    init {
        initView(context)

        // blockingFirst waits on the calling thread for the first emitted title list.
        titleList = LocalDataStore.getInstance().listBeautyTitle.blockingFirst()

        // assets_path_sub_menus and third_adapter_enum are read as parallel lists: for keys
        // ["A","B"] and paths [p0,p1], map["A"] is built from p0 and map["B"] from p1. Titles
        // without asset paths add no adapters, and a key repeated across titles keeps the adapter
        // built last.
        titleList?.forEach { titleData ->
            titleData.assets_path_sub_menus?.let { assetsPathSubMenus ->
                titleData.third_adapter_enum!!.forEachIndexed { index, adapterEnum ->
                    val adapter = BeautyItemAdapter(
                        context, LocalDataStore.getInstance().getListBaseItemByJson(
                            assetsPathSubMenus[index], 0, false
                        )
                    )
                    mContentAdaptersMap[adapterEnum] = adapter
                }
            }
        }
        backUpList()
        initData()
        setListener()

        // Needs at least one title; with an empty list data[0] throws.
        mCurrentTitleData = mTitleAdapter.data[0]
        // The visible row starts on the "TYPE_BASE" adapter, while mCurrentContentAdapter is
        // looked up separately from the first title's sub_selected_adapter_enum; get(0) throws if
        // that adapter's list is empty.
        mContentRecycler.adapter = mContentAdaptersMap["TYPE_BASE"]
        mCurrentContentAdapter =
            mContentAdaptersMap[mCurrentTitleData?.sub_selected_adapter_enum]
        mCurrentContentData = mCurrentContentAdapter?.data?.get(0)

        rlBottomGroup.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // bottomAdapter has no initializer, so it is assigned here; the listeners that use it run
        // only on later clicks.
        bottomAdapter = BaseBottomGroupAdapter()
        rlBottomGroup.adapter = bottomAdapter
    }

    /**
     * Creates mTitleAdapter, so initView must run before initData and setListener touch it.
     */
    private fun initTitleRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mTitleRecycleView.layoutManager = linearLayoutManager
        mTitleAdapter = BasicBeautyTitleAdapter()
        mTitleRecycleView.adapter = mTitleAdapter
    }

    private fun initData() {
        mTitleAdapter.refreshData(LocalDataStore.getInstance().listBeautyTitle.blockingFirst())
    }

    /**
     * The decoration puts 15dp, converted to pixels, on both sides of every item, so neighbouring
     * items end up 30dp apart.
     */
    private fun initContentRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mContentRecycler.layoutManager = linearLayoutManager
        mContentRecycler.addItemDecoration(BeautyItemDecoration(STUtils.dip2px(context, 15F)))
    }

    private fun initView(context: Context) {
        // With attachToRoot true, inflate returns this view itself, so rootView is this layout and
        // every lookup below searches the inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_beauty, this, true)
        mContentRecycler = rootView.findViewById(R.id.mContentRecycler)
        mTitleRecycleView = rootView.findViewById(R.id.mTitleRecycleView)
        rlBottomGroup = rootView.findViewById(R.id.rl_bottom_group)
        sbStrength = rootView.findViewById(R.id.sb_strength)
        dtBeautyReset = rootView.findViewById(R.id.dtBeautyReset)
        dtBeautyClear = rootView.findViewById(R.id.dtBeautyClear)
        // ===== 初始化二级三级参数控件 =====
        llSingleSeekbar = rootView.findViewById(R.id.ll_single_seekbar)
        llMultiSeekbars = rootView.findViewById(R.id.ll_multi_seekbars)
        sbSubParam1 = rootView.findViewById(R.id.sb_sub_param_1)
        sbSubParam2 = rootView.findViewById(R.id.sb_sub_param_2)
        sbSubParam3 = rootView.findViewById(R.id.sb_sub_param_3)
        tvSubParam1Label = rootView.findViewById(R.id.tv_sub_param_1_label)
        tvSubParam2Label = rootView.findViewById(R.id.tv_sub_param_2_label)
        tvSubParam3Label = rootView.findViewById(R.id.tv_sub_param_3_label)

        // 一些单独的，与其他View没有强关联的View的处理最后一起处理
        setOpenVar()

        initTitleRecyclerView()
        initContentRecyclerView()
    }


    /**
     * Restores the title's remembered item: it searches all adapters of the title for the uid
     * stored in curr_sub_menu_select_uid and leaves mCurrentContentData null when none matches.
     * third_adapter_enum must be non-null here. The bottom-group click listener is set again on
     * every title click, replacing the previous one.
     */
    private fun onClickTitleAdapter(titleEntity: BeautyTitleResponse?, position: Int) {
        mCurrentTitleData = titleEntity
        mCurrentContentAdapter = mContentAdaptersMap[mCurrentTitleData?.sub_selected_adapter_enum]
        mCurrentContentData = null
        mCurrentTitleData?.third_adapter_enum!!.forEach { thirdAdapterEnum ->
            mContentAdaptersMap[thirdAdapterEnum]?.data?.forEach { subItemEntity ->
                if (mCurrentTitleData?.curr_sub_menu_select_uid != null &&
                    mCurrentTitleData?.curr_sub_menu_select_uid.equals(subItemEntity.uid)){
                    mCurrentContentData = subItemEntity
                }
            }
        }

        mTitleAdapter.setSelectedPosition(position)
        mContentRecycler.adapter =
            mCurrentTitleData?.sub_selected_adapter_enum?.let { mContentAdaptersMap[it] }

        refreshUI(mCurrentContentData)

        if (mCurrentTitleData?.groups != null && mCurrentTitleData?.groups!!.size > 0) {
            rlBottomGroup.visibility = View.VISIBLE
            bottomAdapter.setNewInstance(mCurrentTitleData?.groups)

            // Single selection among groups: clear every flag, set the clicked one, then scroll
            // the item row so the item whose uid equals scroll_to_position_uid sits at the start;
            // no match leaves the row where it is.
            bottomAdapter.setOnItemClickListener { adapter, view, position ->
                val list = adapter.data
                for (item in list) {
                    (item!! as BeautyTitleResponse.Groups).selected = false
                }
                val clickedObject = adapter.data[position]!! as BeautyTitleResponse.Groups
                clickedObject.selected = true

                val tmpList = mCurrentContentAdapter?.data!!
                var positionOfCurrentContentAdapter = tmpList.indexOfFirst {
                    it.uid != null && it.uid == clickedObject.scroll_to_position_uid
                }
                if (positionOfCurrentContentAdapter != -1) {
                    scrollToPosition(mContentRecycler, positionOfCurrentContentAdapter)
                }
                bottomAdapter.notifyDataSetChanged()
            }
        } else {
            // INVISIBLE rather than GONE keeps the strip's space, so the layout does not jump
            // between categories.
            rlBottomGroup.visibility = View.INVISIBLE
        }
    }

    /**
     *  更新二级三级参数UI
     */
    private fun refreshUI(mCurrentContentData: BeautyItemEntity?) {
        // 设置美颜全局滑竿显示状态
        if (mCurrentTitleData?.uid == "beauty_category_skin_texture" && mCurrentTitleData?.curr_sub_menu_select_uid.isNullOrEmpty() ) {
            // 设置美肤滑竿为隐藏状态
            llSingleSeekbar.visibility = View.GONE
            llMultiSeekbars.visibility = View.GONE
            return
        }

        // True only when the title's selected uid is one of the four named values; the flag goes
        // to every adapter holding a "gan_skin" item, and each such adapter is redrawn once.
        val shouldShowGanSkinAsZero = mCurrentTitleData?.curr_sub_menu_select_uid == "cream_skin"|| mCurrentTitleData?.curr_sub_menu_select_uid == "glossy_skin"|| mCurrentTitleData?.curr_sub_menu_select_uid == "hd_skin"|| mCurrentTitleData?.curr_sub_menu_select_uid == "misty_skin"
        for ((key, value) in mContentAdaptersMap) {
            val data = value.data
            if (data.isEmpty()) {
                continue
            }
            for (item in data) {
                if (item.uid == "gan_skin") {
                    value.setShouldShowGanSkinAsZero(shouldShowGanSkinAsZero)
                    value.notifyDataSetChanged()
                    break
                }

            }
        }

        // ===== 滑竿显示逻辑 =====
        if (mCurrentContentData?.has_sub_params == true && mCurrentContentData.sub_params != null) {

            // 有二级三级参数：显示多滑竿布局
            llSingleSeekbar.visibility = View.GONE
            llMultiSeekbars.visibility = View.VISIBLE

            val subParams = mCurrentContentData.sub_params!!
            val mSubSeekbars = arrayOf(sbSubParam1, sbSubParam2, sbSubParam3)
            val mSubSeekbarLabels =
                arrayOf(tvSubParam1Label, tvSubParam2Label, tvSubParam3Label)

            for ((index, subParam) in subParams.withIndex()) {
                if (index >= mSubSeekbars.size) break

                val seekbar = mSubSeekbars[index]
                val label = mSubSeekbarLabels[index]

                // 设置标签（同样支持国际化资源ID）
                val textKey = subParam.text
                if (!textKey.isNullOrEmpty()) {
                    val resId = resources.getIdentifier(textKey, "string", context.packageName)
                    if (resId != 0) {
                        label.setText(resId)
                    } else {
                        label.text = textKey
                    }
                } else {
                    label.text = ""
                }
                label.visibility = View.VISIBLE

                // 设置滑竿类型和当前值
                if (subParam.range_negative_to_positive) {
                    seekbar.setShowType(TextThumbSeekBar.Type.START_CENTER)
                } else {
                    seekbar.setShowType(TextThumbSeekBar.Type.START_LEFT)
                }
                seekbar.setValue(subParam.progress)

                // 添加滑竿监听 -> 通过 subParam.uid 映射回算法参数 Key
                val mutableSubParam = subParam  //  局部变量捕获
                // A new listener is installed on each refresh and captures this subParam object,
                // so drags write into the sub-parameter shown at the time of the last refresh.
                seekbar.setListener(object : TextThumbSeekBar.Listener {
                    override fun onProgressChanged(seekBar: SeekBar?, value: Float, isUserScroll: Boolean) {
                        if (isUserScroll) {
                            // setMutex runs before the new value is stored, so exclusive items are
                            // zeroed first; the parent item, not the sub-parameter, is marked
                            // manually adjusted.
                            setMutex(mCurrentTitleData, this@BeautyView.mCurrentContentData)
                            // 回写最新值
                            mutableSubParam.progress = value

                            // 通知一级项更新美颜强度并显示勾选
                            mContentAdaptersMap[mCurrentTitleData?.sub_selected_adapter_enum]?.notifyDataSetChanged()
                            this@BeautyView.mCurrentContentData!!.is_manually_adjusted = true

                            // 通知外部监听开始融合
                            mListener?.onBeautyProgressChanged(
                                mCurrentTitleData,
                                mutableSubParam,
                                value,
                                true
                            )
                            // 更新底层美颜contentMap
                            updateBackListStrength(mutableSubParam.uid, value)
                        }
                    }
                    override fun onStopTrackingTouch(seekBar: SeekBar?) { /* no-op */ }
                })

                seekbar.visibility = View.VISIBLE
            }

            // 隐藏多余的滑竿
            for (i in subParams.size until mSubSeekbars.size) {
                mSubSeekbars[i].visibility = View.GONE
                mSubSeekbarLabels[i].visibility = View.GONE
            }
        } else {
            // 无二级三级参数：显示单滑竿布局
            llSingleSeekbar.visibility = View.VISIBLE
            llMultiSeekbars.visibility = View.GONE

            if (mCurrentContentData?.range_negative_to_positive == true) {
                sbStrength.setShowType(TextThumbSeekBar.Type.START_CENTER)
            } else {
                sbStrength.setShowType(TextThumbSeekBar.Type.START_LEFT)
            }
            mCurrentContentData?.let {
                sbStrength.setValue(it.progress)
            }
            // The single slider is hidden when no item is selected, when the item has no_seekbar
            // set, or when the title records no selected uid, even if an item is still held.
            if (mCurrentContentData == null || mCurrentContentData!!.no_seekbar) {
                sbStrength.visibility = View.INVISIBLE
            } else {
                sbStrength.visibility = View.VISIBLE
            }

            if (mCurrentTitleData?.curr_sub_menu_select_uid == null) {
                sbStrength.visibility = View.INVISIBLE
            }
        }

        // The group strip shows only while the title's current adapter is its first one; after a
        // jump to a deeper adapter the strip hides, and a null sub_selected_adapter_enum leaves
        // visibility unchanged.
        if (mCurrentTitleData?.groups != null && mCurrentTitleData?.groups!!.size > 0) {


            // 只有一级item选中了，才决定是否显示该布局 rlBottomGroup
            if (mCurrentTitleData?.sub_selected_adapter_enum != null) {
                if (mCurrentTitleData?.sub_selected_adapter_enum.equals(mCurrentTitleData?.third_adapter_enum!![0])) {
                    rlBottomGroup.visibility = View.VISIBLE
                } else {
                    rlBottomGroup.visibility = View.INVISIBLE
                }
            }

        }


    }

    /**
     * Calling scrollToPositionWithOffset with offset 0 places item n at the leading edge; the cast
     * holds because the item row was given a LinearLayoutManager in initContentRecyclerView.
     */
    private fun scrollToPosition(mRecyclerView: RecyclerView, n: Int) {
        if (n != -1) {
            mRecyclerView.scrollToPosition(n)
            (mRecyclerView.layoutManager as LinearLayoutManager?)!!.scrollToPositionWithOffset(
                n,
                0
            )
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setListener() {
        // Reset walks every adapter of the current title: each item goes back to def_strength and
        // loses the manual flag, each sub-parameter goes back to its default and is mirrored into
        // backupList, and onBeautyReset fires once per adapter with that adapter's list. Every key
        // must be present in the map because of the !!.
        dtBeautyReset.setOnClickListener {
            mCurrentTitleData!!.curr_sub_menu_select_uid = null

            mCurrentTitleData!!.third_adapter_enum!!.forEach { thirdAdapterEnum ->

                mContentAdaptersMap[thirdAdapterEnum]?.data?.forEach { tmpBeautyItemEntity ->
                    tmpBeautyItemEntity.progress = tmpBeautyItemEntity.def_strength
                    tmpBeautyItemEntity.is_manually_adjusted = false
                    if (tmpBeautyItemEntity.has_sub_params == true) {
                        tmpBeautyItemEntity.sub_params?.forEach { it ->
                            it.progress = it.def_strength
                            updateBackListStrength(it.uid, it.def_strength)
                        }
                    }
                }
                mCurrentTitleData?.let {
                    mListener?.onBeautyReset(it, mContentAdaptersMap[thirdAdapterEnum]!!.data)
                }
            }
            mCurrentContentAdapter?.notifyDataSetChanged()
            refreshUI(mCurrentContentData)
        }

        // Clear zeroes every item of every adapter in the category, mirrors 0 into backupList, and
        // reports each with fromUser false. Only in the skin-texture category are non-zero
        // sub-parameters also zeroed and reported with fromUser true. Each adapter then drops its
        // selection with -1.
        dtBeautyClear.setOnClickListener {
            val thirdAdapterEnum = mCurrentTitleData?.third_adapter_enum

            mCurrentTitleData?.curr_sub_menu_select_uid = null

            thirdAdapterEnum!!.forEach { item ->

                mContentAdaptersMap[item]?.data?.forEach { tmpBeautyItemEntity ->
                    tmpBeautyItemEntity.progress = 0f
                    tmpBeautyItemEntity.is_manually_adjusted = false
                    // 更新第三层的美颜contentMap
                    updateBackListStrength(tmpBeautyItemEntity.uid, 0f)
                    mListener?.onBeautyProgressChanged(
                        mCurrentTitleData,
                        tmpBeautyItemEntity,
                        0f,
                        false
                    )
                    if (mCurrentTitleData?.uid == "beauty_category_skin_texture"){
                        if (tmpBeautyItemEntity.has_sub_params == true) {
                            tmpBeautyItemEntity.sub_params?.forEach { tmpBeautyItemEntity ->

                                if (tmpBeautyItemEntity.progress != 0f) {
                                    tmpBeautyItemEntity.progress = 0f
                                    mListener?.onBeautyProgressChanged(mCurrentTitleData,
                                        tmpBeautyItemEntity,0f,true)
                                    // 更新二级美颜contentMap
                                    updateBackListStrength(tmpBeautyItemEntity.uid, 0f)
                                }
                            }
                            mCurrentTitleData?.curr_sub_menu_select_uid = null
                        }
                    }
                }
                mContentAdaptersMap[item]?.setSelectedPosition(-1)
                mContentAdaptersMap[item]?.notifyDataSetChanged()
            }

            sbStrength.visibility = View.INVISIBLE
            refreshUI(mCurrentContentData)
        }

        mTitleAdapter.setOnItemClickListener { adapter, view, position ->
            val titleEntity = mTitleAdapter.data[position]
            // A click on the already selected title does nothing, so per-category state is not
            // rebuilt.
            if (titleEntity.selected) return@setOnItemClickListener
            onClickTitleAdapter(titleEntity, position)

            if (mCurrentTitleData?.groups != null) {
                // After switching categories the first group tab is marked selected;
                // bottomAdapter.data was just replaced by onClickTitleAdapter when the title has
                // groups.
                bottomAdapter.data.forEachIndexed { index, groups ->
                    groups.selected = index == 0
                }
                bottomAdapter.notifyDataSetChanged()

            }


            if (mCurrentTitleData?.groups != null && mCurrentTitleData?.groups!!.size > 0) {
                // 只有一级item选中了，才决定是否显示该布局 rlBottomGroup
                if (mCurrentTitleData?.sub_selected_adapter_enum != null) {
                    if (mCurrentTitleData?.sub_selected_adapter_enum.equals(
                            mCurrentTitleData?.third_adapter_enum!![0])
                    ) {
                        rlBottomGroup.visibility = View.VISIBLE
                    } else {
                        rlBottomGroup.visibility = View.INVISIBLE
                    }
                }

            }
        }

        // Every adapter gets the same item handler. It stores the item's uid on the title so a
        // later title click can restore it. If click_goto_enum_num is set, the row switches to
        // that adapter and the key is written to sub_selected_adapter_enum before refreshUI, which
        // then decides the group strip's visibility.
        mContentAdaptersMap.forEach { entry ->
            entry.value.setListener { position, item ->

                mCurrentContentData = item
                mCurrentTitleData?.curr_sub_menu_select_uid = mCurrentContentData?.uid

                mListener?.onBeautyItemClicked(mCurrentTitleData, item, position)

                val clickGotoEnumNum = mCurrentContentData?.click_goto_enum_num

                clickGotoEnumNum?.let {
                    mContentRecycler.adapter = mContentAdaptersMap[it]
                    mCurrentContentAdapter = mContentAdaptersMap[it]

                    if (mCurrentTitleData?.groups != null) {
                        bottomAdapter.data.forEachIndexed { index, groups ->
                            groups.selected = index == 0
                        }
                        bottomAdapter.notifyDataSetChanged()
                    }

                    mCurrentTitleData?.sub_selected_adapter_enum = it
                }

                refreshUI(mCurrentContentData)
            }
        }

        sbStrength.setListener(object : TextThumbSeekBar.Listener {
            override fun onProgressChanged(seekbar: SeekBar?, progress: Float, fromUser: Boolean) {
                // The !! below relies on the slider being visible only with a selected item, since
                // refreshUI hides it when mCurrentContentData is null.
                if (fromUser) { // 只响应用户手动滑动（不响应程序赋值）
                    setMutex(mCurrentTitleData, mCurrentContentData)
                    // 同步实体真实进度
                    mCurrentContentData?.let { it.progress = progress.toFloat() }
                    mCurrentContentData!!.is_manually_adjusted = true
                    // A manual drag clears skip_set_when_restart, which setMutex sets when it
                    // zeroes an item.
                    mCurrentContentData?.skip_set_when_restart = false
                    mContentAdaptersMap[mCurrentTitleData?.sub_selected_adapter_enum]?.notifyDataSetChanged()
                    mCurrentContentData?.let {
                        mListener?.onBeautyProgressChanged(
                            mCurrentTitleData,
                            it,
                            progress.toFloat(),
                            true
                        )
                    }
                    updateBackListStrength(mCurrentContentData!!.uid, progress.toFloat())
                }
            }

            // Writes the final stored progress into backupList once more when the finger lifts.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                updateBackListStrength(mCurrentContentData!!.uid, mCurrentContentData!!.progress)
            }
        })
    }


    /**
     * The parameters shadow the fields. Within the given title's adapters only, every item whose
     * uid is listed in the selected item's mutex_other_uid_arr is zeroed if its progress is
     * positive: e.g. a list ["a"] with item a at 0.4 sets a to 0, clears current_use, sets
     * skip_set_when_restart, mirrors 0 and reports it. Positive sub-parameters of such items are
     * zeroed and reported too.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setMutex(
        mCurrentTitleData: BeautyTitleResponse?,
        mCurrentContentData: BeautyItemEntity?
    ) {
        mCurrentTitleData?.third_adapter_enum?.forEach { adapterEnum ->
            mContentAdaptersMap[adapterEnum]?.data!!.forEach {
                if (mCurrentContentData?.mutex_other_uid_arr?.contains(it.uid) == true) {

                    if (it.progress > 0) {
                        it.progress = 0f
                        it.current_use = false
                        it.skip_set_when_restart = true
                        // 更新tmp的美颜contentMap
                        updateBackListStrength(it.uid, 0f)
                        mListener?.onBeautyProgressChanged(mCurrentTitleData, it, 0f, true)
                    }
                }


                if (mCurrentContentData?.mutex_other_uid_arr?.contains(it.uid) == true) {
                    it.sub_params?.forEach { subItem ->
                        // 更新二级后重新调用滑动的方法
                        if (subItem.progress > 0) {
                            subItem.progress = 0f
                            mListener?.onBeautyProgressChanged(mCurrentTitleData, subItem, 0f, true)
                        }
                    }
                }


                mContentAdaptersMap[adapterEnum]?.notifyDataSetChanged()
            }
        }
    }


    /**
     * Must run after inflation, since it looks the button up in rootView.
     */
    private fun setOpenVar() {
        mIbShowOriginal = rootView.findViewById(R.id.ib_show_original)

    }

    interface Listener {
        fun onBeautyReset(beautyTitle: BeautyTitleResponse, data: ArrayList<BeautyItemEntity>)

        fun onBeautyItemClicked(
            beautyTitle: BeautyTitleResponse?,
            beautyItem: BeautyItemEntity,
            type: Int
        )

        /**
         * @param fromUser Indicate whether need to invoke fusion operation,
         *                 Primarily designed for the 2nd and 3rd level sliders
         *                 in skin texture, to control whether to invoke fusion operation
         *                 or just update the value
         */
        fun onBeautyProgressChanged(
            beautyTitle: BeautyTitleResponse?,
            beautyItem: BeautyItemEntity,
            progress: kotlin.Float,
            fromUser: kotlin.Boolean
        )

        /**
         * Declared for implementers; nothing in this view calls it.
         */
        fun onBackgroundLockStateChanged(locked: kotlin.Boolean)
    }

    /**
     * Copies progress onto items matching the entity's beauty_type and uid in every adapter and
     * marks them in use; refreshUI runs even when entity is null.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun overlapBefore(entity: BeautyItemEntity?) {

        if (entity != null) {


            mContentAdaptersMap.entries.forEach { item ->
                val key = item.key
                val value = item.value
                value.data.forEach { tmpBeautyItem ->

                    if (entity.beauty_type == tmpBeautyItem.beauty_type) {
                        if (tmpBeautyItem.uid == entity.uid) {
                            tmpBeautyItem.progress = entity.progress
                            tmpBeautyItem.current_use = true
                        }

                    }

                }
                value.notifyDataSetChanged()
            }

        }
        refreshUI(mCurrentContentData)

    }

    // 只能用于原始单个的美颜记忆
    fun setBasicValue(beautyType: Int, progress: Float) {
        mContentAdaptersMap.entries.forEach { item ->
            val key = item.key
            val value = item.value
            value.data.forEach { tmpBeautyItem ->
                if (beautyType == tmpBeautyItem.beauty_type) {
                    tmpBeautyItem.progress = progress
                }
            }
        }
    }

    /**
     * Here uid is an adapter map key, not an item uid; an unknown key does nothing, and nothing is
     * redrawn.
     */
    fun setBasicValue2(uid: String, beautyType: Int, progress: Float) {

        mContentAdaptersMap[uid]?.data?.forEach { tmpBeautyItem ->
            if (beautyType == tmpBeautyItem.beauty_type) {
                tmpBeautyItem.progress = progress
            }
        }
    }

    /**
     * Selects the title whose uid matches and runs the same path as a title click; an unknown or
     * null uid leaves the selection as it was before the sliders refresh.
     */
    fun setHighLight(beautyUid: String?, beautyItemMap: HashMap<String, Int>?) {
        beautyUid?.let{
            val tmpTitle = getTitleEntityByEnum(beautyUid)
            tmpTitle?.let{
                mTitleAdapter.setSelectedPosition(getIndexByEnum(beautyUid))
                onClickTitleAdapter(tmpTitle, getIndexByEnum(beautyUid))
            }
        }

        if (beautyItemMap != null) {
            refreshUI(mCurrentContentData)
        }
        refreshUI(mCurrentContentData)
    }

    /**
     * For items in multi-mode, only the one whose beauty_mode_value equals the entity's is set:
     * with items in modes 1 and 2 and an entity in mode 2 at 0.6, mode 2 becomes 0.6 and in use,
     * and mode 1 becomes 0 and not in use.
     */
    fun setHighLightNew(entity: BeautyItemEntity?) {

        if (entity != null) {
            mContentAdaptersMap.entries.forEach { item ->
                val key = item.key
                val value = item.value
                value.data.forEach { tmpBeautyItem ->
                    if (entity.beauty_type == tmpBeautyItem.beauty_type) {
                        if (tmpBeautyItem.same_beauty_type_multi_mode) {
                            if (tmpBeautyItem.beauty_mode_value == entity.beauty_mode_value) {
                                tmpBeautyItem.progress = entity.progress
                                tmpBeautyItem.current_use = true
                            } else {
                                tmpBeautyItem.progress = 0f
                                tmpBeautyItem.current_use = false
                            }

                        } else {
                            // tmpBeautyItem.beauty_mode_value 为空有两种情况，
                            // 类型1，同一个美颜id里只有一个数值，类型2，同一个id有两个数值
                            // 类型2的都能够匹配上 beauty_mode_value，所以这里只能通过 entity.beauty_mode_value == 0 做为匹配
                            // 类型一且只且tmpBeautyItem.beauty_mode_value == null，所以仅此判断

                            if (tmpBeautyItem.beauty_mode_value == null) {
                                if (entity.beauty_mode_value == 0) {
                                    tmpBeautyItem.progress = entity.progress
                                    tmpBeautyItem.current_use = true
                                }
                            }

                        }

                    }
                }
                value.notifyDataSetChanged()
            }

        }
        refreshUI(mCurrentContentData)
    }

    /**
     * entity must be non-null; the value goes into backupList first, then onto matching items as
     * in overlapBefore.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setHighLightNew2(entity: BeautyItemEntity?) {
        entity!!
        updateBackListStrength(entity.uid, entity.progress)

        mContentAdaptersMap.entries.forEach { item ->
            val key = item.key
            val value = item.value
            value.data.forEach { tmpBeautyItem ->
                if (entity.beauty_type == tmpBeautyItem.beauty_type) {
                    if (tmpBeautyItem.uid == entity.uid) {
                        tmpBeautyItem.progress = entity.progress
                        tmpBeautyItem.current_use = true
                    }

                }
            }
            value.notifyDataSetChanged()
        }

        refreshUI(mCurrentContentData)
    }

    /**
     * Sets progress only on the item matching both the type and the uid, and refreshes the sliders
     * when an item is selected; adapters are not notified.
     */
    fun setWhiten(uid: String, beautyType: Int, progress: Float) {
        mContentAdaptersMap.entries.forEach { item ->
            val key = item.key
            val value = item.value
            value.data?.forEach { tmpBeautyItem ->
                if (beautyType == tmpBeautyItem.beauty_type) {

                    if (tmpBeautyItem.uid == uid) {
                        tmpBeautyItem.progress = progress
                        mCurrentContentData?.let {
                            if(tmpBeautyItem.uid == uid) {
                                refreshUI(mCurrentContentData)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the same horizontal spacing on both sides of each item and keeps whatever vertical
     * offsets the base class sets.
     */
    class BeautyItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.right = space
            outRect.left = space
        }
    }

    /**
     * Updates every backup entry with this uid, with no break after the first; does nothing before
     * backupList exists.
     */
    fun updateBackListStrength(uid: String, progress: Float) {
        backupList?.forEach {
            if (it.uid == uid) {
                it.progress = progress
            }
        }

    }


    /**
     * Holds a single listener, and a later call replaces it; until one is set, all callbacks are
     * skipped through the safe calls.
     */
    fun setListener(listener: Listener) {
        mListener = listener
    }

}
