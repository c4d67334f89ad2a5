/*
 * Adapts any View to the RefreshHeader interface so it can act as a refresh header with no
 * behaviour of its own. getSpinnerStyle derives a style once and caches it in b, and s passes a
 * value from the view's SmartRefreshLayout.LayoutParams to the kernel. The other callbacks are
 * empty or return false or 0, so the wrapped view is simply moved by the layout.
 */
package com.scwang.smartrefresh.layout.impl;

import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class RefreshHeaderWrapper implements RefreshHeader {

    private View a;
    private SpinnerStyle b;

    public RefreshHeaderWrapper(View view) {
        this.a = view;
    }

    @Override
    public View getView() {
        return a;
    }

    /**
     * Order: an explicit style in SmartRefreshLayout.LayoutParams, then Scale for a MATCH_PARENT
     * height, then Translate. The result is cached in b, so later changes to the view's layout
     * params are not seen.
     */
    @Override
    public SpinnerStyle getSpinnerStyle() {
        if (b != null) {
            return b;
        }
        ViewGroup.LayoutParams params = a.getLayoutParams();
        if (params instanceof SmartRefreshLayout.LayoutParams) {
            SpinnerStyle style = ((SmartRefreshLayout.LayoutParams) params).b;
            b = style;
            if (style != null) {
                return style;
            }
        }
        if (params != null && params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            return b = SpinnerStyle.Scale;
        }
        return b = SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {}

    /**
     * Acts only when the view's params are SmartRefreshLayout.LayoutParams; height and
     * maxDragHeight are ignored.
     */
    @Override
    public void s(RefreshKernel kernel, int height, int maxDragHeight){
        ViewGroup.LayoutParams params = a.getLayoutParams();
        if (params instanceof SmartRefreshLayout.LayoutParams) {
            kernel.b(((SmartRefreshLayout.LayoutParams) params).a);
        }
    }
    @Override
    public void g(float percentX, int offset, int height) {}

    @Override
    public void u(float percentX, int offset, int headerHeight, int extendHeight) {}

    @Override
    public void w(float percentY, int offset, int headerHeight, int extendHeight) {}
    /**
     * Always false, whatever the layout state.
     */
    @Override
    public boolean j() {
        return false;
    }
    @Override
    public void k(RefreshLayout refreshLayout, int offset, int headerHeight) {

    }
    /**
     * Returns 0 regardless of isSuccess.
     */
    @Override
    public int i(RefreshLayout refreshLayout, boolean isSuccess) { return 0; }

    @Override
    public void a(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {}
    @Override
    public void b(RefreshLayout refreshLayout, int headerHeight, int extendHeight) {}
}
