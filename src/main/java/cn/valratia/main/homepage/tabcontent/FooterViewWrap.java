/*
 * Builds, and then reuses, a footer view holding a three-column grid of anchor cards loaded from
 * an AnchorSrc source. The first getView call inflates the layout, creates the shared items list,
 * wires the recycler and adapter, and then starts the request. Later calls return the same view
 * and only send the request again. Each response replaces the contents of items, which the adapter
 * also displays, and appends a non-anchor entry whose click sends a broadcast instead of opening a
 * room. isSpecialLevel reads only the level string given to the constructor.
 */
package cn.valratia.main.homepage.tabcontent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.valratia.main.homepage.tabcontent.data.AnchorSrc;
import cn.valratia.main.homepage.tabcontent.data.IDataSurport;
import cn.valratia.main.homepage.tabcontent.data.OkGsonSurport;
import cn.valratia.zhiboactivity.LookRoomActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.layout.WrapGridLayoutManager;
import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.util.ArrayList;
import java.util.List;

public class FooterViewWrap {
    String level;
    AnchorSrc anchorSrc;
    /**
     * The adapter renders this same list instance, and it is changed in place so the adapter sees
     * each refresh.
     */
    List<AbsInfo> items;
    private OkGsonSurport<AbsInfo> dataSource;
    private FooterAdatper adapter;
    private View footerView;

    public FooterViewWrap(String level,AnchorSrc anchorSrc){
        this.level=level;
        this.anchorSrc=anchorSrc;
    }


    private void initRecycler(final Context context, View view){
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_6item);
        // items must already exist here; getView creates it before calling this method.
        adapter =new FooterAdatper(R.layout.zhibo_new_item,items);
        WrapGridLayoutManager layoutManager=new WrapGridLayoutManager(context,3);
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every item is cast to AnchorInfo, so the data source must deliver only that
                // type.
                ZhuboInfo.AnchorInfo anchorInfo= (ZhuboInfo.AnchorInfo) items.get(position);
                if (!anchorInfo.isAnchor){
                    Intent intent = new Intent();
                    intent.setAction("game.center.jump");
                    // Sends the lowercased text jumpto=a.
                    intent.putExtra("jump", "jumpto=A".toLowerCase());
                    context.sendBroadcast(intent);

                }else {
                    try {
                        Intent context_in = new Intent(context, LookRoomActivity.class);
                        context_in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        Bundle bundle = new Bundle();
                        // Passes the clicked anchor to LookRoomActivity under the roominfo key,
                        // with src fixed at 0.
                        bundle.putSerializable("roominfo", anchorInfo);
                        bundle.putInt("src", 0);
                        context_in.putExtras(bundle);
                        context.startActivity(context_in);
                    }catch (Exception e){
                    }
                }
            }
        });
    }




    private void loadData(){
        dataSource =new OkGsonSurport<>(anchorSrc);
        dataSource.setDataResponse(new IDataSurport.IDataResponse() {
            @Override
            public void onResponse(List list, int pagenumber, boolean hasmore) {
                // Clears first so a repeated request replaces the list rather than appending to
                // it; a null list leaves only the trailing entry.
                FooterViewWrap.this.items.clear();
                if (list!=null){
                    items.addAll(list);
                }
                // This AnchorInfo(false) becomes the last cell, and a click on it takes the
                // broadcast branch.
                items.add(new ZhuboInfo.AnchorInfo(false));
                adapter.notifyDataSetChanged();
            }
        });

        dataSource.requestData();

    }


    public View getView(Context context){
        // Reuses the inflated view; dataSource already exists here because the first call ran
        // loadData.
        if (footerView!=null){
            dataSource.requestData();
            return footerView;
        }
        footerView=LayoutInflater.from(context).inflate(R.layout.footer_layout_anchor,null);
        items=new ArrayList<>(6);
        // initRecycler must run before loadData, because the response callback calls
        // notifyDataSetChanged on the adapter that initRecycler creates.
        initRecycler(context,footerView);
        loadData();
        return footerView;
    }

    public boolean isSpecialLevel(){
        if (TextUtils.isEmpty(level))
            return false;
        // The match ignores case: e or d gives true, and any other value, including A to C, gives
        // false.
        switch (level.toUpperCase()){
            case "E":
            case "D":
                return true;
            case "B":
            case "C":
            case "A":
            default:
                return false;
        }
    }

    private static class FooterAdatper extends BaseQuickAdapter<AbsInfo,BaseViewHolder>{

        public FooterAdatper(int layoutResId, List<AbsInfo> data) {
            super( layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, AbsInfo item) {
            new SmallIconBind(item).bind(holder) ;
        }
    }
}
