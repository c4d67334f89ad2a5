/*
 * Holds the list of effect descriptions and feeds it to an EffectDownloadManager through one
 * shared instance. init must run first: it builds and starts the manager, then loads the list and
 * asks for the current user's own effect to be downloaded. fetchEffectList first replays the JSON
 * cached under "effect_json_data", then requests a fresh list whose parse step caches the raw text
 * again, and each parsed entry is registered with the manager. The query methods call the manager
 * directly, so they need init to have run.
 */
package com.brirovio.sina.libcommon.shopping;

import android.content.Context;

import com.brirovio.sina.libcommon.beibao.BeibaoEffect;
import com.brirovio.sina.libcommon.beibao.IUserSelfEffectListner;
import com.brirovio.sina.libcommon.shopping.bean.EffectDetail;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.UserEffectRet;

import java.util.List;

public class EffectDataWrap {
    static EffectDataWrap instance;

    private EffectDownloadManager downloadManager;

    /**
     * Last parsed effect list, from the cache or the network; while it is null, getEffectName
     * reports no names.
     */
    private List<EffectDetail> effectDetails;
    /**
     * Set while a fetch is in progress so that fetchEffectList returns early instead of starting a
     * second request; the network callbacks clear it.
     */
    private boolean loading;


    public static EffectDataWrap getInstance(){
        if(instance == null){
            instance = new EffectDataWrap();
        }
        return instance;
    }

    /**
     * Restores the list saved by an earlier fetch's parse step and registers each entry, so cached
     * effects can be checked before the network answers. A missing or unreadable cache throws
     * inside the try, and the exception is ignored.
     */
    private void loadCachedData(){
        try {
            String js = downloadManager.getCache().getAsString("effect_json_data");
            List<EffectDetail> datas = GsonTools.fromJsonArray(js, EffectDetail.class);
            effectDetails = datas;
            for(EffectDetail effectDetail: effectDetails){
                downloadManager.registerDetail(effectDetail);
            }
            loading = false;
        }catch (Exception e){

        }
    }


    public void release(){
        if(downloadManager!=null){
            downloadManager.stop();
        }
    }

    /**
     * The manager also posts the effect's info on the event bus when the effect is ready, and
     * queues a download or a list refetch when it is not.
     */
    public boolean isEffectReady(int effctid) {
        return downloadManager.checkEffect(effctid);
    }

    /**
     * Linear search by effect id. Returns an empty string when the list is not loaded or no entry
     * matches.
     */
    public String getEffectName(int id) {
        if(effectDetails == null){
            return "";
        }
        for(EffectDetail detail: effectDetails){
            if(detail.getEffect_id() == id){
                return detail.getName();
            }
        }

        return "";
    }

    /**
     * Order matters: the manager's threads, task map and cache must exist before fetchEffectList
     * reads that cache and registers tasks into it.
     */
    public void init(Context context) {
        downloadManager = new EffectDownloadManager();
        downloadManager.start3(context);
        fetchEffectList();
        queryCurrentUserEffects(context);
    }

    /**
     * When the server reports an effect for the user, its download is requested. If the list has
     * not arrived yet, the manager remembers the id and enqueues it once registerDetail creates
     * the task.
     */
    private void queryCurrentUserEffects(Context context) {
        BeibaoEffect.queryCurrentUserEffect(context, new IUserSelfEffectListner() {
            @Override
            public void onRetry() {
            }

            @Override
            public void onEffectResult(UserEffectRet ret) {
                if(ret!=null && ret.isResult()){
                    downloadManager.requestDownload(ret.getEffect_id());
                }
            }
        });
    }

    public void fetchEffectList() {
        if(loading){
            return;
        }

        loading=true;
        // The cached list is loaded before the request so it is usable at once. The current time
        // in seconds appended to the URL makes each request's URL differ from earlier ones.
        loadCachedData();
        long time = System.currentTimeMillis() / 1000L;
        IHttpClient.create()
                .setUrl(DomainCheck.onBaseHost(
                        "http://live"
                                + DomainCheck.domainSuffix
                                + "/list/json/effect_list_ver1.json?"+time))
                .setListener(
                        new URLListner() {
                            @Override
                            public void onData(Object data) {
                                loading = false;
                                if(data == null){
                                    UtilLog.log("effect","parse data error");
                                }else{
                                    // data is whatever parse returned. The fresh list replaces the
                                    // cached one, and registerDetail keeps ids it already knows,
                                    // so their progress is not reset.
                                    effectDetails = (List<EffectDetail>) data;
                                    for(EffectDetail effectDetail: effectDetails){
                                        downloadManager.registerDetail(effectDetail);
                                    }
                                }
                            }

                            @Override
                            public void onError(String url) {
                                super.onError(url);
                                loading = false;
                            }

                            @Override
                            public Object parse(String result) {

                                try {

                                    // Runs before onData. Only a response that parses is written
                                    // to the cache, so a bad response leaves the previously cached
                                    // JSON in place and yields null.
                                    List<EffectDetail> data = GsonTools.fromJsonArray(result,
                                            EffectDetail.class);
                                    downloadManager.getCache().put("effect_json_data", result);
                                    return data;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                return null;
                            }

                        })
                .execute2();
    }

    /**
     * Same decision as isEffectReady, except that no event is posted when the effect is ready.
     */
    public boolean isEffectAvailable(int effectId) {

        return downloadManager.checkEffectState(effectId);
    }
}
