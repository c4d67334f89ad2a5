/*
 * Loads a paged list of anchors and ads for one home tab, choosing the request URL and MD5
 * signature from the tab's config in anchorSrc. loadFirstPage and loadNextPage build the URL
 * through buildLanguageUrl and buildUrl and send it with IHttpClient. Each response body is parsed
 * into AbsInfo items, and repeats are folded into the shared anchors list by mergeExisting.
 * applyWrap then filters the rest, appends them and reports to responseListener. page, loadMode
 * and the two loading flags are shared by both paths: a next-page load cannot start during a
 * first-page load, but a refresh can start during a next-page load, and that request's result is
 * then dropped.
 */
package cn.valratia.main.homepage.tabcontent.data;

import android.content.Context;
import android.text.TextUtils;

import cn.valratia.activity.custom.MyApplication;

import com.lzy.okgo.model.Response;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;
import com.brirovio.sina.libcommon.zhiboentity.AnchorListInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class OkGsonSurport<T> extends IDataSurport {
    /**
     * Page number of the latest request, starting at 1; loadNextPage raises it before sending and
     * its error path lowers it again.
     */
    int page ;
    /**
     * Every item accepted so far across pages, ads included; mergeExisting scans it for repeats,
     * and a refresh empties it once its response is parsed.
     */
    private List<AbsInfo> anchors;

    // 0: first page, 1: next page
    private int loadMode;
    /**
     * Set while a next-page request is pending; it is cleared as soon as the body is parsed,
     * before onData runs.
     */
    private boolean loadingMore = false;
    /**
     * Set while a first-page request is pending; it blocks both another first-page load and any
     * next-page load.
     */
    private boolean loading;

    private final AnchorSrc anchorSrc;
    /**
     * Tag written onto each non-ad item, chosen once from the config's tab_ui.
     */
    private int dataType;
    /**
     * True only after buildUrl has taken the "A" branch; each buildUrl call resets it first.
     */
    private boolean isZhuboList;
    /**
     * Item count of the last first-page response, taken before repeats and filtered items are
     * removed; setTotalCount can override it.
     */
    private int totalCount;
    public OkGsonSurport(AnchorSrc anchorSrc){
        this.anchorSrc = anchorSrc;
        page  = 1;
        dataType = 0;
        String jumpto = this.anchorSrc.getConfig().getTab_ui();

         // "0", "3" and any unmatched value leave dataType at 0; "1" gives TYPE_GAMEEX (3) and "2"
         // gives TYPE_OFFICE (2).
         if("0".equals(jumpto) ){
            dataType = 0;
         } else if("3".equals(jumpto)){
            dataType = 0;
        } else if("1".equals(jumpto)){
            dataType = TYPE_GAMEEX;
         } else if("2".equals(jumpto)){
            dataType = TYPE_OFFICE;
        }
        anchors = new LinkedList<AbsInfo>();
    }
    /**
     * Returns true when info is a non-ad whose id matches a non-ad already in anchors; that stored
     * entry is updated in place with set, so the caller drops the new copy. Ads are never merged,
     * and every non-ad is cast to ZhuboInfo.AnchorInfo.
     */
    private boolean mergeExisting(AbsInfo info){
        if(info.isAD()){
            return  false;
        }
        ZhuboInfo.AnchorInfo ai = (ZhuboInfo.AnchorInfo)info;
        for(int i = 0; i < anchors.size(); ++i){
            AbsInfo absInfo = anchors.get(i);
            if(!absInfo.isAD()) {
                ZhuboInfo.AnchorInfo anchorInfo = (ZhuboInfo.AnchorInfo) absInfo;
                if (anchorInfo.id == ai.id) {
                    anchorInfo.set(ai);
                    return true;
                }
            }
        }
        return false;
    }

    private void applyWrap(AnchorInfoWrap anchorInfoWrap){
        try {
            List<AbsInfo> list = anchorInfoWrap != null?anchorInfoWrap.getList():null;
            // Decided before filtering: a page of fewer than 5 items means no more data, so 3
            // parsed items give true whatever the filter removes.
            boolean noMoreData = (list == null || list.size() < 5);

            if(list != null){
                int oldSize = list.size();
                AnchorFillter.getInstance().removeFiltered(list);
                // Only when the filter emptied a non-empty page is the next page fetched instead,
                // without telling the listener about this one; a page that arrived empty is still
                // reported. The fetch can start because both callers clear their loading flag
                // before calling here.
                if(oldSize > list.size()){
                    if(list.size() <= 0){
                        loadNextPage();
                        return;
                    }
                }
                // Repeats were already removed in parse, so this append does not add a second
                // entry for an id already held.
                anchors.addAll(list);
            }
            responseListener.onDataLoaded(list, loadMode, noMoreData);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static final int TYPE_GAME = 1;             // 游戏
    public static final int TYPE_OFFICE = 2;
    public static final int TYPE_GAMEEX= 3;
    public static boolean sdkOptEnabled = false; //sdkOpt 接口是否启用


    /**
     * Game-list signature: MD5 of user id, sign seed, fixed salt, token, MAC and method name,
     * joined in that order, which the server must rebuild exactly. It has no time or page, and
     * unlike buildSign the hex is not lowercased; the bytes use the platform default charset.
     */
    private String buildGameSign(Context context){
        String ret;
        String param = ""+ AppKernelManager.currentUser.getAiUserId();
        param += AppUtils.getSignSeed(context);
        param += "YOUR_GAME_LIST_SALT";
        param += AppKernelManager.currentUser.getToken();
        param += ZhiboContext.getMac1();
        param += "get_game_anchor_list";
        byte[] retStr = param.getBytes();
        ret = MD5.md5OfBytes(retStr);
        return  ret;
    }

    /**
     * The time string must be the same one sent as the time parameter, or the server's recomputed
     * MD5 will not match.
     */
    private String buildSign(Context context, String time, int page, String key){
        String ret;
        String param = ""+ AppKernelManager.currentUser.getAiUserId();
        param += AppUtils.getSignSeed(context);
        param += time;
        param += AppKernelManager.currentUser.getToken();
        param += key;
        param += page;
        param += ZhiboContext.getMac1();
        byte[] retStr = param.getBytes();
        ret = MD5.md5OfBytes(retStr).toLowerCase();
        return  ret;
    }

    private String buildFollowUrl(int page){
        // The sign is the MD5 of uid, version, timestamp in seconds, token, "follow_list" and MAC,
        // using the same lTime sent as timestamp. Values are appended without URL encoding.
        String url = DomainCheck.onBaseHost("http://external" + DomainCheck.domainSuffix + "/cgi-bin/follow_list.fcgi?isJump=1");
        long lTime = System.currentTimeMillis()/1000;

        url += "&uid=" + AppKernelManager.currentUser.getAiUserId() +
                "&pid=" + ZhiboContext.PID +
                "&page=" + page +
                "&reg_mac=" + ZhiboContext.getMac1() +
                "&token=" + AppKernelManager.currentUser.getToken() +
                "&version=" + ZhiboContext.getVersion(MyApplication.application) +
                "&timestamp=" + lTime + "&sign=" +
                MD5.md5OfString(AppKernelManager.currentUser.getAiUserId() +
                        ZhiboContext.getVersion(MyApplication.application) +
                        lTime + AppKernelManager.currentUser.getToken() +
                        "follow_list" + ZhiboContext.getMac1());

        return url;
    }
    /**
     * Asks the edge service to resolve anchor.security_url and overwrites that field with the
     * trimmed reply when it arrives, by which time the anchor may already be in the list handed to
     * the listener. Does nothing unless the static sdkOptEnabled is set.
     */
    private void resolveSecurityUrl(final ZhuboInfo.AnchorInfo anchor) {

        if(!this.sdkOptEnabled){
            return;
        }

        String url = "http://sdkoptedge.chinanetcenter.com?"+anchor.id;
        IHttpClient.create().setUrl(url).addHeader("WS_URL", anchor.security_url).addHeader("WS_RETIP_NUM", "1").addHeader("WS_URL_TYPE", "2").
                setListener(new URLListner<String>() {
                    @Override
                    public String parse(String content) {
                        return content;
                    }

                    @Override
                    public void onData(String url) {
                        String url2 = url.trim();
                        anchor.security_url = url2;
                    }
                }).execute2();
    }

    private  String buildOfficialSalesSign(Context context){
        String ret;
        String param = ""+ AppKernelManager.currentUser.getAiUserId();
        param += AppUtils.getSignSeed(context);
        param += "YOUR_OFFICIAL_LIST_SALT";
        param += AppKernelManager.currentUser.getToken();
        param += ZhiboContext.getMac1();
        param += "get_officialSales_list";
        byte[] retStr = param.getBytes();
        ret = MD5.md5OfBytes(retStr);
        return  ret;
    }

    /**
     * Picks the signature scheme for buildListUrl; a type other than the three constants yields an
     * empty sign.
     */
    private  String buildSignByType(Context context ,int type, String time,int page){
        String sign = "";
        switch (type){
            case TYPE_GAMEEX:{
                sign = buildSign(context,time,page,anchorSrc.getConfig().getKey());
            }
            break;
            case TYPE_GAME:{
                sign = buildGameSign(context);
            }
            break;
            case TYPE_OFFICE:{
                sign = buildOfficialSalesSign(context);
            }
            break;
        }
        return sign;
    }

    private String buildLanguageUrl(){
        String url = "";
        String contryCode = "";

        // Tabs "A", "C" and "H" send the language code as regionCode; all other tabs send the
        // user's country code.
        if(anchorSrc.config.getJumpto().equalsIgnoreCase("A") || anchorSrc.config.getJumpto().equalsIgnoreCase("C")
                || anchorSrc.config.getJumpto().equalsIgnoreCase("H")){
            contryCode = MultiLanguageUtil.getInstance().getLanguageCode();
        }else{
            contryCode = MultiLanguageUtil.getInstance().getUserCountryCode();
        }
        url = buildUrl();
        // Joined with '&', so it relies on the buildUrl result already carrying a query string.
        url = url + "&languageCode="+ MultiLanguageUtil.getInstance().getFullLanguageTag()+ "&regionCode="+ contryCode;
        return url;
    }
    private String buildListUrl(Context context ,String url, int type, int page){

        String qid = UtilManager.getInstance().getClientInfo(context).getQid();
        String time = "" + System.currentTimeMillis() / 1000;
        String sign = buildSignByType(context ,type,time,page);
        // TYPE_GAME and TYPE_OFFICE signs carry no time, so those URLs omit time and pid, while
        // TYPE_GAMEEX adds both. The url passed in ends with "?page=", so the page number goes
        // first.
        if(type < TYPE_GAMEEX){
            url += page +"&qid=" + qid + "&reg_mac="+ZhiboContext.getMac1()
                    +  "&token=" + AppKernelManager.currentUser.getToken()+"&user_id="+  AppKernelManager.currentUser.getAiUserId()+ "&version=" + ZhiboContext.getVersion(context)
                    + "&sign=" + sign;
        }else {
            url += page +"&qid=" + qid + "&reg_mac="+ZhiboContext.getMac1()
                    +  "&token=" + AppKernelManager.currentUser.getToken()+"&user_id="+  AppKernelManager.currentUser.getAiUserId()+ "&time=" + time +"&version=" + ZhiboContext.getVersion(context)
                    + "&sign=" + sign + "&pid=" + ZhiboContext.PID;
        }
        return url;
    }

    private String buildUrl(){
        boolean isParseZhuboUrl = false;

        // Reset on each call so isZhuboList reflects only the branch taken now.
        this.isZhuboList = false;
        String url = "";
        String time = "";
        String sign = "";
        String qid = UtilManager.getInstance().getClientInfo(MyApplication.application).getQid();
        String version = UtilManager.getInstance().getClientInfo(MyApplication.application).getVersion();
        String pid = ZhiboContext.PID;
        String type = "";

        String jumpto = this.anchorSrc.getConfig().getJumpto();
        if(!TextUtils.isEmpty(jumpto)){
            // Matched case-insensitively, so "a" behaves like "A"; an empty or unmatched jumpto
            // falls through to the generic signed URL from the config.
            switch (jumpto.toUpperCase()){
                case "A" :{
                    url = ZhiboContext.URL_ZHUBO_LIST;
                    isParseZhuboUrl = true;
                    this.isZhuboList = true;
                    type = "1";
                }
                break;
                case "B":{
                    String key = ZhiboContext.lic;
                    String userId = ""+ AppKernelManager.currentUser.getAiUserId();
                    // Follow-list tab: a self-contained signed URL for the current page.
                    return buildFollowUrl(this.page);
                }
                case "C":{
                    String user_id = AppKernelManager.currentUser.getAiUserId() + "";
                     // The trailing random number makes each request URL differ, even for the same
                     // page.
                     return ZhiboContext.URL_NEW_LIST + "?&pid=" + Constant.PID+"&qid="+qid + "&reg_mac="+ZhiboContext.getMac1()+"&user_id="+user_id+"&ver="+version+ "&page=" +this.page+"&"+Math.random();
                }
                case "D":{
                    return buildListUrl(MyApplication.application, ZhiboContext.URL_GAME_ANCHOR_LISTEX + "?page=", TYPE_GAMEEX,this.page);
                }
                case "E":{
                    return buildListUrl(MyApplication.application, ZhiboContext.URL_OFFICIAL_ANCHOR_LIST + "?page=", TYPE_OFFICE,this.page);
                }
                default:{
                    break;
                }
            }
        }
        // Only the "A" branch reaches here, with isZhuboList true, so the source, type and pid
        // parameters follow the page number.
        if(isParseZhuboUrl){
            if(!isZhuboList)
                url += page +"&qid=" + qid + "&reg_mac="+ZhiboContext.getMac1()
                        +  "&token=" + AppKernelManager.currentUser.getToken()+"&user_id="+  AppKernelManager.currentUser.getAiUserId()+ "&version=" + version;
            else
                url += page +"&qid=" + qid + "&reg_mac="+ZhiboContext.getMac1()
                        +  "&token=" + AppKernelManager.currentUser.getToken()+"&user_id="+  AppKernelManager.currentUser.getAiUserId()+ "&version=" + version
                        + "&source=live&type="+type+"&pid="+pid;
        }
        else {
            // Generic case: the config's own url and key, signed by buildSign over the same time
            // string sent as time.
            time = "" + System.currentTimeMillis() / 1000;
            url = anchorSrc.getConfig().getUrl() + "?page=";
            sign = buildSign(MyApplication.application, time, page, anchorSrc.getConfig().getKey());
            url += page +"&qid=" + qid + "&reg_mac="+ZhiboContext.getMac1()
                    +  "&token=" + AppKernelManager.currentUser.getToken()+"&user_id="+  AppKernelManager.currentUser.getAiUserId()+ "&time=" + time +"&version=" + version
                    + "&sign=" + sign + "&pid=" + ZhiboContext.PID;

        }
        return url;
    }
    /**
     * Carries the parsed list from parse to onData; a null list stands for a body that could not
     * be parsed.
     */
    private static class AnchorInfoWrap{
        List<AbsInfo> list;
        public AnchorInfoWrap(List<AbsInfo> list){
            this.list = list;
        }
        public List<AbsInfo> getList() {
            return list;
        }
    }

    /**
     * Restarts from page 1. Returns at once if a first-page load is pending; a pending next-page
     * load is not blocked, and its result is dropped later because loadMode is no longer
     * TYPE_MORE.
     */
    public void loadFirstPage(){
        if(loading){
            return;
        }
        loading = true;
        loadMode = TYPE_REFRESH;
        page = 1;
        final String url = buildLanguageUrl();
        IHttpClient.create().setUrl(url).setListener(new URLListner<AnchorInfoWrap>() {
            @Override
            public AnchorInfoWrap parse(String content) {
                // Old items are cleared only when the response arrives, so the previous list stays
                // until then; with anchors empty, mergeExisting finds no match and no item of this
                // page is dropped as a repeat.
                if(loadMode == TYPE_REFRESH)
                    anchors.clear();
                UtilLog.e("tab", "suc !!! \ntime:" + getCostTime() + "\n" + content);
                List<AbsInfo> list = AnchorListInfo.parseAnchorAndAdsList(content);
                // The listener then gets a null list with noMoreData true through applyWrap.
                if(list == null){
                    return new AnchorInfoWrap(null);
                }
                if(loadMode == TYPE_REFRESH){
                    // Counts ads too, and is taken before any filtering.
                    OkGsonSurport.this.totalCount = list.size();
                }
                Iterator<AbsInfo> iterator = list.iterator();
                while (iterator.hasNext()){
                    AbsInfo info = iterator.next();
                    if(mergeExisting(info)){
                        iterator.remove();
                        continue;
                    }
                    if(!info.isAD()) {
                        info.setDataType(dataType);

                        // Non-ads get the tab's dataType and start their security URL lookup.
                        resolveSecurityUrl((ZhuboInfo.AnchorInfo) info);
                    }
                }
                return new AnchorInfoWrap(list);
            }

            @Override
            public void onError(String error) {
                // Clearing loading on every failure path lets the next loadFirstPage proceed.
                loading = false;
                UtilLog.e("tab", "error:" + error);
                super.onError(error);
            }

            @Override
            public void onData(AnchorInfoWrap data) {
                loading = false;
                applyWrap(data);
            }

            @Override
            public void onError(Response<AnchorInfoWrap> response) {
                super.onError(response);
                loading = false;
                if(responseListener != null){
                    responseListener.onDataLoaded(null,TYPE_ERROR, false);
                }
            }
        }).execute2();
    }

    public void setTotalCount(int count){
        totalCount = count;
    }

    /**
     * Adds items without merging or filtering, creating the list if absent.
     */
    public void appendAnchors(List<AbsInfo> rcs){
        if(anchors == null){
            anchors = new LinkedList<AbsInfo>();
        }
        anchors.addAll(rcs);
    }

    /**
     * ym_arg "hot" or "game", in any case, maps to that lowercase word; any other value yields the
     * config's banner_param.
     */
    public String getTabArg(){
        String ret = "";
        if(anchorSrc.getConfig().getYm_arg().compareToIgnoreCase("hot") == 0){
            ret = "hot";
        }else if(anchorSrc.getConfig().getYm_arg().compareToIgnoreCase("game")==0){
            ret = "game";
        }else{
            ret =  anchorSrc.getConfig().getBanner_param();
        }
        return ret;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Returns the live list, not a copy: a refresh clears it and each page appends to it.
     */
    public List<AbsInfo> getAnchors() {
        return anchors;
    }
    public int getDataType(){
        return dataType;
    }

    /**
     * True only for jumpto "A", ignoring case, the tab that buildUrl builds from URL_ZHUBO_LIST.
     */
    public boolean isZhuboTab(){
        boolean ret = false;
        String jumpto = this.anchorSrc.getConfig().getJumpto();
        if(!TextUtils.isEmpty(jumpto) && jumpto.compareToIgnoreCase("A") == 0){
            ret = true;
        }
        return ret;
    }
    /**
     * Refused while either load is pending. page is raised before the URL is built, so page 2
     * becomes 3 and page 3 is requested.
     */
    public void loadNextPage(){
        if(loading || loadingMore){
            return;
        }
        loadMode = TYPE_MORE;
        ++ page;
        loadingMore = true;
        IHttpClient.create().setUrl(buildLanguageUrl()).setListener(new URLListner<AnchorInfoWrap>() {
            @Override
            public AnchorInfoWrap parse(String content) {
                // Cleared during parse, before onData runs.
                loadingMore = false;
                List<AbsInfo> list = AnchorListInfo.parseAnchorAndAdsList(content);
                if(list == null){
                    // Unlike the first page, a parse failure yields a null wrap; if it reaches
                    // onData, applyWrap reports a null list with noMoreData true.
                    return null;
                }
                Iterator<AbsInfo> iterator = list.iterator();
                while (iterator.hasNext()){
                    AbsInfo info = iterator.next();
                    // anchors now holds earlier pages, so an anchor already seen is updated at its
                    // old position and removed from this page.
                    if(mergeExisting(info)){
                        iterator.remove();
                        continue;
                    }
                    if(!info.isAD()) {
                        info.setDataType(dataType);
                        resolveSecurityUrl((ZhuboInfo.AnchorInfo) info);
                    }
                }
                return new AnchorInfoWrap(list);
            }

            @Override
            public void onData(AnchorInfoWrap data) {
                loadingMore = false;
                // A refresh started since this request: its result is left to the first page.
                if(loadMode != TYPE_MORE)
                    return;
                applyWrap(data);
            }

            @Override
            public void onError(Response<AnchorInfoWrap> response) {
                super.onError(response);
                loadingMore = false;
                if(loadMode != TYPE_MORE)
                    return;
                // Steps page back so a retry asks for the same page again: 3 returns to 2. Skipped
                // after a refresh, which already reset page to 1 and would otherwise move it to 0.
                --page;
                if(responseListener != null){
                    responseListener.onDataLoaded(null,TYPE_ERROR, false);
                }
            }
        }).execute2();
    }

}
