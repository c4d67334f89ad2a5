/*
 * Shows a list of gift count options: each row fills two text views from a GiftNum holding a count
 * and a caption, and taps on the row's count container are reported through the base adapter's
 * child-click callback.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui.circlegift;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talnevia.live.R;

import java.util.List;

public class GiftChooseAdapter extends BaseQuickAdapter<GiftChooseAdapter.GiftNum, BaseViewHolder> {


    public GiftChooseAdapter(int layoutResId, List<GiftNum> data) {
        super(layoutResId, data);
        addChildClickViewIds(R.id.rela_num);
    }

    @Override
    protected void convert(BaseViewHolder holder, GiftNum item) {
        // Concatenating with "" turns the int into text, so setText shows the number and does not
        // treat it as a string resource id.
        holder.setText(R.id.tv_gift_num,""+item.getCount());
        holder.setText(R.id.tv_content,""+item.getContent());
    }

    public static class GiftNum{
        private String content;
        private int count;

        public String getContent() {
            return content;
        }

        public int getCount() {
            return count;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

}
