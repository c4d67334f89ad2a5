package cn.valratia.zhibofragment;

import android.view.View;
import android.view.ViewStub;

/**
 * 礼物区更多礼物展示的容器, 首次使用时才展开 ViewStub
 */
public class MoreGiftWrap {
    private ViewStub viewStub;
    private View contentView;

    public MoreGiftWrap(ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    public void clear() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    public void release() {
        clear();
        contentView = null;
        viewStub = null;
    }
}
