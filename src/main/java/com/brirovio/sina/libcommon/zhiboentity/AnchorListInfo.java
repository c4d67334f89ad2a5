/*
 * Holds one shared store of anchor lists for two feeds, chosen by bGuanzhu. Each feed keeps a
 * plain anchor list and a mixed list of anchors and ads. requesetNextRoomList throttles calls and
 * hands off to getAnchorByLoop. getAnchorByLoop builds a paged request URL, cancels the feed's
 * previous request and sends a new one whose ListLisnter parses the JSON body, filters it against
 * the white list, merges it into that feed's lists and posts what 0 (success) or 1 (failure) to
 * the caller's Handler. Anchor ids passed to addToForbbit are skipped on merge, and nCurIndex, set
 * by loadNextAndPreImage, drives getPre and getNext.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import cn.valratia.zhiboentity.UserLevelInfo;
import com.brirovio.sina.libcommon.logic.AllocRoomBin;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.YYBControlUtil;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnchorListInfo {

    /**
     * Shared instance, created lazily on the first getInstance call; every static helper here that
     * needs list state goes through it.
     */
    private static AnchorListInfo s_Info = null;

    private static final String TAG = "AnchorListInfo";
    private static final boolean USERNGB = false;

    /**
     * Request ids returned by ZhiboContext.request for the latest request of each feed;
     * getAnchorByLoop passes the stored id to IHttpClient.cancel before sending that feed's next
     * request.
     */
    private String guanzhuRequest;
    private String hotRequest;

/**
 * Prefetch margin used by getNext. With 10 anchors, index 8 triggers a request because 8 > 10 - 3.
 * Index 7 does not, and at index 9 getNext returns null without requesting.
 */
