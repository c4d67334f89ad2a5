/*
 * Multi-type list adapter for the home tab. It registers one layout per AbsInfo type, with the
 * big-item layout chosen by channel, and in convert builds a new binder for the holder's view type
 * to fill it. Binders are not kept after binding. When a view is recycled, the Uri that loadPhoto
 * stored as the item tag is evicted from Fresco's image pipeline.
 */
package cn.valratia.main.homepage.tabcontent;

import android.content.Context;
import android.net.Uri;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;

import java.util.List;

public class AnchorAdatper extends BaseMultiItemQuickAdapter<AbsInfo, BaseViewHolder> implements LoadMoreModule {
    /**
     * The same list instance given to the superclass, so changes made through either reference are
     * seen by both.
     */
    List<AbsInfo> infos;

    public AnchorAdatper(Context context, List<AbsInfo> list){
        super(list);
        this.infos = list;
        // The spring channel gets its own big-item layout; every other channel uses
        // zhibo_guanzhu_item.
        addItemType(AbsInfo.TYPE_BIG, ChannelUtil.getChannelType(context)!=ChannelUtil.TYPE_SPRING?R.layout.zhibo_guanzhu_item:R.layout.zhibo_guanzhu_item_spring);
        addItemType(AbsInfo.TYPE_SMALL, R.layout.zhibo_new_item);
        addItemType(AbsInfo.TYPE_GAME, R.layout.item_game_info);
        addItemType(AbsInfo.TYPE_AD, R.layout.zhibo_ad_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, AbsInfo item) {
        int itemViewType = holder.getItemViewType();
        AbsInfoDataBind mInfoDataBind = null;

        switch (itemViewType) {
            case AbsInfo.TYPE_BIG:
                mInfoDataBind = new BigIconBind(item);
                break;
            case AbsInfo.TYPE_AD:
                mInfoDataBind = new AdBind(item);
                break;
            case AbsInfo.TYPE_GAME:
                mInfoDataBind = new GameIconBind(item);
                break;
            case AbsInfo.TYPE_SMALL:
                mInfoDataBind = new SmallIconBind(item);
                break;
            default:
                break;
        }

        mInfoDataBind.bind(holder);
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // In these files only loadPhoto sets the item tag, always with a Uri, which the cast
        // relies on.
        Object viewTag = holder.itemView.getTag();
        if(null != viewTag){
            Uri uri = (Uri)(viewTag);
            Fresco.getImagePipeline().evictFromCache(uri);
        }

    }
}
