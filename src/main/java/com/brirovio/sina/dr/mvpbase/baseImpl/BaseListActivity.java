/*
 * Base screen for paged lists with pull-to-refresh and load-more. onCreate inflates the layout,
 * findViews looks up the views, and setup creates the adapter, hooks up load-more, shows the
 * progress dialog and requests page 1. Subclasses supply createAdapter and requestData. Each
 * response comes back through loadPage's subscriber to handleData, which replaces or appends rows
 * and tells the load-more module whether more pages exist. pageIndex is the shared cursor: refresh
 * resets it to 1, load-more increments it before requesting, and a failed load-more steps it back.
 */
package com.brirovio.sina.dr.mvpbase.baseImpl;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.brirovio.sina.dr.lib.ResourceUtils;
import com.brirovio.sina.dr.mvpbase.BasePresenter;
import com.brirovio.sina.dr.retrofit2.subscriber.CommonSubscriber;
import com.brirovio.sina.dr.retrofit2.subscriber.SubscriberListener;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.EmptyUtils;

import java.util.List;

/**
 * T is the row type, Adapter the list adapter, and P the presenter type passed on to
 * MvpBaseActivity.
 */
public abstract class BaseListActivity<T, Adapter extends BaseQuickAdapter,
        P extends BasePresenter> extends MvpBaseActivity<P> {

    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private TextView titleView;

    private ImageView backView;

    protected Adapter adapter;

    /**
     * One-based index of the last page requested.
     */
    protected int pageIndex = 1;

    /**
     * Page size sent to requestData. handleData also uses it to detect the last page.
     */
    protected int pageSize = 10;

    protected void setup() {
        initRecyclerView();
        initRefresh();
    }

    protected int getLayoutId() {
        return R.layout.activity_base_refreshlist_layout;
    }

    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    protected void initRecyclerView() {
        // The adapter must exist before initLoadMore runs, because that method skips setup when
        // the adapter is null.
        adapter = createAdapter();
        initLoadMore();
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        showDialog();
        loadPage(1, pageSize);
    }

    protected void initRefresh() {
        refreshLayout.N(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                refreshlayout.c(400);
                refreshlayout.a(400);
                // Resetting the cursor makes later load-more requests count from page 2 again.
                pageIndex = 1;
                loadPage(1, pageSize);
            }
        });
    }

    protected void findViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        titleView = (TextView) findViewById(R.id.tv_title);
        backView = (ImageView) findViewById(R.id.iv_back);
        recyclerView.setBackgroundColor(ResourceUtils.getColor(mActivity, R.color.colorPrimary));
    }

    protected void loadPage(final int page, int pageSize) {
        // The page number is captured so handleData knows whether to replace or append, even if
        // pageIndex changes before the response arrives.
        requestData(new CommonSubscriber<>(new SubscriberListener<List<T>>() {
            @Override
            public void onNext(List<T> datas) {
                onDataLoaded(page, datas);
            }

            @Override
            public void onError(Throwable e) {
                onLoadError();
            }
        }, null), page, pageSize);
    }

    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            refreshLayout.y();
            // Pre-increment: after page 1, the first load-more requests page 2.
            loadPage(++pageIndex, pageSize);
        }
    };

    protected abstract Adapter createAdapter();

    protected void initLoadMore() {
        if (adapter != null && loadMoreListener != null && recyclerView != null) {
            adapter.getLoadMoreModule().setOnLoadMoreListener(this.loadMoreListener);
        }
    }

    protected void showEmptyView(int emptyViewResId) {
        if (adapter != null)
            adapter.setEmptyView(emptyViewResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs initBase, which creates immersionBar, so it must come first.
        super.onCreate(savedInstanceState);
        immersionBar.barColor(R.color.white).init();
        // Must come before findViews, and setup needs the views that findViews assigns.
        setContentView(getLayoutId());
        findViews();
        setup();
    }

    /**
     * Implementations fetch the given page and deliver either the list or an error to the
     * subscriber.
     */
    protected abstract void requestData(CommonSubscriber<List<T>> subscriber, int page, int pageSize);

    protected void onLoadError() {
        dismissDialog();
        // A failure on the first page shows the empty layout. A later failure undoes the increment
        // so the retry asks for the same page. For example, a failed page 3 leaves pageIndex at 2,
        // and the next load-more requests page 3 again.
        if (pageIndex == 1) {
            showEmptyView(R.layout.default_none_layout);
        } else {
            --pageIndex;
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    protected void onDataLoaded(int page, List<T> datas) {
        handleData(page, datas, false);
    }

    protected void handleData(int page, List<T> datas, boolean replaceAll) {
        // If the views are not set up yet, the result is dropped.
        if (refreshLayout == null || adapter == null) return;
        dismissDialog();
        if (EmptyUtils.isCollectionNotEmpty(datas)) {
            if (page <= 1) {
                adapter.setNewData(datas);
            } else {
                adapter.addData(datas);
            }
            // With replaceAll the adapter ends up holding only this page, even when page is
            // greater than 1.
            if (replaceAll) {
                adapter.setNewData(datas);
            }
        }
        if (EmptyUtils.isCollectionEmpty(datas)) {
            if (page <= 1) {
                showEmptyView(R.layout.default_none_layout);
            } else {
                adapter.getLoadMoreModule().loadMoreEnd();
            }
        } else {
            // A short page marks the end. With pageSize 10, a page of 7 rows ends loading, while
            // 10 rows allows another load-more.
            if (datas.size() < pageSize) {
                adapter.getLoadMoreModule().loadMoreEnd();
            } else {
                adapter.getLoadMoreModule().loadMoreComplete();
            }
        }
    }
}
