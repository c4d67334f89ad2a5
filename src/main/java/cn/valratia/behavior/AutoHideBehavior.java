/*
 * A CoordinatorLayout behavior that makes its child depend on any AppBarLayout sibling and
 * broadcasts how far that app bar has collapsed. When the coordinator reports a change in the app
 * bar, one offset listener is attached to it. A listener on a previously observed app bar is
 * removed first. Each offset change then posts an AutoHideBarEvent with the collapsed fraction on
 * the default EventBus. The behavior never moves the child itself.
 */
package cn.valratia.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cn.valratia.eventbus.AutoHideBarEvent;

import com.google.android.material.appbar.AppBarLayout;

import org.greenrobot.eventbus.EventBus;

public class AutoHideBehavior extends CoordinatorLayout.Behavior {

    private AppBarLayout observedAppBar;
    private AppBarLayout.OnOffsetChangedListener offsetListener;

    public AutoHideBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {


        if(dependency instanceof AppBarLayout) {
            final AppBarLayout appBarLayout = (AppBarLayout) dependency;
            // The offset listener is registered once per AppBarLayout, so each offset change
            // posts a single event.
            if (observedAppBar == appBarLayout) {
                return super.onDependentViewChanged(parent, child, dependency);
            }
            // Detach from the old app bar so that a replaced AppBarLayout stops posting events
            // through this behavior.
            if (observedAppBar != null) {
                observedAppBar.removeOnOffsetChangedListener(offsetListener);
            }
            observedAppBar = appBarLayout;
            offsetListener = new AppBarLayout.OnOffsetChangedListener() {
                //监视AppBarLayout的竖直方向偏移变化,offset代表竖直方向偏移量
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                    // Offset is 0 when fully expanded and minus the scroll range when fully
                    // collapsed, so with a range of 300, an offset of -150 gives 0.5 and -300
                    // gives 1.0. A range of 0 makes this float division NaN or infinite instead of
                    // throwing.
                    float pro = Math.abs(offset * 1.0f / appBarLayout.getTotalScrollRange());
                    EventBus.getDefault().post(new AutoHideBarEvent(pro));
                }
            };
            appBarLayout.addOnOffsetChangedListener(offsetListener);
        }
        return super.onDependentViewChanged(parent, child, dependency);
    }


}