public static final int COUNT_LEFT_TO_LOAD = 3;


    /**
     * Page-less base URLs stored when a refresh is requested; getNext reuses them for isThemeSelf
     * paging, and filterWhiteList reloads from mHotUrl.
     */
    private static String mFlollowUrl;
    private static String mHotUrl;


    /**
     * Next page for the bGuanzhu = false feed. A refresh resets it to 1 or 2, and only a
     * successful response increments it, so a failed page is asked for again next time.
     */
    private int page = 1;
    /**
     * Next page for the bGuanzhu feed; reset to 1 on refresh and incremented only on success.
     */
    private int npageGuanzhu = 1;

    /**
     * Change flag, set by a successful page and by remove, and cleared by the isUpdate() read.
     */
    private boolean isUpdate = false;

    /**
     * Guards the page reset and URL store in getAnchorByLoop and the list clearing in
     * ListLisnter.onSuc.
     */
    private final Object mLock = new Object();

    /**
     * Times in milliseconds of the last request accepted per feed, compared by
     * requesetNextRoomList against a 500 ms window.
     */
    private long  nTimeLastGet = 0;
    private long nTimeLastGuanzhu = 0;


    private AnchorListInfo() {

    }

    public static AnchorListInfo getInstance() {

        if (s_Info == null) {
            s_Info = new AnchorListInfo();
        }
        return s_Info;
    }

    /**
     * Anchor ids allowed through filterWhiteList; getWhiteList returns this same list object, so
     * changes made through it persist here.
     */
    private List<Long> mWhiteList;

    /**
     * Shared Gson used for ip entries, levelInfo and whole ad objects.
     */
    static Gson gson = new Gson();

    /**
     * Makes listLeft hold only anchors also present in listRight, updating kept ones in place and
     * appending new ones. Example: left [A,B], right [B,C] gives listTemp [A], then [A,B,C] after
     * the merge, then [B,C] once A is removed. An empty left takes every right item, forbidden ids
     * included.
     */
    private void MergeAnchorList(List<ZhuboInfo.AnchorInfo> listLeft, List<ZhuboInfo.AnchorInfo> listRight) {
        if (listLeft.size() > 0) {
            List<ZhuboInfo.AnchorInfo> listTemp = new ArrayList<ZhuboInfo.AnchorInfo>(listLeft);
            listTemp.removeAll(listRight);
            addNoDuplicate(listLeft, listRight, false);
            listLeft.removeAll(listTemp);
        } else {
            listLeft.addAll(listRight);
        }
    }

    /**
     * Equality is AnchorInfo.equals. A match copies the new data into the existing object via set,
     * so its position and identity in dst stay the same. Unmatched items are appended, and ids in
     * mCannotShow are dropped before any comparison.
     */
    private void addNoDuplicate(List<ZhuboInfo.AnchorInfo> dst, List<ZhuboInfo.AnchorInfo> src, boolean bForce) {
        for (ZhuboInfo.AnchorInfo item : src) {
            if (mCannotShow.contains(item.id)) {
                continue;
            }
            boolean bNeedAdd = true;
            for (int i = 0; i < dst.size(); i++) {

                ZhuboInfo.AnchorInfo itemTemp = dst.get(i);
                if (item.equals(itemTemp)) {
                    itemTemp.set(item);
                    bNeedAdd = false;
                    break;
                }

            }
            if (bNeedAdd) {
                dst.add(item);
            }
        }

    }

    /**
     * Same merge as addNoDuplicate for the mixed lists. Only anchors are compared with dst
     * anchors, and every non-anchor item such as an ad is appended without any duplicate check.
     */
    private void addNoDuplicateWithAd(List<AbsInfo> dst, List<AbsInfo> src, boolean bForce) {
        for (AbsInfo item : src) {
            if (item instanceof ZhuboInfo.AnchorInfo) {
                if (mCannotShow.contains(((ZhuboInfo.AnchorInfo) item).id)) {
                    continue;
                }
                boolean bNeedAdd = true;
                for (int i = 0; i < dst.size(); i++) {
                    AbsInfo itemTemp = dst.get(i);
                    if (itemTemp instanceof ZhuboInfo.AnchorInfo) {
                        ZhuboInfo.AnchorInfo itemTemp2 = (ZhuboInfo.AnchorInfo) itemTemp;
                        if (((ZhuboInfo.AnchorInfo) item).equals(itemTemp2)) {
                            itemTemp2.set((ZhuboInfo.AnchorInfo) item);
                            bNeedAdd = false;
                            break;
                        }
                    }
                }
                if (bNeedAdd) {
                    dst.add(item);
                }
            } else {
                dst.add(item);
            }

        }

    }

    /**
     * Orders anchors by aud, highest first. For aud 5 versus 9 it returns 1, so the anchor with 9
     * sorts ahead.
     */
    Comparator<ZhuboInfo.AnchorInfo> mComparator = new Comparator<ZhuboInfo.AnchorInfo>() {
        @Override
        public int compare(ZhuboInfo.AnchorInfo left, ZhuboInfo.AnchorInfo right) {
            if (left.aud < right.aud) {
                return 1;
            } else if (left.aud == right.aud) {
                return 0;
            } else if (left.aud > right.aud) {
                return -1;
            }
            return 0;
        }
    };


   /**
    * Position of the anchor being shown, found in whichever list loadNextAndPreImage was last
    * called with; getPre and getNext step from it.
    */
   private int nCurIndex = 0;

    /**
     * Response handler for one page request. It holds the list owner only through a WeakReference,
     * so a dereference after the owner is collected throws; the catch-all in onSuc reports that
     * exception to the handler as what = 1.
     */
    private static class ListLisnter implements ZhiboContext.IUrlLisnter {

        Context context;
        Handler handler;

        /**
         * When true, the response first empties both lists of its feed, so older entries stay
         * visible until the new page arrives.
         */
        boolean isRefresh;

        boolean bGuanzhu;

        WeakReference<AnchorListInfo> weakReference;

        /**
         * Passed on to filterWhiteList in its isGuanzhu slot.
         */
        boolean isThemeSelf;

        public ListLisnter(WeakReference<AnchorListInfo> weakReference, Handler handler, boolean isRefresh,
                           boolean bGuanzhu, Context context, boolean isThemeSelf) {
            this.weakReference = weakReference;
            this.handler = handler;
            this.isRefresh = isRefresh;
            this.bGuanzhu = bGuanzhu;
            this.context = context;
            this.isThemeSelf = isThemeSelf;
        }


        /**
         * A transport failure is always reported as what = 1, and nothing happens when handler is
         * null.
         */
        @Override
        public void onFailed(String error) {
            try {
                UtilLog.d(TAG, error);

            if (handler != null) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
            } catch (Exception e) {
            }
        }

        /**
         * The body to parse arrives in the parameter named error. isGameSign selects the success
         * path, which bumps the page counter and merges.
         */
        @Override
        public void onSuc(boolean isGameSign, String error, String url) {
            try {
            // The clear runs before isGameSign is checked, so a refresh that is then rejected
            // leaves the feed's lists empty.
            synchronized (weakReference.get().mLock) {
                if (isRefresh) {
                    if (bGuanzhu) {
                        weakReference.get().mlstGuanzhu.clear();
                        weakReference.get().mlstGuanzhuAndAds.clear();
                    } else {
                        weakReference.get().mlstAllAnchorInfo.clear();
                        weakReference.get().mlstAllAnchorAndAds.clear();
                    }
                }
            }
            // Raw types let the same merge calls serve both feeds; the lists are the live fields,
            // not copies.
            List list;
            List listAnchorAds ;

            if (bGuanzhu) {
                list = weakReference.get().mlstGuanzhu;
                listAnchorAds = weakReference.get().mlstGuanzhuAndAds;
            } else {
                list = weakReference.get().mlstAllAnchorInfo;
                listAnchorAds = weakReference.get().mlstAllAnchorAndAds;
            }

                if (isGameSign) {

                    weakReference.get().setUpdate(true);

                    if (bGuanzhu) {
                        weakReference.get().npageGuanzhu++;
                    } else {
                        weakReference.get().page++;
                    }


                     // parseAnchorList returns null when the result has an empty "info" array.
                     // filterWhiteList accepts null, and the plain list merge is then skipped.
                     List<ZhuboInfo.AnchorInfo> listAnchorInfos = AnchorListInfo.parseAnchorList(error);

                    filterWhiteList(listAnchorInfos, context, true, handler, isThemeSelf);

                    if (listAnchorInfos != null) {
                        weakReference.get().addNoDuplicate(list, listAnchorInfos, false);
                    }

                    // The body is parsed a second time, so the mixed list gets its own AnchorInfo
                    // objects, separate from those merged into the plain list.
                    List listAnchorAds1 = AnchorListInfo.parseAnchorAndAdsList(error);

                    filterWhiteList(listAnchorAds1, context, true, handler, isThemeSelf);

                    UtilLog.d("MyXRemenAdapter", "listAnchorAds1=" + listAnchorAds1.size());

                    weakReference.get().addNoDuplicateWithAd(listAnchorAds, listAnchorAds1, false);
                    UtilLog.d("MyXRemenAdapter", "listAnchorAds2=" + listAnchorAds.size());

                    // The success message is sent after both merges, so a handler reading the
                    // getters sees the merged lists.
                    if (handler != null) {
                        Message message = new Message();
                        message.what = 0;
                        handler.sendMessage(message);
                        weakReference.get().updateUserSet();
                    }
                } else {
                    if (handler != null) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        weakReference.get().updateUserSet();
                    }
                }

            } catch (Exception e) {
                if (handler != null) {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }
        }

    }

    /**
     * Only acts when the switch is on, the white list and list are non-empty, and isGuanzhu is
     * true. It removes anchors whose id is not white-listed and keeps ads. Example: white list [5]
     * with anchor ids [3,5,7] leaves [5].
     */
    public static void filterWhiteList(List list, Context context, boolean bThemeWall, Handler handler, boolean isGuanzhu) {
        List<Long> whiteList = AnchorListInfo.getInstance().getWhiteList();
        if (UtilSwitch.getInstance().isFilterWhiteList() && whiteList != null && whiteList.size() != 0 && list != null && list.size() != 0) {
            if (isGuanzhu) {

                // The loop walks backwards so each remove(i) shifts only indexes already visited.
                for (int i = list.size() - 1; i >= 0; i--) {
                    Object object = list.get(i);
                    if (object instanceof ZhuboInfo.AnchorInfo) {
                        ZhuboInfo.AnchorInfo anchorInfoTemp = (ZhuboInfo.AnchorInfo) object;
                        if (!whiteList.contains(anchorInfoTemp.id)) {
                            list.remove(i);
                        } else {
                            UtilLog.d("baimingdan", "" + anchorInfoTemp.id);
                        }
                    }
                }
                // When nothing survives, a new load starts. With bThemeWall it is a non-refresh
                // request for the bGuanzhu = false feed from mHotUrl; otherwise
                // AnchorNewList.initData runs.
                if (list.size() == 0) {
                    if (bThemeWall) {

                        getInstance().getAnchorByLoop(context, mHotUrl,
                                false, handler, false, true);
                    } else {
                        AnchorNewList.getInstance(context).initData(context, false, handler, true, null);
                    }

                }

            }

        }
    }

    /**
     * A refresh resets the feed's page counter and stores the URL under mLock before anything is
     * sent. The request URL is the caller's url followed directly by a page number, so url is
     * expected to end with a page parameter such as "?page=".
     */
    private void getAnchorByLoop(Context context, String url, boolean bRefresh, Handler handler,
                                 boolean bGuanzhu, boolean isThemeSelf) {

        String qid = UtilManager.getInstance().getAppInfo(context).getQid();

        synchronized (mLock) {
            if (bRefresh) {
                if (bGuanzhu) {
                    npageGuanzhu = 1;
                    mFlollowUrl = url;
                } else {

                    mHotUrl = url;
                    if(YYBControlUtil.isYybControlled(context)){
                        // Page counting restarts at 1 when YYBControlUtil reports control and at 2
                        // otherwise.
                        page = 1;
                    }else{
                        page = 2;
                    }

                }
            }
        }

        // Unix time in seconds; the same string goes into both the sign and the time parameter.
        String time = "" + System.currentTimeMillis() / 1000;

        // The sign is built from page even for bGuanzhu requests, and it is sent only in the
        // non-isThemeSelf form.
        String sign = getGameSign(context, time, page);

        String request;

        // The isThemeSelf form uses the feed's own counter and carries no time, sign or pid. The
        // other form always appends page, even for the bGuanzhu feed.
        if (isThemeSelf) {
            request = url + (bGuanzhu ? npageGuanzhu : page) + "&qid=" + qid + "&reg_mac=" + ZhiboContext.getMac1()
                    + "&token=" + AppKernelManager.currentUser.getToken()
                    + "&user_id=" + AppKernelManager.currentUser.getAiUserId()
                    +"&version="+ZhiboContext.getVersion(context);

        } else {

            request = url + page + "&qid=" + qid + "&reg_mac=" + ZhiboContext.getMac1()
                    + "&token=" + AppKernelManager.currentUser.getToken()
                    + "&user_id=" + AppKernelManager.currentUser.getAiUserId()
                    + "&time=" + time
                    + "&version="+ZhiboContext.getVersion(context)
                    + "&sign=" + sign
                    +"&pid="+ZhiboContext.PID;

        }

        // Only the previous request of the same feed is cancelled, so the two feeds can load at
        // the same time.
        String oldRequest = bGuanzhu? guanzhuRequest : hotRequest;

        if(oldRequest != null){
            IHttpClient.create().cancel(oldRequest);
        }
        // The listener holds this object weakly and carries bRefresh, so list clearing is deferred
        // to the response.
        String id =  ZhiboContext.request(context, request, null, false, new ListLisnter(new WeakReference<AnchorListInfo>(this), handler, bRefresh, bGuanzhu, context,isThemeSelf));
        if(bGuanzhu) {
            guanzhuRequest = id;
        }else{
            hotRequest = id;
        }

    }

    /**
     * The MD5 input joins user id, IMEI, time, token, a fixed string, page and MAC in that order;
     * reordering any part changes the digest. The result is the lowercased hex string from
     * MD5.md5OfBytes.
     */
    private String getGameSign(Context context, String time, int page) {
        String uid = AppKernelManager.currentUser.getAiUserId() + "";
        String sbb = uid + AppUtils.getImei(context) + time + AppKernelManager.currentUser.getToken()
                + "YOUR_SIGN_SECRET" + page + ZhiboContext.getMac1();
        String md5 = MD5.md5OfBytes(sbb.getBytes()).toLowerCase();
        return md5;
    }

    // Resolves the anchor's stream url through the CDN edge service
    private void getNgbUrl(final ZhuboInfo.AnchorInfo anchorInfo) {
        // The anchor id is the query string, and WS_URL carries the current stream address.
        String url = "http://sdkoptedge.chinanetcenter.com?" + anchorInfo.id;
        IHttpClient.create().setUrl(url).addParam("WS_URL", anchorInfo.url).addParam("WS_RETIP_NUM", "1")
                .addParam("WS_URL_TYPE", "2")
                .setListener(new URLListner<String>() {
                    @Override
                    public String parse(String s) {
                        return s;
                    }

                    @Override
                    public void onData(String data) {
                        // The response body, unparsed, replaces url on the same object the lists
                        // hold, once the request completes.
                        anchorInfo.url = data;
                    }
                }).execute2();
    }

    /**
     * Returns null when the JSON is invalid, when neither code == 1 nor ret >= 0 holds, or when
     * "info" is empty. A missing "info" throws, and that exception is caught and also yields null.
     * Anchors that failed to parse are skipped.
     */
    public static List<ZhuboInfo.AnchorInfo> parseAnchorList(String content) {

        try {
            JSONObject root = new JSONObject(content);

            // optInt returns 0 for a missing key, so a body with neither code nor ret passes the
            // ret >= 0 test. For example, {"info":[…]} is accepted.
            if (root.optInt("code") == 1
                    || root.optInt("ret") >= 0) {
                JSONArray infos = root.getJSONArray("info");

                if (infos.length() <= 0) {
                    return null;
                }

                // The list is sized to the array, though anchors for which paresAnchor returns
                // null are left out.
                List<ZhuboInfo.AnchorInfo> list = new ArrayList<ZhuboInfo.AnchorInfo>(infos.length());
                for (int i = 0; i < infos.length(); i++) {

                    JSONObject obj = infos.getJSONObject(i);
                    ZhuboInfo.AnchorInfo info = paresAnchor(obj);
                    if (info != null) {
                        list.add(info);
                    }
                }

                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike parseAnchorList, a missing or empty info or advertise array is simply skipped, so an
     * accepted body gives a possibly empty list. Null is returned only for invalid JSON or a
     * failed code/ret check.
     */
    public static List<AbsInfo> parseAnchorAndAdsList(String content) {

        try {
            JSONObject root = new JSONObject(content);

            if (root.optInt("code") == 1
                    || root.optInt("ret") >= 0) {

                List<AbsInfo> list = new ArrayList<>();

                if (root.has("info")) {
                    JSONArray infos = root.getJSONArray("info");
                    if (infos.length() > 0) {
                        for (int i = 0; i < infos.length(); i++) {

                            JSONObject obj = infos.getJSONObject(i);
                            ZhuboInfo.AnchorInfo info = paresAnchor(obj);
                            if (info != null) {
                                list.add(info);
                            }
                        }
                    }
                }
                if (root.has("advertise")) {
                    JSONArray infos = root.getJSONArray("advertise");
                    if (infos.length() > 0) {
                        for (int i = 0; i < infos.length(); i++) {

                            JSONObject obj = infos.getJSONObject(i);
                            ADSplassEntity.ADBean adBean = parseAD(obj);
                            // Only ads whose client field equals "2" are kept; ads that failed to
                            // map come back null and are dropped.
                            if (adBean != null && "2".equals(adBean.getClient())) {
                                list.add(adBean);
                            }
                        }
                    }
                }

                // Subtracting one index from the other is fine for small index values, but it can
                // overflow when the two indexes are far apart.
                Collections.sort(list, new Comparator<AbsInfo>() {
                    // Collections.sort is stable, so items with equal indexes keep parse order,
                    // with anchors before ads.
                    @Override
                    public int compare(AbsInfo arg0, AbsInfo arg1) {

                        int indexLeft = 0;
                        int indexRight = 0;

                        // Only anchors and ADBeans are added to this list, which makes isAD enough
                        // to pick the cast.
                        if (!arg0.isAD()) {

                            indexLeft = ((ZhuboInfo.AnchorInfo) arg0).index;

                        } else if (arg0.isAD()) {
                            indexLeft = ((ADSplassEntity.ADBean) arg0).getIndex();
                        }
                        if (!arg1.isAD()) {
                            indexRight = ((ZhuboInfo.AnchorInfo) arg1).index;
                        } else if (arg1.isAD()) {
                            indexRight = ((ADSplassEntity.ADBean) arg1).getIndex();
                        }
                        return indexLeft - indexRight;
                    }
                });

                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only id and name are required: a missing or wrongly typed one throws JSONException and the
     * whole anchor becomes null. Every other field falls back to its optInt or optString default.
     */
    public static ZhuboInfo.AnchorInfo paresAnchor(JSONObject obj) {
        ZhuboInfo.AnchorInfo anchorInfo = null;
        try {
            anchorInfo = new ZhuboInfo.AnchorInfo();

            anchorInfo.familyid = obj.optInt("familyid", 0);
            anchorInfo.familyname = obj.optString("familyname", "");

            anchorInfo.ret = obj.optInt("ret", 1);
            anchorInfo.id = obj.getLong("id");

            // The single-argument URLDecoder.decode decodes with the platform default charset.
            anchorInfo.name = URLDecoder.decode(obj.getString("name"));
            anchorInfo.title = obj.optString("title");
            anchorInfo.aud = obj.optInt("aud");
            anchorInfo.phid = obj.optInt("phid");

            anchorInfo.roomid = obj.optInt("roomid");
            anchorInfo.stype = obj.optInt("stype", 1);
            anchorInfo.pos = obj.optString("pos");

            anchorInfo.anchorState = obj.optInt("anchorstate", -1);

            // -1 marks "anchorstate" as absent, so the camel-case key is read instead; an explicit
            // -1 in the lower-case key also falls back.
            if (anchorInfo.anchorState == -1) {
                anchorInfo.anchorState = obj.optInt("anchorState");
            }

            anchorInfo.nobility = obj.optInt("nobility");

            anchorInfo.index = obj.optInt("index");
            // Marks the anchor as a non-ad item, which the isAD checks in the sort and merge code
            // rely on.
            anchorInfo.setDataType(AbsInfo.TYPE_BIG);

            anchorInfo.screenType = obj.optInt("screenType");
            anchorInfo.micstate = obj.optInt("micstate");
            anchorInfo.micType = obj.optInt("micType");

            anchorInfo.gameName = obj.optString("gameName");
            anchorInfo.gameState = obj.optInt("gameState");
            anchorInfo.coverid = obj.optString("coverid");

            anchorInfo.troopid = obj.optInt("troopid");
            anchorInfo.troopname = obj.optString("troopname");

            anchorInfo.url = obj.optString("url");
            anchorInfo.link_url = obj.optString("link_url");
            anchorInfo.link_mic = obj.optInt("link_mic");
            anchorInfo.link_state = obj.optInt("link_state");
            anchorInfo.link_micstate = obj.optInt("link_micstate");
            anchorInfo.security_url = obj.optString("security_url");
            anchorInfo.anchorVer = obj.optInt("anchorVer");
            anchorInfo.anchorCountry = obj.optString("anchorCountry");
            anchorInfo.anchorLanguage = obj.optString("anchorLanguage");

            try {
                // A missing or non-array "ip" is swallowed by the outer catch and leaves ip
                // unassigned. Each malformed entry is logged and skipped, and the rest are kept.
                JSONArray jsonArrayIPS = obj.getJSONArray("ip");
                anchorInfo.ip = new ArrayList<>(jsonArrayIPS.length());
                for (int i = 0; i < jsonArrayIPS.length(); i++) {
                    try {
                        JSONObject jsonIp = jsonArrayIPS.getJSONObject(i);
                        ZhuboInfo.AnchorInfo.RoomIp ips = gson.fromJson(jsonIp.toString(), ZhuboInfo.AnchorInfo.RoomIp.class);
                        anchorInfo.ip.add(ips);
                    } catch (JsonSyntaxException e) {
                        UtilLog.e("URL_data_error", e.getMessage());
                    } catch (Exception e) {
                        UtilLog.e(TAG, e.toString());
                    }

                }
            } catch (Exception e) {

            }

            try {
                // levelInfo is read as a string and mapped by Gson; failure only logs and keeps
                // the anchor.
                String levelInfo = obj.getString("levelInfo");
                anchorInfo.levelInfo = gson.fromJson(levelInfo, UserLevelInfo.class);

            } catch (JsonSyntaxException e) {
                UtilLog.e("URL_data_error", e.getMessage());

            } catch (Exception e) {
                UtilLog.e(TAG, e.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return anchorInfo;
    }

    /**
     * Maps the whole JSON object onto ADBean with Gson and marks it as an ad. If mapping throws,
     * bean stays null and null is returned.
     */
    public static ADSplassEntity.ADBean parseAD(JSONObject object) {
        ADSplassEntity.ADBean bean = null;
        try {
            bean = gson.fromJson(object.toString(), ADSplassEntity.ADBean.class);
            bean.setDataType(AbsInfo.TYPE_AD);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public int getNpageGuanzhu() {
        return npageGuanzhu;
    }

    public void setNpageGuanzhu(int npageGuanzhu) {

        this.npageGuanzhu = npageGuanzhu;
    }

    /**
     * The four lists below are final and returned directly by the getters, so callers and adapters
     * share them with the response merging.
     */
    private final List<ZhuboInfo.AnchorInfo> mlstAllAnchorInfo = new ArrayList<ZhuboInfo.AnchorInfo>();

    private final List<ZhuboInfo.AnchorInfo> mlstGuanzhu = new ArrayList<ZhuboInfo.AnchorInfo>();

    private final List<AbsInfo> mlstAllAnchorAndAds = new ArrayList<AbsInfo>();

    private final List<AbsInfo> mlstGuanzhuAndAds = new ArrayList<AbsInfo>();


    /**
     * Ids hidden from merges and removeForbbitToShow. Nothing in this class removes ids from it,
     * and duplicates are allowed.
     */
    private final List<Long> mCannotShow = new ArrayList<Long>();

    /**
     * Passing bAdd false does nothing.
     */
    public void addToForbbit(long id, boolean bAdd) {
        try {
            if (bAdd) {
                mCannotShow.add(id);
            }
        } catch (Exception e) {
            UtilLog.e("anchor", e.toString());
        }
    }

    /**
     * Linear scan over mCannotShow; returns false when it is empty.
     */
    public boolean isFobbitToShow(long anchorId) {

        boolean bFobbit = false;
        for (long id : mCannotShow) {
            if (anchorId == id) {

                bFobbit = true;
                break;
            }

        }
        return bFobbit;
    }

    /**
     * Removes forbidden anchors from the caller's list through its iterator and returns true if
     * any were removed. A null list returns false, and any exception ends the scan early, keeping
     * the result so far.
     */
    public boolean removeForbbitToShow(List<ZhuboInfo.AnchorInfo> list) {

        boolean bDirty = false;

        if (list != null) {
            try {
                for (Iterator<ZhuboInfo.AnchorInfo> iter = list.iterator(); iter.hasNext(); ) {
                    ZhuboInfo.AnchorInfo anchor = iter.next();
                    if (AnchorListInfo.getInstance().isFobbitToShow(anchor.id)) {
                        bDirty = true;
                        iter.remove();
                    }
                }
            } catch (Exception e) {
            }
        }

        return bDirty;

    }

    /**
     * These getters return the live lists, so callers see later merges, clears and removals.
     */
    public List<ZhuboInfo.AnchorInfo> getLstAllAnchorInfo() {
        return mlstAllAnchorInfo;
    }

    public List<ZhuboInfo.AnchorInfo> getLstGuanZhu() {

        return mlstGuanzhu;
    }

    public List<AbsInfo> getMlstAllAnchorAndAds() {
        return mlstAllAnchorAndAds;
    }

    public List<AbsInfo> getMlstGuanzhuAndAds() {
        return mlstGuanzhuAndAds;
    }


    private AllocRoomBin.alloc_room_rs mCurRoom;

    public AllocRoomBin.alloc_room_rs getCurRoom() {
        return mCurRoom;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mlstAllAnchorInfo != null) {
            String sizeInfo = "size = " + mlstAllAnchorInfo.size();

        }

    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {


    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    private void updateUserSet() {


    }

    /**
     * Read-and-clear: after remove finds an anchor, the first call returns true and the next
     * returns false until something changes again.
     */
    public boolean isUpdate() {
        boolean bTemp = isUpdate;

        isUpdate = false;
        return bTemp;
    }


    /**
     * Needs 1 <= nCurIndex < size. For example, index 3 returns element 2, and index 0 returns
     * null.
     */
    public ZhuboInfo.AnchorInfo getPre(boolean bGuanzhu) {
        try {
            List<ZhuboInfo.AnchorInfo> list = bGuanzhu ? mlstGuanzhu : mlstAllAnchorInfo;
            if (nCurIndex >= 1 && nCurIndex < list.size()) {
                return list.get(nCurIndex - 1);
            }
        } catch (Exception e) {

        }
        return null;
    }

    public ZhuboInfo.AnchorInfo getNext(Context context, boolean bGuanzhu, boolean isThemeSelf, PageTabEntityConfig tabEntityInfo) {
        try {
            List<ZhuboInfo.AnchorInfo> list = bGuanzhu ? mlstGuanzhu : mlstAllAnchorInfo;

            // Without isThemeSelf the tab URL gets "?page=" so getAnchorByLoop can append the page
            // number.
            String Url = (isThemeSelf) ? (bGuanzhu ? mFlollowUrl : mHotUrl) : (tabEntityInfo.getUrl() + "?page=");

            if ((nCurIndex + 1) < list.size()) {
                ZhuboInfo.AnchorInfo anchorInfo = list.get(nCurIndex + 1);
                if((nCurIndex) > (list.size()-COUNT_LEFT_TO_LOAD)){
                    // The prefetch has no handler and no refresh, and it always requests with
                    // isThemeSelf true, so it uses the unsigned URL form and the feed's own page
                    // counter.
                    requesetNextRoomList(context, null, false, Url, bGuanzhu,true);
                }

                return anchorInfo;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Sets nCurIndex to the first anchor with curID. If no anchor matches, nCurIndex keeps its
     * earlier value.
     */
    public void loadNextAndPreImage(long curID, boolean bGuanzhu) {
        List<ZhuboInfo.AnchorInfo> list = bGuanzhu ? mlstGuanzhu : mlstAllAnchorInfo;

        try {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).id == curID) {
                    nCurIndex = i;
                    break;
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Removes the first anchor with this id from each of the four lists and sets isUpdate when any
     * is found.
     */
    public void remove(long id) {
        for (Iterator<ZhuboInfo.AnchorInfo> iter = mlstAllAnchorInfo.iterator(); iter.hasNext(); ) {
            ZhuboInfo.AnchorInfo element = iter.next();
            if (element.id == id) {
                iter.remove();
                isUpdate = true;
                break;
            }
        }

        for (Iterator<ZhuboInfo.AnchorInfo> iter = mlstGuanzhu.iterator(); iter.hasNext(); ) {
            ZhuboInfo.AnchorInfo element = iter.next();
            if (element.id == id) {
                iter.remove();
                isUpdate = true;
                break;
            }
        }
        for (Iterator<AbsInfo> iter = mlstAllAnchorAndAds.iterator(); iter.hasNext(); ) {
            AbsInfo element = iter.next();
            if (element instanceof ZhuboInfo.AnchorInfo && ((ZhuboInfo.AnchorInfo) element).id == id) {
                iter.remove();
                isUpdate = true;
                break;
            }
        }
        for (Iterator<AbsInfo> iter = mlstGuanzhuAndAds.iterator(); iter.hasNext(); ) {
            AbsInfo element = iter.next();
            if (element instanceof ZhuboInfo.AnchorInfo && ((ZhuboInfo.AnchorInfo) element).id == id) {
                iter.remove();
                isUpdate = true;
                break;
            }
        }
    }

    /**
     * Creates the list on first use, so callers never get null.
     */
    public List<Long> getWhiteList() {
        if (mWhiteList == null) {
            mWhiteList = new ArrayList<>();
        }
        return mWhiteList;
    }

    /**
     * Searches only the bGuanzhu = false plain list; returns null if the id is not there.
     */
    public ZhuboInfo.AnchorInfo getAnchorByAnchorId(long id) {
        for (ZhuboInfo.AnchorInfo anchor : mlstAllAnchorInfo) {
            if (anchor.id == id) {
                return anchor;
            }
        }
        return null;
    }

    public void requesetNextRoomList(Context context, final Handler handler, final boolean bRefresh,
                                     String url, final boolean bGuanzhu, boolean isThemeSelf) {
        // Delegates with bForce2 false.
        requesetNextRoomList(context, handler, bRefresh, url, bGuanzhu, false, isThemeSelf);
    }


    public void requesetNextRoomList(final Context context, final Handler handler,
                                     final boolean bRefresh, String url, final boolean bGuanzhu,
                                     boolean bForce2, boolean isThemeSelf) {

        boolean bDirty = true;
            for (; bDirty; ) {
                bDirty = false;
                long nTimeCur = System.currentTimeMillis();

                // Throttle requests issued within 500 ms of the previous one
                if (bGuanzhu ? (nTimeCur - nTimeLastGuanzhu < 500) : (nTimeCur - nTimeLastGet < 500)
                        ) {
                    // A throttled call reports what = 0 so the caller stops waiting, even though
                    // no request is made. The timestamp is not moved, so with a last request at
                    // 1000 ms, a call at 1300 is refused and one at 1500 is accepted.
                    if (handler != null) {
                        Message message = new Message();
                        message.what = 0;
                        handler.sendMessage(message);
                    }

                    return;
                }
                if (bGuanzhu) {
                    nTimeLastGuanzhu = nTimeCur;
                } else {
                    nTimeLastGet = nTimeCur;
                }
            }

        getAnchorByLoop(context, url, bRefresh, handler, bGuanzhu, isThemeSelf);

    }



	/**
	 * Checks only the bGuanzhu = false plain list.
	 */
	public boolean isEmpty() {
		return mlstAllAnchorInfo == null || mlstAllAnchorInfo.size() <= 0;
	}

}
