/*
 * Keeps in-memory, paged lists of anchor entries for three list types (game 1, official 2, a
 * second game list 3) and loads each next page from a server into the matching list. A caller
 * starts or refreshes a list through requesetNextRoomList, which throttles per type, builds a
 * signed URL from the type's page counter, cancels that type's pending request, and on reply
 * parses entries with paresAnchor, merges them with addNoDuplicate and posts an outcome code to a
 * weakly held Handler. loadNextAndPreImage records a position that getNext and getPre step from,
 * and getNext asks for another page when few entries remain. Ids passed to addToForbbit are kept
 * out of merges and can be stripped from any list with removeForbbitToShow.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import cn.valratia.zhiboentity.UserInfo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import cn.valratia.zhiboentity.UserLevelInfo;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo.AnchorInfo;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnchorGameOfficialList
{
    /**
     * Lazily created single shared instance returned by getInstance, so every caller reads and
     * writes the same lists, page counters and position.
     */
    private static AnchorGameOfficialList s_Info;
    private static final String TAG = "AnchorListInfo";
    /**
     * getNext requests another page once the current index is past the list size minus this many
     * entries.
     */
    public static final int COUNT_LEFT_TO_LOAD = 3;
    /**
     * Outcome codes placed in Message.what by onGetDatResult: success, parse or server failure,
     * cancel, and an empty result (server code 0).
     */
    public static final int DATA_OK = 0x3e8;
    public static final int DATA_ERROR = 0x3e9;
    public static final int DATA_CANCLE = 0x3ea;
    public static final int DATA_NODATA = 0x3eb;
    public static final int TYPE_OFFICE = 2;
    public static final int TYPE_GAME = 1;
    public static final int TYPE_GAMEEX = 3;
    /**
     * Base URLs stored by reset on a refresh and read back by getUrl(int) when getNext fetches
     * more pages; each is expected to end just before the page number.
     */
    private static String mGameUrl;
    private static String mGameUrlEx;
    private static String mOfficialUrl;
    /**
     * Next page to request per list type; each starts at 1, goes up only after a reply with code
     * 1, and goes back to 1 on refresh.
     */
    private int mPageGame = 1;
    private int mPageOfficial = 1;
    private int mPageGameEx = 1;
    private boolean isUpdate = false;
    private final Object mLock = new Object();
    /**
     * Time in milliseconds of the last request per type, compared by isIntervalTooShort to allow
     * at most one request per type every 500 ms.
     */
    private long nTimeLastGetGame = 0;
    private long nTimeLastGetGameEx = 0;
    private long nTimeLastOfficial = 0;
    /**
     * Receives the DATA_* outcome codes; held weakly so the list does not keep a screen's Handler
     * alive, and replaced only when a request passes a non-null Handler.
     */
    private WeakReference<Handler> mHandler;// 防止内存泄漏
    /**
     * Tags of the in-flight HTTP request per type (MD5 of its URL), used to cancel a pending
     * request before a new one of the same type is sent.
     */
    private String gameRequesteX, gameRequest, officialRequest;
    private int nRequestTime; // 请求次数
    private static final boolean USERNGB = false;
    static Gson gson = new Gson();

    Comparator<AnchorInfo> mComparator = new Comparator<AnchorInfo>()
    {

        @Override
        public int compare(AnchorInfo lhs, AnchorInfo rhs)
        {
            if (lhs.aud < rhs.aud)
            {
                return 1;
            } else if (lhs.aud == rhs.aud)
            {
                return 0;
            } else if (lhs.aud > rhs.aud)
            {
                return -1;
            }
            return 0;

        }
    };
    private final List<AnchorInfo> mListGameAnchorInfo = new ArrayList<AnchorInfo>();
    private final List<AnchorInfo> mListOfficial = new ArrayList<AnchorInfo>();
    private final List<AnchorInfo> mListGameInfo = new ArrayList<AnchorInfo>();
    /**
     * Anchor ids that addNoDuplicate skips and removeForbbitToShow removes.
     */
    private final List<Long> mCannotShow = new ArrayList<Long>();

    /**
     * Position of the current anchor, set by loadNextAndPreImage; one index shared by all three
     * list types, so it must be set for the list that getNext or getPre will read.
     */
    private int nCurIndex = 0;

    private AnchorGameOfficialList()
    {

    }

    /**
     * Creates the instance on first call; there is no locking around the null check.
     */
    public static AnchorGameOfficialList getInstance()
    {
        if (s_Info == null)
        {
            s_Info = new AnchorGameOfficialList();
        }
        return s_Info;
    }

    private void updateUserSet()
    {
    }

    /**
     * Posts the outcome code to the stored Handler; if no Handler was ever stored or it has been
     * collected, the resulting exception is caught and nothing is sent.
     */
    private void onGetDatResult(int iResult)
    {
        try
        {
            Message msg = new Message();
            msg.what = iResult;
            mHandler.get().sendMessage(msg);
            updateUserSet();
        } catch (Exception e)
        {

        }

    }

    /**
     * 加入到不出现的列表
     */
    public void addToForbbit(long mID, boolean add)
    {
        // Only add == true stores the id; the id is appended even if already present, so the list
        // can hold duplicates.
        if (add)
        {
            try
            {
                mCannotShow.add(mID);
            } catch (Exception e)
            {
                UtilLog.log("anchor", e.toString());
            }
        }
    }

    /**
     * 列表中是否是禁止显示的
     */
    public boolean isFobbitToShow(long mID)
    {
        // Linear scan of the blocked ids; each stored Long is unboxed for the comparison.
        boolean mIsFobbit = false;
        for (Long lID : mCannotShow)
        {
            if (mID == lID)
            {
                mIsFobbit = true;
                break;
            }
        }
        return mIsFobbit;
    }

    /**
     * Returns the entry just before nCurIndex in the list for this type, or null when the index is
     * 0 or out of range; for example nCurIndex 3 in a list of 10 returns index 2.
     */
    public ZhuboInfo.AnchorInfo getPre(int pid)
    {
        try
        {
            List<AnchorInfo> lst = null;
            lst = getAnchorInfos(pid);
            if (nCurIndex >= 1 && nCurIndex < lst.size())
            {
                return lst.get(nCurIndex - 1);
            }
        } catch (Exception e)
        {
        }
        return null;
    }

    /**
     * Removes only the first entry with this id from the game list and from the official list (the
     * type-3 list is not touched), raising the update flag for each removal.
     */
    public void remove(long id)
    {
        Iterator<AnchorInfo> mIter = mListGameAnchorInfo.iterator();
        while (mIter.hasNext())
        {
            AnchorInfo anchorInfo = mIter.next();
            if (anchorInfo.id == id)
            {
                mIter.remove();
                isUpdate = true;
                break;
            }
        }
        mIter = mListOfficial.iterator();
        while (mIter.hasNext())
        {
            AnchorInfo anchorInfo = mIter.next();
            if (anchorInfo.id == id)
            {
                mIter.remove();
                isUpdate = true;
                break;
            }
        }
    }

    /**
     * Read-and-clear: the first call after an update returns true, and later calls return false
     * until setUpdate(true) or a removal sets it again.
     */
    public boolean isUpdate()
    {
        boolean result = isUpdate;
        isUpdate = false;
        return result;
    }

    public void setUpdate(boolean isUpdate)
    {
        this.isUpdate = isUpdate;
    }

    /**
     * Searches only the type-1 game list and returns the first entry with this id, or null.
     */
    public ZhuboInfo.AnchorInfo getAnchorByAnchorId(long aid)
    {
        for (AnchorInfo info : mListGameAnchorInfo)
        {
            if (info.id == aid)
            {
                return info;
            }
        }
        return null;
    }

    /**
     * 获取下一个主播
     */
    public ZhuboInfo.AnchorInfo getNext(Context mContext, int nType, boolean bGetGameList, PageTabEntityConfig pageTabEntityConfig)
    {

        // Does not move nCurIndex; it returns the entry after it, and any exception (such as a
        // null config when bGetGameList is false) yields null.
        try
        {
            List<AnchorInfo> lst = null;
            lst = getAnchorInfos(nType);
            String sUrl = "";
            if (bGetGameList)
            {
                sUrl = getUrl(nType);
            } else
            {
                // The page number is appended directly after this URL by getUrl(Context, ...), so
                // the configured URL is given a trailing page parameter here.
                sUrl = pageTabEntityConfig.getUrl() + "?page=";
            }
            if (nCurIndex + 1 < lst.size())
            {
                AnchorInfo info = lst.get(nCurIndex + 1);
                // Prefetch near the end: with 10 entries and nCurIndex 8, 8 > 10 - 3 so the next
                // page is requested and index 9 is returned; with nCurIndex 7 nothing is
                // requested. The request passes no Handler, so results go to the last stored one.
                if (nCurIndex > lst.size() - COUNT_LEFT_TO_LOAD)
                {
                    requesetNextRoomList(mContext, null, false, sUrl, nType, bGetGameList);
                }
                return info;
            }
        } catch (Exception e)
        {
        }
        return null;
    }

    public List<AnchorInfo> getmListGameAnchorInfo()
    {
        return mListGameAnchorInfo;
    }

    /**
     * 游戏
     */
    public void requesetNextRoomList(Context mContext, Handler mHandler, boolean isRefresh, String strUrl, int pid)
    {
        // Convenience overload that passes false for the unused game-list flag.
        requesetNextRoomList(mContext, mHandler, isRefresh, strUrl, pid, false);
    }

    /**
     * Entry point for loading a page: throttles per type, records the request time, then sends the
     * request; isRefresh restarts paging at page 1 from strUrl and clears the list when the reply
     * arrives.
     */
    public void requesetNextRoomList(Context mContext, final Handler mHandler, final boolean isRefresh, final String strUrl, final int pid, boolean bGameList)
    {
        final long time = System.currentTimeMillis();
        // 每次请求之前要判断当前的请求是否超过了限制的时间 最多一秒请求两次
        if (isIntervalTooShort(pid, time))
        {
            // A throttled call still sends what = 0 to the Handler passed in, so the caller gets a
            // reply, though it is not one of the DATA_* codes.
            if (mHandler != null)
            {
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
            return;
        }
        updateLastTime(pid, time);
        getAnchorByLoop(mContext, strUrl, isRefresh, mHandler, pid);
    }

    /**
     * 请求下一页主播列表，取消同类型未完成的请求
     */
    private void getAnchorByLoop(final Context mContext, final String sUrl, final boolean isRefresh, Handler mHandler,
                                 final int mPID)
    {
        // On refresh, the stored URL and page counter for this type are reset before the URL is
        // built, so the request asks for page 1.
        synchronized (mLock)
        {
            if (isRefresh)
            {
                reset(sUrl, mPID);
            }
        }
        if (mHandler != null) this.mHandler = new WeakReference<Handler>(mHandler);
        final String gameUrl = getUrl(mContext, sUrl, mPID, mPageGameEx);
        UtilLog.d("gameUrl", gameUrl);
        // Cancels the still-pending request of the same type so its late reply cannot merge into
        // the list after this newer one.
        String sign_key = getRequest(mPID);
        if (sign_key != null)
        {
            IHttpClient.create().cancel(sign_key);
            sign_key = null;
        }


        final int type = mPID;

        UtilLog.log("game", gameUrl);
        // The request tag is the MD5 of the full URL; it is kept by setRequest below so the next
        // call of this type can cancel it.
        sign_key = MD5.md5OfString(gameUrl);
        IHttpClient.create()
                .setUrl(gameUrl)
                .setTag(sign_key)
                .setListener(new URLListner<String>()
                {
                    @Override
                    public String parse(String obj)
                    {
                        return obj;
                    }

                    @Override
                    public void onData(String obj)
                    {
                        UtilLog.log("game onSuccess", gameUrl);
                        clearRequest(type);
                        List<AnchorInfo> lst = new ArrayList<AnchorInfo>();
                        try
                        {
                            synchronized (mLock)
                            {
                                // On refresh the list is cleared when the reply arrives, not when
                                // the request is sent, so the old entries stay visible until then,
                                // even if the reply's code is not 1.
                                if (isRefresh)
                                    resetListInfo(type);
                            }
                            JSONObject jobject2 = new JSONObject(obj);
                            int code = jobject2.optInt("code");
                            // Code 1 means a page arrived: the page counter advances and the
                            // update flag is raised even when "info" is empty, in which case
                            // nothing is merged.
                            if (code == 1)
                            {
                                List<AnchorInfo> val = getAnchorInfos(type);
                                increasePageCount(type);
                                setUpdate(true);
                                JSONArray jsonArray = jobject2.getJSONArray("info");
                                if (jsonArray != null && jsonArray.length() > 0)
                                {
                                    for (int i = 0; i < jsonArray.length(); i++)
                                    {
                                        // paresAnchor returns null for entries missing required
                                        // fields; those entries are dropped and the rest of the
                                        // page is still used.
                                        AnchorInfo a = paresAnchor(jsonArray.getJSONObject(i));
                                        if (a != null)
                                            lst.add(a);
                                    }
                                } else
                                {
                                    lst.clear();
                                }
                                // Merged into the type's live list, so callers that hold the list
                                // returned by a getter see the new entries.
                                addNoDuplicate(val, lst, false);
                                onGetDatResult(DATA_OK);
                            } else if (code == 0)
                            {
                                onGetDatResult(DATA_NODATA);
                            } else
                            {
                                onGetDatResult(DATA_ERROR);
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                            onGetDatResult(DATA_ERROR);
                        }
                    }

                    @Override
                    public void onError(String errMsg)
                    {
                        onGetDatResult(DATA_ERROR);
                        // The pending tag is cleared after a failed request as well as after a
                        // reply.
                        clearRequest(type);
                    }
                })
                .execute2();
        setRequest(type, sign_key);
    }

    private void getNgbUrl(final AnchorInfo anchorInfo)
    {
        String sUrl = "http://sdkoptedge.chinanetcenter.com?" + anchorInfo.id;
        IHttpClient.create()
                .setUrl(sUrl)
                .addHeader("WS_URL", anchorInfo.url)
                .addHeader("WS_RETIP_NUM", "1")
                .addHeader("WS_URL_TYPE", "2")
                .setListener(new URLListner<String>()
                {
                    @Override
                    public String parse(String obj)
                    {
                        return obj;
                    }

                    @Override
                    public void onData(String url)
                    {
                        anchorInfo.url = url;
                    }
                })
                .execute2();
    }

    /**
     * 判断上次的请求距离现在是否超过了限制的时间 目前规定的最多一秒钟两次
     */
    private boolean isIntervalTooShort(int pid, long currentTime)
    {
        // Each type has its own clock, and types other than 1 and 2 share the type-3 timestamp.
        // Example: last official request at 1000 ms, new one at 1400 ms, 400 < 500, so it is
        // refused.
        return (pid == TYPE_OFFICE ? currentTime - nTimeLastOfficial < 500
                : pid == TYPE_GAME ? currentTime - nTimeLastGetGame < 500
                : currentTime - nTimeLastGetGameEx < 500);
    }

    /**
     * Same type mapping as isIntervalTooShort: any type other than 1 or 2 updates the type-3
     * timestamp.
     */
    private void updateLastTime(int pid, long time)
    {
        if (pid == TYPE_OFFICE)
        {
            nTimeLastOfficial = time;
        } else if (pid == TYPE_GAME)
        {
            nTimeLastGetGame = time;
        } else
        {
            nTimeLastGetGameEx = time;
        }
    }

    /**
     * Stored base URL for the type, or null if reset has not yet run for it.
     */
    private String getUrl(int pid)
    {
        return pid == TYPE_OFFICE ? mOfficialUrl : (TYPE_GAME == pid ? mGameUrl : mGameUrlEx);
    }

    /**
     * Maps a type to its list; any type other than 1 or 2 falls through to the type-3 list.
     */
    private List<AnchorInfo> getAnchorInfos(int pid)
    {
        return pid == TYPE_OFFICE ? mListOfficial : (pid == TYPE_GAME ? mListGameAnchorInfo : mListGameInfo);
    }

    /**
     * Unlike setRequest, unknown types return null here, so no cancel happens for them.
     */
    private String getRequest(int pid)
    {
        return pid == TYPE_OFFICE ? officialRequest
                : (TYPE_GAME == pid ? gameRequest : (TYPE_GAMEEX == pid ? gameRequesteX : null));
    }

    private void setRequest(int pid, String val)
    {
        if (pid == TYPE_GAME)
        {
            gameRequest = val;
        } else if (pid == TYPE_OFFICE)
        {
            officialRequest = val;
        } else
        {
            gameRequesteX = val;
        }
    }

    private void clearRequest(int pid)
    {
        switch (pid)
        {
            case TYPE_GAME:
                gameRequest = null;
            case TYPE_GAMEEX:
                gameRequesteX = null;
            case TYPE_OFFICE:
                officialRequest = null;
                break;
            default:
                break;
        }
    }

    /**
     * Builds the request URL by appending the page number and query parameters to sUrl, so sUrl
     * must end just before the page value, for example "...?page=" with page 3 gives
     * "...?page=3&qid=...". Types 1 and 2 omit the time and pid parameters that type 3 adds.
     */
    private String getUrl(Context mContext, String sUrl, int pid, int curPage)
    {
        String qid = UtilManager.getInstance().with(mContext).getQid();
        String strGameUrl = sUrl;
        String time = "" + System.currentTimeMillis() / 1000;
        // The signature is computed from the page value passed in, before curPage is replaced
        // below by the stored counter for the type.
        String sign_str = getSign(mContext, pid, time, curPage);
        // 未知类型时页码为0
        switch (pid)
        {
            case TYPE_OFFICE:
                curPage = mPageOfficial;
                break;
            case TYPE_GAME:
                curPage = mPageGame;
                break;
            case TYPE_GAMEEX:
                curPage = mPageGameEx;
                break;
            default:
                curPage = 0;
                break;
        }
        strGameUrl = pid < TYPE_GAMEEX
                ? (strGameUrl + curPage + "&qid=" + qid + "&reg_mac=" + ZhiboContext.getMac1() + "&token="
                + AppKernelManager.currentUser.getToken() + "&user_id=" + AppKernelManager.currentUser.getAiUserId()
                + "&version=" + ZhiboContext.getVersion(mContext) + "&sign=" + sign_str)
                : (strGameUrl + curPage + "&qid=" + qid + "&reg_mac=" + ZhiboContext.getMac1() + "&token="
                + AppKernelManager.currentUser.getToken() + "&user_id=" + AppKernelManager.currentUser.getAiUserId()
                + "&time=" + time + "&version=" + ZhiboContext.getVersion(mContext) + "&sign=" + sign_str + "&pid=" + ZhiboContext.PID);
        return strGameUrl;
    }

    /**
     * Selects the signature recipe by type; unknown types get an empty signature.
     */
    private String getSign(Context mContext, int pid, String time, int curPage)
    {
        String sign;
        switch (pid)
        {
            case TYPE_OFFICE:
                sign = getOfficeSign(mContext);
                break;

            case TYPE_GAME:
                sign = getGameFishSign(mContext);
                break;

            case TYPE_GAMEEX:
                sign = getGameSign(mContext, time, curPage);
                break;

            default:
                sign = "";
                break;
        }
        return sign;
    }

    /**
     * MD5 over user id, app identifier, request time in seconds, token, a fixed salt, page and
     * MAC, in that order, returned in lower case; the server must concatenate the same fields in
     * the same order to match.
     */
    private String getGameSign(Context mContext, String time, int curPage)
    {
        String str = "" + AppKernelManager.currentUser.getAiUserId();
        str += AppUtils.getAppIdentifier(mContext);
        str += time;
        str += AppKernelManager.currentUser.getToken();
        str += "YOUR_GAME_SIGN_SALT";
        str += curPage;
        str += ZhiboContext.getMac1();
        byte data[] = str.getBytes();
        str = MD5.md5OfBytes(data);
        str = str.toLowerCase();
        return str;
    }

    /**
     * MD5 over user id, app identifier, a fixed salt, token, MAC and an action name; unlike the
     * type-3 signature it has no time or page and is not lowercased here.
     */
    private String getGameFishSign(Context mContext)
    {
        String str = "" + AppKernelManager.currentUser.getAiUserId();
        str += AppUtils.getAppIdentifier(mContext);
        str += "YOUR_GAME_FISH_SIGN_SALT";
        str += AppKernelManager.currentUser.getToken();
        str += ZhiboContext.getMac1();
        str += "get_game_anchor_list";
        byte data[] = str.getBytes();
        str = MD5.md5OfBytes(data);
        return str;
    }

    /**
     * Same recipe as the type-1 signature but with a different salt and action name.
     */
    private String getOfficeSign(Context mContext)
    {
        String str = "" + AppKernelManager.currentUser.getAiUserId();
        str += AppUtils.getAppIdentifier(mContext);
        str += "YOUR_OFFICE_SIGN_SALT";
        str += AppKernelManager.currentUser.getToken();
        str += ZhiboContext.getMac1();
        str += "get_officialSales_list";

        byte data[] = str.getBytes();
        str = MD5.md5OfBytes(data);
        return str;
    }

    /**
     * 分页增加
     */
    private void increasePageCount(int pid)
    {
        // Called only after a reply with code 1, so a failed or empty-code reply leaves the same
        // page to be requested again.
        if (pid == TYPE_OFFICE)
        {
            mPageOfficial++;
        } else if (pid == TYPE_GAME)
        {
            mPageGame++;
        } else
        {
            mPageGameEx++;
        }

    }

    /**
     * Clears the list for the type; types other than 1 and 2 clear the type-3 list.
     */
    private void resetListInfo(int pid)
    {
        if (pid == TYPE_OFFICE)
        {
            mListOfficial.clear();
        } else if (pid == TYPE_GAME)
        {
            mListGameAnchorInfo.clear();
        } else
        {
            mListGameInfo.clear();
        }
    }

    /**
     * The literals 2 and 1 match TYPE_OFFICE and TYPE_GAME; stores the base URL and restarts
     * paging at 1 for that type.
     */
    private void reset(String strURL, int pid)
    {
        if (pid == 2)
        {
            mPageOfficial = 1;
            mOfficialUrl = strURL;
        } else if (pid == 1)
        {
            mGameUrl = strURL;
            mPageGame = 1;
        } else
        {
            mGameUrlEx = strURL;
            mPageGameEx = 1;
        }
    }

    /**
     * 解析主播列表
     */
    public static List<AnchorInfo> parseAnchorList(String result)
    {
        try
        {
            JSONObject jobject2 = new JSONObject(result);
            int code = jobject2.optInt("code");
            int ret = jobject2.optInt("ret");
            // optInt gives 0 for a missing key, so a reply with no "ret" field passes this check
            // whatever "code" holds.
            if (code == 1 || ret >= 0)
            {
                JSONArray jsonArray = jobject2.getJSONArray("info");
                if (jsonArray != null && jsonArray.length() > 0)
                {
                    List<AnchorInfo> lst = new ArrayList<AnchorInfo>(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        AnchorInfo a = paresAnchor(jsonArray.getJSONObject(i));
                        lst.add(a);
                    }
                    // Returns a new list that is not merged into any stored list; null is returned
                    // for a rejected reply, an empty or missing "info" array, or malformed JSON.
                    return lst;
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 合并列表：保留新旧都有的，加入新的，去掉新列表中没有的
     */
    private void MergeAnchorList(List<AnchorInfo> val, List<AnchorInfo> lst)
    {
        if (val.size() <= 0)
        {
            val.addAll(lst);
        } else
        {
            List<AnchorInfo> removed = new ArrayList<AnchorInfo>(val);
            removed.removeAll(lst);
            addNoDuplicate(val, lst, false);
            val.removeAll(removed);
        }
    }

    /**
     * 按照Anchor.id去重再合并
     */
    private void addNoDuplicate(List<AnchorInfo> val, List<AnchorInfo> lst, boolean isPush)
    {

        for (AnchorInfo newAnchor : lst)
        {
            // Blocked ids are skipped before matching, so they are never added or updated.
            if (mCannotShow.contains(newAnchor.id))
            {
                continue;
            }
            boolean isContain = false;
            for (int i = 0; i < val.size(); i++)
            {
                AnchorInfo oldAnchor = val.get(i);
                // An incoming entry that AnchorInfo.equals matches to a stored one overwrites that
                // entry's fields in place and keeps its position; unmatched entries are appended
                // at the end.
                if (newAnchor.equals(oldAnchor))
                {
                    oldAnchor.set(newAnchor);
                    isContain = true;
                    break;
                }
            }
            if (!isContain)
            {
                val.add(newAnchor);
            }
        }
    }

    /**
     * Builds one AnchorInfo from a JSON object. "id", "name" and the "ip" array are required, and
     * if any is missing the whole entry yields null; other fields fall back to defaults (ret and
     * stype to 1, familyid to 0).
     */
    public static AnchorInfo paresAnchor(JSONObject object)
    {
        AnchorInfo anchor = new AnchorInfo();
        try
        {
            anchor.familyid = object.optInt("familyid", 0);
            anchor.familyname = object.optString("familyname", "");
            anchor.ret = object.optInt("ret", 1);
            anchor.id = object.getLong("id");
            anchor.name = object.getString("name");
            //nick解码
            String mStrNameNosUnparse = URLDecoder.decode(anchor.name);
            anchor.name = mStrNameNosUnparse;
            anchor.title = object.optString("title");
            anchor.aud = object.optInt("aud");
            anchor.phid = object.optInt("phid");
            anchor.roomid = object.optInt("roomid");
            anchor.stype = object.optInt("stype", 1);
            anchor.pos = object.optString("pos");
            anchor.anchorState = object.optInt("anchorState");
            anchor.nobility = object.optInt("nobility");
            anchor.screenType = object.optInt("screenType");
            anchor.gameName = object.optString("gameName");
            anchor.coverid = object.optString("coverid");
            anchor.troopid = object.optInt("troopid");
            anchor.troopname = object.optString("troopname");
            JSONArray jIps = object.getJSONArray("ip");
            anchor.url = object.optString("url");

            anchor.security_url = object.optString("security_url");

            anchor.ip = new ArrayList<AnchorInfo.RoomIp>(jIps.length());
            // Each IP entry is parsed on its own, so a malformed element is logged and skipped
            // while the rest are kept.
            for (int j = 0; j < jIps.length(); j++)
            {
                try
                {
                    AnchorInfo.RoomIp ip = gson.fromJson(jIps.getJSONObject(j).toString(), AnchorInfo.RoomIp.class);
                    anchor.ip.add(ip);
                } catch (JsonSyntaxException e1)
                {
                    UtilLog.log("URL_data_error", e1.getMessage());
                } catch (Exception e1)
                {
                    UtilLog.log(TAG, e1.toString());
                }
            }
            try
            {
                // userInfo and levelInfo are optional: a missing or malformed value is logged and
                // the field stays unset, while the anchor is still returned.
                anchor.userInfo = gson.fromJson(object.getString("userInfo"), UserInfo.Result.class);
            } catch (JsonSyntaxException e1)
            {
                UtilLog.log("URL_data_error", e1.getMessage());
            } catch (Exception e1)
            {
                UtilLog.log(TAG, e1.toString());
            }

            try
            {
                anchor.levelInfo = gson.fromJson(object.getString("levelInfo"), UserLevelInfo.class);
            } catch (JsonSyntaxException e1)
            {
                UtilLog.log("URL_data_error", e1.getMessage());
            } catch (Exception e1)
            {
                UtilLog.log(TAG, e1.toString());
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
        return anchor;
    }

    public List<AnchorInfo> getListOfficialAnchorInfo()
    {
        return mListOfficial;
    }

    public List<AnchorInfo> getListGameInfo()
    {
        return mListGameInfo;
    }

    /**
     * Checks only the type-1 game list.
     */
    public boolean isEmpty()
    {
        return mListGameAnchorInfo == null || mListGameAnchorInfo.size() <= 0;
    }

    /**
     * 判断当前列表是否被屏蔽的主播
     */
    public boolean removeForbbitToShow(List<AnchorInfo> lst)
    {
        // Removes every entry whose id is blocked and returns true if at least one was removed;
        // any exception during the scan ends it early with the result so far.
        boolean result = false;
        if (lst != null)
        {
            Iterator<AnchorInfo> i = lst.iterator();
            try
            {
                while (i.hasNext())
                {
                    AnchorInfo a = i.next();
                    if (getInstance().isFobbitToShow(a.id))
                    {
                        result = true;
                        i.remove();
                    }
                }
            } catch (Exception e)
            {
            }
        }
        return result;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
    }

    public void onSaveInstanceState(Bundle outState)
    {
        if (mListGameAnchorInfo != null)
        {
            mListGameAnchorInfo.size();
        }
    }

    /**
     * 记录当前主播在列表中的位置
     */
    public void loadNextAndPreImage(long aid, int pid)
    {
        try
        {
            List<AnchorInfo> lst = null;
            lst = getAnchorInfos(pid);
            // Sets nCurIndex to the first entry with this id; if none matches, the previous index
            // is kept.
            for (int i = 0; i < lst.size(); i++)
            {
                if (lst.get(i).id == aid)
                {
                    nCurIndex = i;
                    break;
                }
            }
        } catch (Exception e)
        {
        }
    }

}
