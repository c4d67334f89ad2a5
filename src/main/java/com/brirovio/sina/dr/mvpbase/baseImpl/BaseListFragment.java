/*
 * Paged list fragment: the view inflates a refresh layout with a RecyclerView, builds the adapter
 * and loads page 1 behind a loading dialog. Load-more asks for the next page, and pull-to-refresh
 * starts again at page 1. Each load checks the network, then hands a CommonSubscriber to the
 * subclass's requestData, which sends results to onDataLoaded and errors to onLoadFailed.
 * currentPage is the shared cursor: load-more advances it before the request and a failure moves
 * it back.
 */
package com.brirovio.sina.dr.mvpbase.baseImpl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brirovio.sina.dr.lib.NetWorkStatusUtil;
import com.brirovio.sina.dr.mvpbase.BasePresenter;
import com.brirovio.sina.dr.retrofit2.subscriber.CommonSubscriber;
import com.brirovio.sina.dr.retrofit2.subscriber.SubscriberListener;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.EmptyUtils;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.util.List;

/**
 * fragment基类
 *
 * @param <Adapter>
 */
public abstract class BaseListFragment<T, Adapter extends BaseQuickAdapter, P extends BasePresenter> extends BaseFragment<P> {

    protected RecyclerView.LayoutManager layoutManager;
    protected BaseQuickAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page numbers start at 1; page 1 means the list is replaced rather than appended.
     */
    protected int currentPage = 1;
    /**
     * A page shorter than this is taken as the last page in onDataLoaded.
     */
    protected int pageSize = 15;
    private RecyclerView recyclerView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 设置保存实例
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindViews must run before setupViews, because setupAdapter and setupRefresh read
        // recyclerView and refreshLayout and would throw on null.
        View contentView = inflater.inflate(R.layout.fragment_refresh_layout, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        // 设置视图和 刷新功能
        bindViews(contentView);
        setupViews();
        return contentView;
    }

    /**
     * 绘制UI视图
     */
    protected void setupViews() {
        setupAdapter();
        setupRefresh();
    }

    /**
     * 创建Adapter
     */
    protected abstract BaseQuickAdapter createAdapter();

    /**
     * 设置Adapter并加载第一页
     */
    protected void setupAdapter() {
        adapter = createAdapter();
        // Needs recyclerView already bound, which is why bindViews comes first.
        adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
        showLoading();
        //加载默认数据.
        loadPage(1, pageSize);
    }

    /**
     * 加载更多回调
     */
    BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void a() {
            // Pre-increment moves the cursor before the request. Example: after page 2, load-more
            // asks for page 3, and if that fails onLoadFailed brings currentPage back to 2.
            loadPage(++currentPage, pageSize);
        }
    };

    /**
     * 设置下拉刷新
     */
    protected void setupRefresh() {
        refreshLayout.f(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void m(RefreshLayout refreshLayout) {
                // The parameter refreshLayout hides the field, so these calls go to the layout
                // passed in. Resetting currentPage makes the next load-more ask for page 2.
                refreshLayout.c(400);
                refreshLayout.d(400);
                currentPage = 1;
                loadPage(currentPage, pageSize);
            }
        });

    }

    /**
     * 绑定布局界面组件
     */
    protected void bindViews(View root) {
        // The fields are private, so an override must call super or setupViews fails.
        refreshLayout = root.findViewById(R.id.refreshLayout);
        recyclerView = root.findViewById(R.id.recyclerview);
    }

    /**
     * 加载数据
     *
     * @param page     第几页
     * @param pageSize 每页大小
     */
    protected void loadPage(final int page, int pageSize) {
        // Without a network a toast appears and the request is treated as failed.
        if (NetWorkStatusUtil.isNetworkAvailable(activity)) {


            CommonSubscriber commonSubscriber = new CommonSubscriber<List<T>>(new SubscriberListener<List<T>>() {
                @Override
                public void onNext(List<T> t) {
                    // Passes the page this request asked for, captured as final, not the current
                    // value of currentPage.
                    onDataLoaded(page, t);
                }

                @Override
                public void onError(Throwable e) {

                    onLoadFailed();

                }
            }, null);
            // The subclass must subscribe commonSubscriber to its request, or neither callback
            // ever runs.
            requestData(commonSubscriber, page, pageSize);
        } else {
            ZhiboUIUtils.showToast(activity, getString(R.string.network_disconnetc));
            onLoadFailed();
        }

    }

    /**
     * 获取网络请求数据
     *
     * @param currentPage      请求页数
     * @param pageSize         请求数量
     */
    protected abstract void requestData(CommonSubscriber commonSubscriber, int currentPage, int pageSize);

    /**
     * 空界面
     */
    protected void showEmptyView(int layoutRes) {
        // No-op before setupAdapter has created the adapter.
        if (adapter != null) {
            adapter.I0(layoutRes);
        }
    }

    /**
     * 加载错误结果
     */
    protected void onLoadFailed() {

        dismissLoading();
        // Decides by currentPage, not by the failed request's page. At 1 the empty layout is
        // shown; otherwise the cursor rolls back so the same page is retried.
        if (currentPage == 1) {
            showEmptyView(R.layout.default_none_layout);

        } else {
            currentPage--;
            adapter.x0();
        }
    }

    /**
     * 列表格式
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Default vertical linear list; override for another layout, and the result is also kept
        // in layoutManager.
        layoutManager = new LinearLayoutManager(activity);
        return layoutManager;
    }

    /**
     * 子类重写
     *
     * @param page 哪一页
     * @param list 数据集合
     */
    protected void onDataLoaded(int page, List list) {
        // Results that arrive while either field is null are dropped, and the loading dialog stays
        // up.
        if (refreshLayout == null || adapter == null) {
            return;
        }
        //不管任何都进行隐藏
        dismissLoading();
        // With pageSize 15: page 1 empty shows the empty layout, and a later page empty calls v0.
        // A page of 9 items calls v0, while a full page of 15 calls u0. Any non-empty list is then
        // handed over, through O0 on page 1 and through K on later pages.
        if (EmptyUtils.isEmpty(list)) {
            if (page <= 1) {
                showEmptyView(R.layout.default_none_layout);
            } else {
                adapter.v0();
            }
        } else {
            //这个list相当于data
            if (list.size() < pageSize) {
                adapter.v0();
            } else {
                adapter.u0();
            }
        }
        //如果有数据,那么进行添加数据;
        if (EmptyUtils.isNotEmpty(list)) {
            //刷新操作单独抽取出来
            if (page <= 1) {
                adapter.O0(list);//刷新
            } else {
                adapter.K(list);//加载
            }
        }

    }

}
