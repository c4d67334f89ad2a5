/*
 * Shows the user's favourite anchors in a pull-to-refresh list without paging and opens an
 * anchor's room on tap. initView builds the adapter over anchors and starts the first load.
 * loadFavorites posts the raw reply to handler as message 0. The handler parses it into ZhuboInfo
 * and then either replaces anchors and refreshes the list or shows an empty view. anchors backs
 * both the adapter and the click listener.
 */
package cn.valratia.zhibofragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboadapter.FavRoomAdapter;
import cn.valratia.zhiboui.MyPullListView;
import cn.valratia.zhiboutil.FavRoom;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brirovio.compatlibrary.utils.HMTAgentUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.util.ArrayList;

public class ShouCangFragment extends Fragment {

    private MyPullListView listView;
    private View rootView;
    private Activity activity;
    private final int initialPage = 0;
    private FavRoomAdapter adapter;
    private ArrayList<ZhuboInfo.AnchorInfo> anchors;

    public ShouCangFragment() {
    }


    private void initView(View view) {
        // anchors is created before the adapter so that both refer to the same list.
        anchors = new ArrayList<>();
        listView = (MyPullListView) view.findViewById(R.id.list_sp);
        adapter = new FavRoomAdapter(activity, anchors, listView,true);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        // Only pull refresh is on, since every load returns the whole list.
        listView.setPullLoadEnable(false);
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setItemsCanFocus(true);
        listView.setXListViewListener(new MyPullListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadFavorites(activity);
            }

            @Override
            public void onLoadMore() {
                // 不分页
                listView.computeScroll();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While the empty view is shown, the rows are not backed by anchors, so taps are
                // ignored.
                if (listView.isEmptyShown()){
                    return;
                }
                // Position 0 is the list header, so the row index is position - 1.
                ZhuboInfo.AnchorInfo anchor = anchors.get(position -1);
                LookRoomActivity.start(getContext(), getActivity().getWindow().getDecorView(), anchor, 3);
            }
        });
        // The first load starts as soon as the view is built.
        loadFavorites(activity);
    }

    private void loadFavorites(Context context) {
        // Always asks for page 1. The reply goes to handler instead of touching views inside the
        // callback.
        FavRoom.loadCollectedHalls(context, 1, new ZhiboContext.ICallBack() {
                    @Override
                    public void OnCallback(Object resultobj) {
                        String param = (String) resultobj;
                        Bundle bundle = new Bundle();
                        bundle.putString("data", param);
                        Message message = new Message();
                        message.setData(bundle);
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                }
        );
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent and returned for the fragment to attach.
        rootView = inflater.inflate(R.layout.fragment_shoucang, null);
        // Captured before initView, which uses it for the adapter and the first load.
        activity = getActivity();
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        HMTAgentUtil.onResume(getContext());
    }

    ZhuboInfo zhuboInfo;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String data = msg.getData().getString("data");
                    Gson gson = new Gson();
                    try {
                        // If parsing fails, zhuboInfo keeps its previous value, and is null on a
                        // first load.
                        zhuboInfo = gson.fromJson(data, ZhuboInfo.class);
                    } catch (JsonSyntaxException e) {
                        UtilLog.error("URL_data_error", e.getMessage());
                    }
                    // A reply whose info is null is treated like an empty or failed load.
                    if (zhuboInfo != null && zhuboInfo.info != null) {
                        anchors.clear();
                        anchors.addAll(zhuboInfo.info);
                        // setEmptyAdapter swaps the list's adapter, so the real one is put back
                        // once data arrives.
                        if (listView.isEmptyShown()){
                            listView.setAdapter(adapter);
                        }
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        adapter.notifyDataSetChanged();
                    } else {
                        // The empty branch leaves anchors unchanged and stops only the refresh
                        // indicator.
                        listView.setEmptyAdapter(View.inflate(activity, R.layout.empty_guanzhu_view_video, null));
                        listView.stopRefresh();
                    }
                    break;
                default:
                    break;
            }

        }
    };
}
