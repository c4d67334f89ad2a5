/*
 * Shows a full-width diagnostic dialog for one live room and fills it from several asynchronous
 * sources. loadData registers on EventBus and sends three raw requests. registerForCrs receives
 * each SuperUtilRS on the main thread, stores the stream, app-info and node results, and rebuilds
 * the rows. A type-2 stream response starts a chain: requestWangsu fetches push statistics, its
 * callback posts message 0 so requestIpInfo looks up the inbound address, and that posts message 1
 * so populateItems rebuilds the rows again. refreshList binds the Item list plus two button rows
 * to SuperUtilAdapter and sends row clicks to follow-up dialogs or an external viewer.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valratia.zhiboutil.RedPacketUtil;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.brirovio.sina.libcommon.crs.SuperUtilRS;
import com.brirovio.sina.libcommon.crs.req.SuperUtilRQ;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.SuperUtilData;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboIPData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SuperUtilDialog extends Dialog implements View.OnClickListener{
    private final Activity activity;
    private final Context context;
    /**
     * Rows shown above the two buttons. populateItems clears and refills them on every rebuild,
     * and both the adapter and the click listener read them by position.
     */
    private final List<Item> items;
    private final Gson gson ;
    private final ProgressDialog progressDialog;
    private ListView listView;
    private ImageView backButton;
    private LinearLayout refreshLayout;
    /**
     * Push statistics parsed in requestWangsu; only the first dataValue entry is ever shown.
     */
    private SuperUtilData utilData;
    /**
     * Location text built in requestIpInfo; while null, its row shows a single space.
     */
    private String location;
    /**
     * Makes repeated loadData calls register on EventBus only once; dismiss resets it so the next
     * load registers again.
     */
    private boolean registered;
    SuperUtilAdapter adapter;
    /**
     * Field initializers run after the Dialog constructor, so getContext already works here.
     * populateItems picks titles from this array by index and uses only some of them.
     */
    String[] labels = new String[]{getContext().getString(R.string.super_util_text1),getContext().getString(R.string.super_util_text2),getContext().getString(R.string.super_util_text3),getContext().getString(R.string.super_util_text4),
            getContext().getString(R.string.super_util_text5),getContext().getString(R.string.super_util_text6),getContext().getString(R.string.super_util_text7),getContext().getString(R.string.super_util_text8),
            getContext().getString(R.string.super_util_text9),getContext().getString(R.string.super_util_text10),getContext().getString(R.string.super_util_text11),getContext().getString(R.string.super_util_text12),
            getContext().getString(R.string.super_util_text13),getContext().getString(R.string.super_util_text14),getContext().getString(R.string.super_util_text15),getContext().getString(R.string.super_util_text16),
            getContext().getString(R.string.super_util_text17),getContext().getString(R.string.super_util_text18)};
    /**
     * Titles of the two button rows, indexed by position minus items.size().
     */
    String[] buttonLabels = new String[]{getContext().getString(R.string.super_util_buton1),getContext().getString(R.string.super_util_buton2)};
    private long roomId;
    String domain,channel;
    /**
     * Moves network callback results onto the thread that created the dialog. what 0 starts the IP
     * lookup after push data arrives, and what 1 rebuilds the rows. Any exception thrown by either
     * step is dropped.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what){
                    case 0: requestIpInfo(); break;
                    case 1: populateItems(); break;
                }
            }catch (Exception e){
            }
        }
    };
    SuperUtilRS.Result1 result1;
    SuperUtilRS.Result2 result2;
    /**
     * App info from a type-4 response; while it is null, both button rows only show an update
     * toast.
     */
    SuperUtilRS.Result1.ResultForUtil resultForUtil = null ;
    /**
     * Full stream URL from a type-2 response, later handed to SuperUtilDia2.
     */
    String streamUrl;
    /**
     * Non-empty node addresses from a type-7 response; while null, the first button will not open
     * its dialog.
     */
    String[] ipList;
    /**
     * Set by loadData; it starts true so the first rebuild creates an adapter.
     */
    private boolean newAdapter = true;

    public SuperUtilDialog(Context context, int theme) {
        super(context, theme);

        // The cast means the dialog must be built from an Activity; any other Context throws
        // ClassCastException.
        this.activity = (Activity) context;
        this.context = context;
        items = new ArrayList<>();
        gson = new Gson();
        progressDialog = new ProgressDialog(context,R.style.MyDialog2);
    }


    private void populateItems(){
        items.clear();
        // Takes only the first dataValue entry. A missing or empty list gives null, and every
        // push-data row then falls back to a single space.
        SuperUtilData.DataResult dataResult = utilData != null && utilData.dataValue != null && utilData.dataValue.size() > 0 ? utilData.dataValue.get(0) : null;
        items.add(new Item(labels[0], dataResult != null ? dataResult.deployaddress: " "));
        items.add(new Item(labels[1], dataResult != null ? dataResult.streamname: " "));
        items.add(new Item(labels[3], dataResult != null ? dataResult.inbandwidth: " "));
        items.add(new Item(labels[4], dataResult != null ? dataResult.inaddress: " "));
        items.add(new Item(labels[5], location != null ? location: " "));
        // Delay gets a unit suffix, e.g. 35 becomes "35ms".
        items.add(new Item(labels[6], dataResult != null ? dataResult.delay + "ms": " "));
        items.add(new Item(labels[8], dataResult != null ? dataResult.lfr: " "));
        items.add(new Item(labels[9], dataResult != null ? dataResult.resolution: " "));
        items.add(new Item(labels[10], dataResult != null ? dataResult.ofr: " "));
        // These four rows come from resultForUtil, so they stay blank until a type-4 response
        // arrives, whether or not push data is present.
        items.add(new Item(labels[11], resultForUtil != null ? resultForUtil.appinfo: " "));
        items.add(new Item(labels[14], resultForUtil != null ? resultForUtil.nettype: " "));
        items.add(new Item(labels[15], resultForUtil != null ? resultForUtil.roomip: " "));
        items.add(new Item(labels[17], resultForUtil != null ? resultForUtil.ngburl: " "));
        refreshList();
    }

    private void requestWangsu(){
        String URL =ZhiboContext. URL_FOR_WANGSU;
        IHttpClient.Params params = new IHttpClient.Params();
        params.add("n",context.getString(R.string.wangsu_name));
        // Seconds since the epoch, sent as r and also hashed into k, so both use the same string.
        String  timestamp = (System.currentTimeMillis()/1000)+"";
        params.add("r",timestamp);
        UtilLog.d("superutil",timestamp);
        // k is the MD5 of the seconds string followed by the key resource: seconds T and key K
        // give md5 of T then K.
        String token = MD5.md5OfString(timestamp + context.getString(R.string.wangsu_key));
        params.add("k",token);



        // u is a fixed prefix plus DomainCheck.domainSuffix; the domain logged below is not sent.
        params.add("u", "pushws"+DomainCheck.domainSuffix);
        UtilLog.d("superutil","yuming======"+domain);

        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpleDateFormat.format(date);
        params.add("g", "10");
        params.add("d", "push");
        // channel is set in registerForCrs, so this request carries a value only after a type-2
        // response.
        params.add("channel", channel);
        UtilLog.d("superutil","channel====="+channel);
        IHttpClient iHttpClient = IHttpClient.create();
        // Domain checking is off for this request. parse returns the raw body unchanged, so onData
        // receives the String that Gson then reads.
        iHttpClient.setUrl(URL).setParams(params).setCheckDomain(false).setListener(new URLListner() {
            @Override
            public Object parse(String body) {
                return body;
            }

            @Override
            public void onData(Object object) {
                // Assigned before posting, so requestIpInfo, which runs later through the handler,
                // sees the new data.
                utilData = gson.fromJson((String)object,SuperUtilData.class);
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            }
        }).execute2();
    }

    private void requestIpInfo(){
        String url = ZhiboContext.URL_FOR_IP;
        // Without push data the base URL is requested unchanged, with no address appended.
        if (utilData != null && utilData.dataValue != null && utilData.dataValue.size() > 0){
            String ip = utilData.dataValue.get(0).inaddress;
            url += ip + "&rtype=1";
        }
        ZhiboContext.request(context, url, null, false, new ZhiboContext.ISUrlLisnter() {
            @Override
            public void onFailed(String msg) {
                // A failed lookup clears the location so its row shows blank, and the rows are
                // still rebuilt.
                location = null;
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onSuc(boolean success, String obj, String msg) {
                try {
                    ZhiboIPData zhiboIPData = gson.fromJson(obj, ZhiboIPData.class);
                    String net = "";
                    // isp_nu is parsed as an int. 3, 4 and 5 each pick a network label, and any
                    // other value gets the same label as 5. A missing or non-numeric value throws
                    // into the catch and leaves location as it was.
                    switch (Integer.valueOf(zhiboIPData.isp_nu)){
                        case 3: {net = getContext().getString(R.string.super_util_net1);} break;
                        case 4: {net = getContext().getString(R.string.super_util_net2);} break;
                        case 5: {net = getContext().getString(R.string.super_util_net3);} break;
                        default: {net = getContext().getString(R.string.super_util_net3);}break;
                    }
                    location = zhiboIPData.country + " " + zhiboIPData.province + " " + zhiboIPData.city + " " + net;
                }catch (Exception e){}
                // Rows are rebuilt whether parsing succeeded or not.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        });
    }



    private void refreshList(){
        // Every rebuild ends the loading state, so the spinner closes after the first response
        // that reaches this point.
        progressDialog.dismiss();
        // newAdapter comes from loadData: true builds a fresh adapter, false (the refresh button)
        // reuses the current one, if one exists, and only notifies it.
        if (newAdapter || adapter == null){
            adapter = new SuperUtilAdapter(context);
            listView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }

        // Positions map to rows: with 13 items, 0 to 12 are info rows, 13 is the first button and
        // 14 the second.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first button needs both app info and the node list before it opens
                // SuperUtilDia2; otherwise it shows a toast and returns.
                if (position == items.size()){
                    if(resultForUtil==null){
                        RedPacketUtil.showToast(getContext().getString(R.string.super_util_dia_update),activity);
                        return;
                    }
                    if(ipList==null){
                        ZhiboUIUtils.showShortToast(context,"目标主播 返回 ip 节点为空， 无法操作");
                        return;
                    }
                    new SuperUtilDia2(context,R.style.MyDialog2,streamUrl,ipList,roomId).showAndLoad();
                }else if (position == items.size() + 1){
                    if(resultForUtil==null){
                        RedPacketUtil.showToast(getContext().getString(R.string.super_util_dia_update),activity);
                        return;
                    }
                    new SuperUtilDia1(context,R.style.MyDialog2,roomId).show();
                }else if (position == 0 || position == 3){
                    String ip = items.get(position).getValue();
                    Uri uri = Uri.parse(String.format(ZhiboContext.URL_FOR_IP_QUERY, ip));
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    context.startActivity(intent);
                }
                else {
                    // Any other info row opens its value in a detail dialog.
                    new SuperUtilDiaforClick(context,R.style.MyDialog2,items.get(position).value).show();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Pairs with the register in loadData; clearing registered lets a later loadData register
        // again.
        EventBus.getDefault().unregister(this);
        registered = false;
        super.dismiss();
    }

    /**
     * type true rebuilds the adapter when data arrives, and false (the refresh button) keeps it
     * and only notifies it. Three requests go out with codes 1, 3 and 6. registerForCrs handles
     * result types 2, 4 and 7 as they come, in any order, and each one rebuilds the rows
     * separately.
     */
    public void loadData(long roomId,boolean type){
        progressDialog.show();
        if(!registered){
            EventBus.getDefault().register(this);
            registered = true;
        }

        newAdapter = type;

        // Stored so the refresh button can repeat the load for the same room.
        this.roomId = roomId;
        SuperUtilRQ superUtilRQ = new SuperUtilRQ(AppKernelManager.currentUser.getAiUserId(),roomId, 1);
        LogicCenter.getInstance().getJniAdapter().sendRawRequest(superUtilRQ.getMsg(),gson.toJson(superUtilRQ));

        superUtilRQ = new SuperUtilRQ(AppKernelManager.currentUser.getAiUserId(),roomId, 3);
        LogicCenter.getInstance().getJniAdapter().sendRawRequest(superUtilRQ.getMsg(),gson.toJson(superUtilRQ));

        superUtilRQ = new SuperUtilRQ(AppKernelManager.currentUser.getAiUserId(),roomId,roomId, 6);
        LogicCenter.getInstance().getJniAdapter().sendRawRequest(superUtilRQ.getMsg(),gson.toJson(superUtilRQ));

    }

    /**
     * Called from onCreate after setContentView, so the view ids resolve.
     */
    public void initViews(){
        listView = (ListView)findViewById(R.id.super_lv);
        backButton = (ImageView)findViewById(R.id.iv_back);
        refreshLayout = (LinearLayout)findViewById(R.id.ll_refresh);

        backButton.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);

        Window window = getWindow();
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.mystyle);
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        Point point = new Point();
        display.getRealSize(point);

        // Width is the display's real size, system bars included. Height is the activity's decor
        // height minus the navigation bar, with the window pinned to the top.
        lp.width = point.x;
        lp.height = activity.getWindow().getDecorView().getHeight() - ImmersionBar.getNavigationBarHeight(activity);
        window.setAttributes(lp);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back: dismiss(); break;
            case R.id.ll_refresh:
                // Refresh reuses the stored roomId and keeps the existing adapter.
                loadData(roomId,false);
                break;
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the default window background so only the layout draws.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.zhibo_super_util);
        initViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registerForCrs(SuperUtilRS resp) {
        result1 = resp.result1;
        result2 = resp.result2;
        if(result1!=null){//响应类型
            if(result1.type == 2){//流数据
                streamUrl = result1.url;
                UtilLog.d("superutil","url===="+result1.url);
                // drop the 7-character scheme prefix
                String rtmp = streamUrl.substring(7);
                UtilLog.d("superutil","rtmp===="+rtmp);
                String substring = rtmp.substring(0, rtmp.indexOf("/"));
                domain = substring;//域名
                channel = rtmp.substring(0, rtmp.indexOf("?"));
                requestWangsu();
            }else if( result1.type == 4){
                resultForUtil = result1.data;
            }
        }
        if(result2!=null){
            if (result2.type == 7){
                List<String> list = resp.result2.data;
                if (list != null && list.size() > 0){
                    // Walks backward so removing an entry doesn't shift entries not yet checked;
                    // e.g. [a, "", b] becomes [a, b] and ipList gets length 2.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if(list.get(i) == null || "".equals(list.get(i)))
                            list.remove(i);
                    }
                    // Sized after the cleaning pass, so every slot gets filled.
                    ipList = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        if(list.get(i)!=null && !"".equals(list.get(i)))
                                ipList[i] =  list.get(i);
                        UtilLog.d("superutil_ip",ipList[i]+"=======");
                    }
                }
            }
        }
        populateItems();
    }

    /**
     * Shows every Item as an info row, then the two buttonLabels as button rows. It reports two
     * view types so that recycled views come back with a matching layout.
     */
    class SuperUtilAdapter extends BaseAdapter {
        LayoutInflater inflater;
        final int itemTypeInfo = 0;
        final int itemTypeButton = 1;
        public SuperUtilAdapter(Context context){
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return items.size() + 2;//列表数量 + 按键数量
        }

        @Override
        public Object getItem(int position) {
            if (position < items.size()){
                return items.get(position);
            }else {
                // Button rows map to buttonLabels[position - items.size()], which is index 0 or 1.
                return buttonLabels[position - items.size()];
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < items.size())
                return itemTypeInfo;
            else return itemTypeButton;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemType = getItemViewType(position);
            viewHolder1 viewHolder1 = null;
            viewHolder2 viewHolder2 = null;
            // A new view gets its holder stored as the tag. A recycled view always comes from the
            // same view type, so the cast to that holder matches.
            if (convertView == null){
                if (itemType == itemTypeInfo){
                    convertView = inflater.inflate(R.layout.item_for_superutil1,null);
                    viewHolder1 = new viewHolder1();
                    viewHolder1.typeView = (TextView) convertView.findViewById(R.id.tv_type);
                    viewHolder1.contentView = (TextView) convertView.findViewById(R.id.tv_content_util);
                    convertView.setTag(viewHolder1);
                }else if (itemType == itemTypeButton){
                    convertView = inflater.inflate(R.layout.item_for_superutil2,null);
                    viewHolder2 = new viewHolder2();
                    viewHolder2.functionView = (TextView) convertView.findViewById(R.id.tv_gongneng);
                    convertView.setTag(viewHolder2);
                }
            }else {
                if (itemType == itemTypeInfo){
                    viewHolder1 = (viewHolder1) convertView.getTag();
                }else if (itemType == itemTypeButton){
                    viewHolder2 = (viewHolder2) convertView.getTag();
                }
            }
            if (itemType == itemTypeInfo){
                Item item = items.get(position);
                viewHolder1.typeView.setText(item.title);
                viewHolder1.contentView.setText(item.value);
            }else if (itemType == itemTypeButton){
                String title = (String) getItem(position);
                viewHolder2.functionView.setText(title);
                // Only the last row, the second button, gets its own background and text color.
                if(position == getCount() - 1){
                    viewHolder2.functionView.setBackgroundResource(R.drawable.bg_fro_super2);
                    viewHolder2.functionView.setTextColor(getContext().getResources().getColor(R.color.title));
                }
            }
            return convertView;

        }

        class viewHolder1{
            private TextView typeView;
            private TextView contentView;

        }
        class viewHolder2{
            private TextView functionView;

        }
    }

    /**
     * A title-value pair for one info row; click handlers read value, for example to open an
     * address lookup or the detail dialog.
     */
    class Item {
        public Item(String title, String value) {
            this.title = title;
            this.value = value;
        }

        public String title;
        public String value;

        public String getValue() {
            return value;
        }
    }
}
