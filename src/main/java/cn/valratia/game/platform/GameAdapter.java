/*
 * Binds GameInfo items to a list: BaseQuickAdapter inflates layoutResId for each row and calls
 * convert, which loads the image url into a Fresco view and sets the name text.
 */
package cn.valratia.game.platform;

import cn.valratia.game.platform.beans.GameInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;

import java.util.List;

public class GameAdapter extends BaseQuickAdapter<GameInfo,BaseViewHolder> {
    /**
     * @param layoutResId The layout resource id of each item.
     * @param data        The items to show
     */
    public GameAdapter(int layoutResId, List<GameInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameInfo item) {
        // The item layout must contain iv_game_item as a SimpleDraweeView, or the cast at this
        // assignment fails.
        SimpleDraweeView draweeView = helper.getView(R.id.iv_game_item);
        draweeView.setImageURI(item.getImageUrl());
        helper.setText(R.id.tv_game_name,item.getName());
    }
}
