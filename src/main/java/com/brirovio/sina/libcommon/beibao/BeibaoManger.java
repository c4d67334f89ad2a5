/*
 * Holds the user's backpack as three lists in one process-wide instance: gifts (bag types 1 and 4
 * merged), gift cards (type 2) and effects (type 3). requestBagList fetches them over HTTP, makes
 * sure a property-63 free-prop gift is present, sorts the lists and then posts an EventBeibao and
 * the raw bag array on EventBus. The getters return the live lists, so callers that remove items,
 * such as the gift page, change this state directly.
 */
package com.brirovio.sina.libcommon.beibao;

import android.content.Context;
import android.util.Log;

import com.brirovio.sina.libcommon.beibao.event.EventBeibao;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.DateTimeUtil;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.gift.GiftMananger;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.GiftBeibaoBean;
import com.brirovio.sina.libcommon.zhiboentity.GiftCardBean;
import com.brirovio.sina.libcommon.zhiboentity.GiftEffectBean;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class BeibaoManger {

    private static BeibaoManger instance;

    private List<GiftBeibaoBean> giftBeibaoList;
    private List<GiftCardBean> giftCardList;
    private List<GiftEffectBean> giftEffectList;

    private BeibaoManger(){

    }

    /**
     * Synchronized lazy creation, so concurrent first calls still produce a single instance.
     */
    public static synchronized BeibaoManger getInstance(){
        if(instance ==null){
            instance = new BeibaoManger();
        }
        return instance;
    }

    /**
     * Converts the seconds timestamp to milliseconds before asking DateTimeUtil.isToday.
     */
    private boolean isExpired(long expiredTs) {
        return DateTimeUtil.isToday(expiredTs*1000);
    }

    /**
     * Adds a placeholder free-prop entry when no gift in the list has property 63, with count 0,
     * expiry -1 and id, name and property copied from the catalog gift. The list is left unchanged
     * if such an entry already exists or the catalog has no property-63 gift.
     */
    public void addFreepropGiftIfAbsent(Context context) {
        if (giftBeibaoList == null) {
            giftBeibaoList = new ArrayList<>();
        }

        ListIterator<GiftBeibaoBean> iterator = giftBeibaoList.listIterator();
        while (iterator.hasNext()) {
            if (iterator.next().isProperty63()){
                return;
            }
        }

        ZhiboGift gift = GiftMananger.getInstance().findProperty63Gift();
        if (gift != null) {
            GiftBeibaoBean bean = new GiftBeibaoBean();
            bean.setGift_id(gift.getGift_id());
            bean.setExpire_ts(-1);
            bean.setGift_name(gift.getGift_name());
            bean.setGift_num(0);
            bean.setGift_property(gift.getGift_property());
            giftBeibaoList.add(bean);
        }
    }

    public void requestBagList(Context context){
        if (giftBeibaoList != null) {
            // The list is cleared before the request and again when its reply arrives, so readers
            // see an empty list until data arrives, or for good if the request fails.
            giftBeibaoList.clear();
        }
        IHttpClient.create()
                .setUrl(ZhiboContext.URL_CHECK_BAG_LIST)
                .addLongParam("user_id", AppKernelManager.currentUser.getAiUserId())
                .addLongParam("timestamp", System.currentTimeMillis())
                .addParam("token", AppKernelManager.currentUser.getToken())
                .addParam("pid", ZhiboContext.PID)
                .addParam("ver", ZhiboContext.getVersion(context))
                .setListener(new URLListner<String>() {
                    @Override
                    public String parse(String response) {
                        return response;
                    }

                    @Override
                    public void onData(String data) {
                        try {
                            JSONObject json = new JSONObject(data);
                            // When result is false, the gift list stays as cleared by the request
                            // and no event is posted.
                            if (json.optBoolean("result")) {
                                JSONArray bagArray = json.optJSONArray("bag");
                                if (giftBeibaoList != null) {
                                    giftBeibaoList.clear();
                                }
                                for (int j = 0; j < bagArray.length(); j++) { // 遍历背包
                                    JSONObject bagJson = bagArray.optJSONObject(j);
                                    int type = bagJson.optInt("type");
                                    String list = bagJson.optString("list");
                                    switch (type) {
                                        // Types 1 and 4 append into the one gift list, while types
                                        // 2 and 3 replace their lists, so if either type appears
                                        // twice only its last list is kept.
                                        case 1:
                                        case 4:
                                            List<GiftBeibaoBean> beibaoList = GsonTools.fromJsonArray(list, GiftBeibaoBean.class);
                                            if (giftBeibaoList == null) {
                                                // If no list existed yet, the first parsed list
                                                // becomes the stored list itself.
                                                giftBeibaoList = beibaoList;
                                            } else {
                                                giftBeibaoList.addAll(beibaoList);
                                            }
                                            break;
                                        case 2:
                                            giftCardList = GsonTools.fromJsonArray(list, GiftCardBean.class);
                                            break;

                                        case 3:
                                            giftEffectList = GsonTools.fromJsonArray(list, GiftEffectBean.class);
                                            break;
                                    }
                                }
                                // Runs after all types are read, so the free-prop check sees gifts
                                // of both type 1 and type 4.
                                addFreepropGiftIfAbsent(context);
                                Log.e("testbag", "onData: "+giftBeibaoList.size() );
                                // Sorting uses each bean type's natural ordering via
                                // Collections.sort.
                                sortLists();

                                // Both events are posted only after a successful parse and sort,
                                // so subscribers see the final list order.
                                EventBus.getDefault().post(new EventBeibao());
                                EventBus.getDefault().post(bagArray);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .execute2();
    }

    /**
     * Joins the names of effects whose expiry timestamp falls on the current day, each followed by
     * a comma: two such effects named a and b give "a,b,", and a null or empty list gives an empty
     * string.
     */
    public String getEffectNames(){

        StringBuffer buffer = new StringBuffer();
        if(giftEffectList == null || giftEffectList.isEmpty()){
            return buffer.toString();
        }

        for(GiftEffectBean bean : giftEffectList){

            if(isExpired(bean.getExpire_ts())){
                buffer.append(bean.getEffect_name());
                buffer.append(",");
            }
        }
        return buffer.toString();
    }

    /**
     * Returns the live list, which is null before the first list is created; callers that remove
     * from it change the manager's data.
     */
    public List<GiftBeibaoBean> getGiftBeibaoList() {
        return giftBeibaoList;
    }

    public List<GiftCardBean> getGiftCardList() {
        return giftCardList;
    }

    public List<GiftEffectBean> getGiftEffectList() {
        return giftEffectList;
    }

    public void sortLists(){

       if(giftEffectList!=null&&!giftEffectList.isEmpty()){
           Collections.sort(giftEffectList);
       }
        if(giftCardList!=null&&!giftCardList.isEmpty()){
            Collections.sort(giftCardList);
        }
        if(giftBeibaoList!=null&&!giftBeibaoList.isEmpty()){
            Collections.sort(giftBeibaoList);
        }

    }

}
