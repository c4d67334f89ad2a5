/*
 * Paged list of anchors loaded from one of three signed HTTP endpoints chosen by listType: 0 for
 * the connect-mic list, 1 for the link-live family list, 2 for the follow list. All three loaders
 * share the page field. A refresh resets it to 1 and replaces anchorList. A load-more increments
 * it and appends through the adapter. Every response drops the current user's own entry before
 * display. The fragment listens on EventBus from onViewCreated to onDestroyView; it reloads page 1
 * on EventReloadAnchorList, clears the list on a successful sticky EventAnchroOperatorRS, and
 * sends a connect-mic request when an item child is tapped.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAnchroOperatorRS;
import cn.valratia.zhiboactivity.connectmic.videolib.EventReloadAnchorList;
import cn.valratia.zhiboactivity.connectmic.videolib.EventVideoMic;
import cn.valratia.zhiboactivity.connectmic.videolib.MicAnchorListAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.talnevia.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.brirovio.sina.libcommon.crs.connectmic.CrsAnchorConnectMicRQ;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.layout.WrapLinearLayoutManager;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.AnchorListInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentAnchorList extends Fragment implements OnItemChildClickListener {
    private RecyclerView recyclerView;
    private MicAnchorListAdapter adapter;
    /**
     * Only 0, 1 and 2 select a loader; any other value makes loadAnchors do nothing.
     */
    private int listType = 0;
    /**
     * Created in onViewCreated and handed to the adapter. onItemChildClick indexes it by adapter
     * position, so it must hold the rows the adapter shows.
     */
    private List<ZhuboInfo.AnchorInfo> anchorList;
    private SmartRefreshLayout refreshLayout;

    /**
     * listType is set directly on the new instance and later saved in onSaveInstanceState, so a
     * recreated fragment can restore it in onViewCreated.
     */
    public static FragmentAnchorList newInstance(int type)
    {
        FragmentAnchorList instance=new FragmentAnchorList();
        instance.setListType(type);
        return instance;
    }

    /**
     * A 1-based page number shared by every loader. For example, after two load-mores it is 3, and
     * a pull-to-refresh sets it back to 1.
     */
    private int page=1;

    private void initRefreshLayout(View view) {
        refreshLayout = view.findViewById(R.id.srl_m);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page 1 tells the response handler to replace the list rather than append to it.
                page = 1;
                loadAnchors();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request is sent, so the handler sees page > 1 and appends
                // the new results.
                page++;
                loadAnchors();

            }
        });
    }

    /**
     * 加载连麦主播列表
     */
    public void loadConnectMicList() {
        final String url = DomainCheck.onBaseHost("https://external" + DomainCheck.domainSuffix
                + "/cgi-bin/get_conn_mic_list.fcgi");
        final String qid = UtilManager.getInstance().getUtil(MyApplication.application).getQid();
        // Unix time in seconds. The same value goes into both the signature and the tstamp
        // parameter, so the two match.
        long tstamp = System.currentTimeMillis() / 1000;
        // The fields are concatenated without separators in a fixed order: user id, version,
        // timestamp, token, a fixed string, page and MAC. The signature covers the page number, so
        // each page gets its own sign.
        String signSrc = new StringBuffer()
                .append(AppKernelManager.currentUser.getAiUserId())
                .append(ZhiboContext.getVersion(MyApplication.application))
                .append(tstamp)
                .append(AppKernelManager.currentUser.getToken())
                .append("YOUR_CONN_MIC_SIGN_KEY")
                .append(page)
                .append(ZhiboContext.getMac1())
                .toString();
        // The sign is the lowercase hex MD5 of that concatenation.
        final String sign = MD5.md5OfString(signSrc).toLowerCase();
        IHttpClient.create()
                .setUrl(url)
                .addIntParam("page", page)
                .addParam("qid", qid)
                .addIntParam("pid", Constant.PID)
                .addParam("reg_mac", ZhiboContext.getMac1())
                .addParam("token", AppKernelManager.currentUser.getToken())
                .addLongParam("user_id", AppKernelManager.currentUser.getAiUserId())
                .addLongParam("tstamp", tstamp)
                .addParam("version", ZhiboContext.getVersion(MyApplication.application))
                .addParam("sign", sign)
                .setListener(new URLListner() {
                    @Override
                    public void onData(Object resultBody) {
                        // A null result leaves the current rows in place and just stops both
                        // spinners.
                        if(resultBody != null){
                            // parse returns the result of AnchorListInfo.parseAnchorList, which is
                            // cast here to a list of anchors.
                            List<ZhuboInfo.AnchorInfo> anchorsList = (List<ZhuboInfo.AnchorInfo>) resultBody;
                            Iterator<ZhuboInfo.AnchorInfo> iterator=anchorsList.iterator();
                            // Removing through the iterator drops the current user's entry without
                            // a ConcurrentModificationException. The same filter is repeated in
                            // each loader.
                            while (iterator.hasNext())
                            {
                                ZhuboInfo.AnchorInfo anchor=iterator.next();
                                if(anchor.id==AppKernelManager.currentUser.getAiUserId())
                                {
                                    iterator.remove();
                                }
                            }
                            // Page 1 replaces the rows and stops the refresh spinner. Later pages
                            // append and stop the load-more spinner.
                            if(page==1) {
                                anchorList.clear();
                                anchorList.addAll(anchorsList);
                                adapter.notifyDataSetChanged();
                                // The refresh is finished after a refresh, the load-more after a load-more; the null
                                // and error paths call both, so neither spinner is left running.
                                refreshLayout.finishRefresh();
                            }else{//加载
                                // The next page is appended through the adapter rather than by
                                // rebuilding anchorList.
                                adapter.addData(anchorsList);
                                refreshLayout.finishLoadMore();
                            }
                        }else{
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        // Both spinners are stopped on error, whichever gesture started the
                        // request.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public Object parse(String source) {
                        return AnchorListInfo.parseAnchorList(source);
                    }
                })
                .execute2();
    }

    /**
     * Dispatches on listType; each loader reads the shared page field itself.
     */
    public void loadAnchors()
    {
        switch (listType)
        {
            case 0:
                loadConnectMicList();
                break;
            case 1:
                loadLinkLiveList();
                break;
            case 2:
                loadFollowList();
                break;
        }

    }

    /**
     * 加载关注的主播列表
     */
    public void loadFollowList() {
        UtilManager.getInstance().getUtil(MyApplication.application).getQid();
        long timestamp = System.currentTimeMillis() / 1000;
        final String url = DomainCheck.onBaseHost("https://external" + DomainCheck.domainSuffix
                + "/cgi-bin/follow_list_conn_mic.fcgi");
        // The follow-list signature uses its own field order and an endpoint-named literal. Unlike
        // the connect-mic signature, it does not include the page.
        String signSrc = new StringBuffer()
                .append(AppKernelManager.currentUser.getAiUserId())
                .append(ZhiboContext.getVersion(MyApplication.application))
                .append(timestamp)
                .append(AppKernelManager.currentUser.getToken())
                .append("follow_list_conn_mic")
                .append(ZhiboContext.getMac1())
                .toString();
        String sign = MD5.md5OfString(signSrc).toLowerCase();
        // This endpoint takes uid and timestamp as parameter names, where the connect-mic endpoint
        // uses user_id and tstamp.
        IHttpClient.create()
                .setUrl(url)
                .addIntParam("pid", Constant.PID)
                .addIntParam("page", page)
                .addParam("fid", AppKernelManager.currentUser.getFamilyId())
                .addParam("token", AppKernelManager.currentUser.getToken())
                .addLongParam("uid", AppKernelManager.currentUser.getAiUserId())
                .addParam("version", ZhiboContext.getVersion(MyApplication.application))
                .addParam("reg_mac", ZhiboContext.getMac1())
                .addLongParam("timestamp", timestamp)
                .addParam("sign", sign)
                .setListener(new URLListner() {
                    @Override
                    public void onData(Object resultBody) {
                        if(resultBody != null){
                            List<ZhuboInfo.AnchorInfo> anchorsList = (List<ZhuboInfo.AnchorInfo>) resultBody;
                            Iterator<ZhuboInfo.AnchorInfo> iterator=anchorsList.iterator();
                            while (iterator.hasNext())
                            {
                                ZhuboInfo.AnchorInfo anchor=iterator.next();
                                if(anchor.id==AppKernelManager.currentUser.getAiUserId())
                                {
                                    iterator.remove();
                                }
                            }
                            if(page==1) {
                                anchorList.clear();
                                anchorList.addAll(anchorsList);
                                adapter.notifyDataSetChanged();
                                refreshLayout.finishRefresh();
                            }else{//加载
                                adapter.addData(anchorsList);
                                refreshLayout.finishLoadMore();
                            }
                        }else{//结果为空的情况
                            // Only this loader clears the rows when page 1 comes back null, so
                            // anchors from a previous load do not linger.
                            if(page==1) {
                                anchorList.clear();
                                adapter.notifyDataSetChanged();
                            }
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public Object parse(String source) {
                        return AnchorListInfo.parseAnchorList(source);
                    }
                }).execute2();
    }

    /**
     * 加载互聊直播列表
     */
    public void loadLinkLiveList() {
        UtilManager.getInstance().getUtil(MyApplication.application).getQid();
        long timestamp = System.currentTimeMillis() / 1000;
        final String url = DomainCheck.onBaseHost("https://external" + DomainCheck.domainSuffix
                + "/cgi-bin/get_link_live_family_list.fcgi");

        // The link-live signature covers only user id, a fixed string, timestamp and family id; it
        // has no token, version or MAC.
        String signSrc = new StringBuffer()
                .append(AppKernelManager.currentUser.getAiUserId())
                .append("YOUR_LINK_LIVE_SIGN_KEY")
                .append(timestamp)
                .append(AppKernelManager.currentUser.getFamilyId())
                .toString();
        String sign = MD5.md5OfString(signSrc).toLowerCase();
        // The request sends no pid, version or reg_mac, matching the shorter signature above.
        IHttpClient.create()
                .setUrl(url)
                .addIntParam("page", page)
                .addParam("fid", AppKernelManager.currentUser.getFamilyId())
                .addParam("token", AppKernelManager.currentUser.getToken())
                .addLongParam("uid", AppKernelManager.currentUser.getAiUserId())
                .addLongParam("timestamp", timestamp)
                .addParam("sign", sign)
                .setListener(new URLListner() {
                    @Override
                    public void onData(Object resultBody) {
                        if(resultBody != null){
                            List<ZhuboInfo.AnchorInfo> anchorsList = (List<ZhuboInfo.AnchorInfo>) resultBody;
                            Iterator<ZhuboInfo.AnchorInfo> iterator=anchorsList.iterator();
                            while (iterator.hasNext())
                            {
                                ZhuboInfo.AnchorInfo anchor=iterator.next();
                                if(anchor.id==AppKernelManager.currentUser.getAiUserId())
                                {
                                    iterator.remove();
                                }
                            }
                            if(page==1) {
                                anchorList.clear();
                                anchorList.addAll(anchorsList);
                                adapter.notifyDataSetChanged();
                                refreshLayout.finishRefresh();
                            }else{//加载
                                adapter.addData(anchorsList);
                                refreshLayout.finishLoadMore();
                            }
                        }else{
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public Object parse(String source) {
                        return AnchorListInfo.parseAnchorList(source);
                    }
                })
                .execute2();

    }

    /**
     * Takes effect on the next loadAnchors call; it triggers no reload itself.
     */
    public void setListType(int type) {
        this.listType = type;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_connect_mic_anchorlist,container,false);
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "listType" and read back in onViewCreated before the first load.
        outState.putInt("listType", listType);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the register in onViewCreated, so a recreated view
        // registers afresh.
        super.onDestroyView();
        // Undoes the register in onViewCreated, so a recreated view registers afresh.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so a result posted before this fragment registered is still delivered once it does.
     * Removing the sticky event means it is handled only once. A result of 1 empties the list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventAnchorOperatorRS(EventAnchroOperatorRS event)
    {
        if(event==null)
            return;
        EventBus.getDefault().removeStickyEvent(event);
        if(event.getResult()==1)
        {
            anchorList.clear();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Shows a toast and posts EventVideoMic with CONNECT_STATE_NOMAL_RQ. It then sends a
     * CrsAnchorConnectMicRQ as JSON through the JNI adapter, built from the current user id, 1,
     * and the tapped anchor's id and room id, which are read from anchorList at position.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ZhiboUIUtils.showShortToastRes(getContext(),R.string.inivte_is_sended);
        EventBus.getDefault().post(new EventVideoMic(EventVideoMic.CONNECT_STATE_NOMAL_RQ));
        CrsAnchorConnectMicRQ rq=new CrsAnchorConnectMicRQ(AppKernelManager.currentUser.getAiUserId(),1,anchorList.get(position).id,anchorList.get(position).roomid);
        LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsAnchorConnectMicRQ.CRS_MSG, GsonTools.toJson2(rq));
    }

    /**
     * Reloads from page 1 for whichever list type this fragment shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadAnchorList(EventReloadAnchorList eventReloadAnchorList)
    {
        page=1;
        loadAnchors();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.rv_sort_list);
        // Orientation 1 is LinearLayoutManager.VERTICAL, with no reversed layout.
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(getContext(), 1, false));
        // A fresh list and adapter are built each time the view is created, replacing any rows
        // from an earlier view.
        anchorList=new ArrayList<>();
        adapter=new MicAnchorListAdapter(R.layout.item_conect_anchor_info,anchorList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        // listType is restored before loadAnchors so the first request goes to the right endpoint.
        if (savedInstanceState != null) {
            listType = savedInstanceState.getInt("listType", listType);
        }
        // Registration comes after the adapter and list exist, because a sticky event can be
        // delivered at registration and its handler uses both.
        EventBus.getDefault().register(this);
        loadAnchors();
        // Assigns refreshLayout and attaches the refresh and load-more listeners; the response
        // handlers stop spinners through that field.
        initRefreshLayout(view);

    }

}
