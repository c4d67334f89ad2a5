/*
 * A DirectionalViewPager that tells a pull-to-refresh container whether it may be pulled. Each
 * direction needs both the inherited block check and a flag that callers set.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.util.AttributeSet;

import cn.valratia.widget.DirectionalViewPager;
import cn.valratia.zhiboui.pullableview.Pullable;

public class RefreshDirectionalViewPager extends DirectionalViewPager implements Pullable {
    private boolean canDown = true;
    private boolean canUp = true;
    public RefreshDirectionalViewPager(Context context) {
        super(context);
    }
    public RefreshDirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        // Both flags default to true, so pulling depends only on the inherited check until
        // setCanDown(false) is called.
        return !isPullDownBlocked() && canDown;
    }
    @Override
    public boolean canPullUp() {
        // The inherited block check and the canUp flag must both allow it.
        return !isPullUpBlocked() && canUp;
    }

    public void setCanDown(boolean canDown) {
        this.canDown = canDown;
    }

    public void setCanUp(boolean canUp) {
        this.canUp = canUp;
    }
}
