/*
 * Keeps one shared, paged list of anchor entries fetched from the server, plus a cursor index for
 * stepping forward and back through it. initData builds a request URL, sends it and parses the
 * "info" array into entries. The URL comes either from a tab config with an MD5 sign or from the
 * default new-list address. The entries are filtered through AnchorListInfo, appended to myList,
 * and the old and new sizes go to an optional Handler. getNext asks for another page when the list
 * runs short past the cursor, setCurIndex moves the cursor by id, and remove drops an entry and
 * raises a flag that isUpdatedate reads once.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.YYBControlUtil;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo.AnchorInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnchorNewList
{
    /**
     * Message.what codes sent to the caller's Handler; FAIL covers empty data, bad JSON and
     * network errors alike.
     */
    private static final int SUCCESS = 0;
    private static final int FAIL = -1;
    private int mCurrentPage = 1;//当前第几次刷新
    /**
     * Page number for the config URL and the sign; mCurrentPage serves the default URL instead,
     * and both advance together after each non-empty response.
     */
    private int page = 1;
    private String url;
    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static AnchorNewList mAnchorlist;
    /**
     * Wall-clock milliseconds of the last refresh request, set before the response arrives.
     */
    long    nLastUpdate         = 0;
    /**
     * Cursor into myList, set by setCurIndex and read by getNext and getPre; it starts at 0.
     */
    private int nCurIndex       = 0;
    /**
     * Set by remove and setUpdatedate, cleared whenever isUpdatedate is read.
     */
    private boolean  isUpdatedate = false;

    /**
     * Cleared only when a refresh brings a non-empty answer, and otherwise only appended to or
     * trimmed by remove.
     */
    private final List<AnchorInfo> myList = new ArrayList<>();

    private AnchorNewList(Context context){

    }
    /**
     * Concatenates user id, sid, time in seconds, the salt, page and MAC in exactly this order,
     * then MD5s and lowercases the result. Any change in order or in any value gives a different
     * sign. The time must be the same string that goes into the URL.
     */
    private String getGameSign(Context context, String time, int page) {
        String mac = ZhiboContext.getMac1();
        String userid = AppKernelManager.currentUser.getAiUserId() + "";
        String token = AppKernelManager.currentUser.getToken();
        String pid = "YOUR_SIGN_SALT";
        String sid = AppUtils.getSid(context);
        String str = userid + sid + time + token + pid + page + mac;
        String md5 = MD5.md5OfBytes(str.getBytes());
        return md5.toLowerCase();
    }

    /**
     * The context only matters on the first call, and the constructor ignores it too.
     */
    public static AnchorNewList getInstance(Context context){
        if (mAnchorlist == null){

            mAnchorlist = new AnchorNewList(context);
        }
        return mAnchorlist;
    }

    /**
     * Returns the live list itself, so callers see later appends and removals.
     */
    public List<AnchorInfo> getMyList() {
        return myList;
    }

    /**
     * Returns the entry after the cursor, or null when there is none; an out-of-range get jumps
     * past the preload check. For example, with 10 entries and the cursor at 8 it returns index 9,
     * and since 10 - 8 = 2 < 3 it loads the next page without a Handler. That load does not
     * refresh, and the caller's flag only picks the URL source.
     */
    public AnchorInfo getNext(Context context,boolean isIfRefresh,PageTabEntityConfig config) {
        AnchorInfo info = null;
        try {
            info = myList.get(nCurIndex + 1);
            if (myList.size() - nCurIndex < 3) {
                initData(context,false,null,isIfRefresh,config);
            }
        } catch (Exception e) {
        }
        return info;
    }

    /**
     * Returns the entry before the cursor, or null at index 0 because the failed get is caught.
     */
    public AnchorInfo getPre(){
        AnchorInfo info = null;
        try {
            info = myList.get(nCurIndex -1);
        } catch (Exception e) {
        }
        return info;
    }

    public int getmCurrentPage() {
        return mCurrentPage;
    }

    public long getnLastUpdate() {
        return nLastUpdate;
    }

    /**
     * isIfRefresh resets paging and makes a non-empty answer replace the list. handler may be
     * null. isIfRefresh1 true forces the default URL and is passed on to filterWhiteList.
     */
    public void initData(final Context context, final boolean isIfRefresh, final Handler handler, boolean isIfRefresh1, PageTabEntityConfig config){
        if (isIfRefresh) {
            page = 1;
            // The default-URL counter starts at 1 or 2 depending on YYBControlUtil; the config-URL
            // page always starts at 1.
            if (YYBControlUtil.isYybControlled(context)) {
                mCurrentPage = 1;
            } else {
                mCurrentPage = 2;
            }
            nLastUpdate = System.currentTimeMillis();
        }
        String qid = UtilManager.getInstance().getInfo(context).getQid();
        // Seconds since the epoch, computed once so the URL time and the signed time match.
        String time = System.currentTimeMillis()/1000 + "";
        String gameSign = getGameSign(context, time, page);
        // The config URL is used only when isIfRefresh1 is false and the config carries a URL;
        // otherwise the default list URL is used.
        if (!isIfRefresh1 && config != null && config.getUrl() != null){
            url = config.getUrl()
                    + "?page=" + page + "&qid=" + qid + "&reg_mac=" + ZhiboContext.getMac1()
                    + "&token=" + AppKernelManager.currentUser.getToken() + "&user_id=" + AppKernelManager.currentUser.getAiUserId() + "&time=" + time + "&version="
                    + ZhiboContext.getVersion(context) + "&sign=" + gameSign+"&pid="+ ZhiboContext.PID;
        }else {
            // The trailing Math.random() value makes each request URL different even for the same
            // page.
            url = ZhiboContext.URL_NEW_LIST
                    + "?&pid=" + Constant.PID + "&qid=" + qid + "&reg_mac=" + ZhiboContext.getMac1()
                    + "&user_id=" + AppKernelManager.currentUser.getAiUserId()
                    + "&ver=" + UtilManager.getInstance().getInfo(context).getVersion() + "&page="
                    + mCurrentPage + "&" + Math.random();
        }

        IHttpClient.create().setUrl(url).setListener(
                new URLListner<String>(){
                    @Override
                    public String parse(String data) {
                        return data;
                    }

                    @Override
                    public void onData(String result) {

                        UtilLog.d("MainNewFragment",result);
                        try {
                            // A missing "info" key throws JSONException and ends in FAIL, with the
                            // list and counters unchanged.
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray aiRecommendations = jsonObject.getJSONArray("info");
                            // An empty page reports FAIL and returns before clearing, so a refresh
                            // that gets nothing keeps the old list and page numbers.
                            if (aiRecommendations.length() <=0){
                                if (handler != null) {
                                    handler.obtainMessage(FAIL).sendToTarget();
                                }
                                return;
                            }
                            if (isIfRefresh)
                                myList.clear();
                            List<AnchorInfo> lstAdd = new ArrayList<>(aiRecommendations.length());
                            for (int i = 0; i < aiRecommendations.length(); i++) {
                                JSONObject json = aiRecommendations.getJSONObject(i);
                                AnchorInfo liveinfo = AnchorListInfo.paresAnchor(json);
                                // On refresh every entry is kept; on a load-more, entries the list
                                // already contains are skipped, so overlapping pages add no
                                // duplicates.
                                if (isIfRefresh)
                                    lstAdd.add(liveinfo);
                                else if (!myList.contains(liveinfo))
                                    lstAdd.add(liveinfo);
                            }
                            // Both filters run on the new batch before it joins myList, so
                            // filtered entries never appear in the shared list.
                            AnchorListInfo.getInstance().removeForbbitToShow(lstAdd);
                            AnchorListInfo.getInstance().filterWhiteList(lstAdd,context,true,handler,isIfRefresh1);
                            // arg1 is the index of the first new entry and arg2 the new size. For
                            // example, 20 entries plus 8 accepted gives arg1 20 and arg2 28.
                            int snap = myList.size();
                            myList.addAll(lstAdd);

                            int size = myList.size();
                            if (handler != null) {
                                Message msg = new Message();
                                msg.what = SUCCESS;
                                msg.arg1 = snap;
                                msg.arg2 = size;
                                handler.sendMessage(msg);
                            }
                            // Both counters advance whichever URL was used, so the next load asks
                            // for the following page.
                            mCurrentPage++;
                            page++;

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (handler != null) {
                                handler.obtainMessage(FAIL).sendToTarget();
                            }

                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        // Network errors leave the list and page counters untouched, so the next
                        // load repeats the same page.
                        if (handler != null) {
                            handler.obtainMessage(FAIL).sendToTarget();
                        }

                    }
                }).execute2();
    }


    public boolean isEmpty() {
        return myList == null || myList.isEmpty();
    }

    /**
     * Reports whether remove or setUpdatedate ran since the last read, and resets the flag.
     */
    public boolean isUpdatedate() {
        boolean is = isUpdatedate;
        isUpdatedate = false;
        return is;
    }

    /**
     * Removes only the first entry with this id and sets the update flag only when one was found.
     */
    public void remove(long rid) {
        Iterator<AnchorInfo> iterator = myList.iterator();
        while (iterator.hasNext()) {
            AnchorInfo info = iterator.next();
            if (info.id == rid) {
                isUpdatedate = true;
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Moves the cursor to the first entry with this id; with no match the cursor stays where it
     * was.
     */
    public void setCurIndex(long rid) {
        List<AnchorInfo> lstInfo = myList;
        try {
            for (int i = 0; i < lstInfo.size(); i++) {
                if (lstInfo.get(i).id == rid) {
                    nCurIndex = i;
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    public void setUpdatedate(boolean isUpdatedate) {
        this.isUpdatedate = isUpdatedate;
    }
}
