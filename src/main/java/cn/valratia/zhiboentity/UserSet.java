/*
 * Keeps a process-wide cache of user profiles and user levels keyed by user id, fills it from HTTP
 * requests, and submits edits to the signed-in user's profile. Callers get the one shared instance
 * from instatnce(). loadUserInfo and loadUserLevel answer from the maps first and request only the
 * ids that are missing; each parsed response is both stored and passed to the listener. Every
 * request carries the local user's id, token and the device MAC from
 * AppKernelManager.localUserInfo and ZhiboContext, so that user must be set before these calls.
 * editUserInfo is static, shows a progress dialog while its request runs, and on success writes
 * the returned values back into the local user and notifies LogicCenter and the nickname listener.
 */
package cn.valratia.zhiboentity;

import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import android.content.Context;

import cn.valratia.manager.AppKernelManager;
import cn.valratia.zhibo.LogicCenter;
import cn.valratia.zhiboui.LiveProgressDialog;
import com.brirovio.sina.libcommon.utils.UtilLog;
import cn.valratia.zhiboutil.ZhiboUIUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserSet {

    /**
     * Sex codes sent as user_sex; getGender yields the same strings, "1" for a woman and "0"
     * otherwise.
     */
    public static final String MALE = "0";
    public static final String FEMAlE = "1";

    private static UserSet sUserSet = null;
    /**
     * Profile cache keyed by user id; entries are added by setUserInfo and by info responses, and
     * are removed only by neadtoRelaod.
     */
    private Map<Long, UserInfo> mapUser = null;
    /**
     * Level cache keyed by user id; filled by setUserLeveInfo and level responses and never
     * cleared in this class.
     */
    private Map<Long, UserLevelInfo> mapUserLevel = null;
    private UserAcountInfo curUserAcount = null;
    /**
     * Static, so one nickname listener is shared by all callers and replaced by each
     * setOnNiChengEditOkListener call; editUserInfo notifies it.
     */
    private static onNiChengEditOkListener MyonNiChengEditOkListener;


    private UserSet() {
        mapUser = new HashMap<Long, UserInfo>();
        mapUserLevel = new HashMap<Long, UserLevelInfo>();
        curUserAcount = new UserAcountInfo();
    }

    public UserAcountInfo getCurUserAcount() {
        return curUserAcount;
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static UserSet instatnce() {
        if (sUserSet == null) {
            sUserSet = new UserSet();
        }
        return sUserSet;
    }

    /**
     * Drops the cached profile when its photo_num differs from photoNum, so the next loadUserInfo
     * fetches it again; e.g. cached photo_num "3" with photoNum 4 removes the entry. photo_num is
     * parsed with Integer.valueOf, so a non-numeric value throws NumberFormatException; an id that
     * is not cached is left alone.
     */
    public void neadtoRelaod(long userId, int photoNum){
        if(mapUser.containsKey(userId)&&Integer.valueOf(mapUser.get(userId).data.photo_num)!=photoNum){
            mapUser.remove(userId);
        }
    }

    /**
     * 加载本人账户信息
     *
     * @param ctx
     */
    public void loadAcount(Context ctx) {
        // Both guards return silently and leave the current account data untouched.
        if (curUserAcount == null) {
            return;
        }
        if (AppKernelManager.localUserInfo == null) {
            return;
        }
        // The account is cleared before it is reloaded from the context, and InitCrasReMain runs
        // only after that load.
        curUserAcount.clear();
        curUserAcount.loadUserAcount(ctx);
        curUserAcount.InitCrasReMain(ctx);
    }

    /**
     * 加载用户信息
     *
     * @param nUserId
     * @param lisnter
     */
    public void loadUserInfo(Context ctx, long nUserId, IUserlisnter lisnter) {
        // A cached user is answered synchronously through onUserCheck; only a miss goes to the
        // batch loader, as a one-element list.
        if (onUserCheck(nUserId, lisnter) == false) {
            List<Long> userlist = new ArrayList<Long>(1);
            userlist.add(nUserId);
            loadUserInfo(ctx, userlist, lisnter);
        }
    }

    /**
     * Returns a cached level through the listener unless bForce is set; otherwise it requests the
     * level of nUserId. A forced request still overwrites the cached entry. The listener hears
     * only of a parsed result: a false success flag, a parse error or a network failure produce no
     * callback.
     */
    public void loadUserLevel(Context ctx, final long nUserId, final IUserLevellisnter lisnter, boolean bForce) {

        if (bForce || onUserLevelCheck(nUserId, lisnter) == false) {
            IHttpClient.Params params = new IHttpClient.Params();
            params.add("user_id", "" + AppKernelManager.localUserInfo.getAiUserId());
            params.add("token", AppKernelManager.localUserInfo.getToken());
            params.add("reg_mac", ZhiboContext.getMac());
            params.add("uid", "" + nUserId);
            // The token is written as *** so its value does not appear in the log line.
            UtilLog.logInfo("URL_GET_USER_LEVEL",
                    "?user_id=" + AppKernelManager.localUserInfo.getAiUserId()
                            + "&token=***"
                            + "&reg_mac=" + ZhiboContext.getMac()
                            + "&uid=" + nUserId);
            ZhiboContext.request(ctx, "https://api.live.example/userinfo/getuserinfo/getlevle.html", params, true, null, new ZhiboContext.IUrlLisnter() {
                @Override
                public void onSuc(boolean loadMore, String res, String reason) {
                    // A false first flag means the server did not report success, so the response
                    // is ignored.
                    if (loadMore == false)
                        return;
                    Gson gson = new Gson();
                    try {
                        JSONObject jsonPass = new JSONObject(res);
                        // The data field is read as a string and then parsed by Gson into a
                        // UserLevelInfo.
                        Object objstr = jsonPass.getString("data");
                        UserLevelInfo info = gson.fromJson(objstr.toString(), UserLevelInfo.class);
                        mapUserLevel.put(nUserId, info);
                        if (lisnter != null) {
                            lisnter.onSuc(info);
                        }
                    } catch (JsonSyntaxException e) {
                        UtilLog.logDebug("URL_data_error", e.getMessage().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(String reason) {

                }
            }, false);
        }

    }

    /**
     * 批量
     *
     * @param userlist
     * @param lisnter
     */
    public void loadUserInfo(final Context ctx, List<Long> userlist, final IUserlisnter lisnter) {
        // Cached ids are answered now; only the misses remain to be requested.
        userlist = onUserCheck50(userlist, lisnter);
        if (userlist.size() > 0) {
            // Lists over 50 ids are split into requests of at most 49 ids: with 120 misses, i runs
            // 0, 49, 98 and the slices are 0-49, 49-98 and 98-120 (49, 49 and 22 ids). A list of 1
            // to 50 ids goes in one request, and an empty list sends nothing.
            if (userlist.size() > 50) {
                int iLen = userlist.size();
                for (int i = 0, increase = 0; i < iLen; i = i + increase) {
                    increase = iLen - i;
                    increase = increase > 49 ? 49 : increase; //一次最多49个去请求
                    // subList returns views of the filtered list, which this method does not
                    // change afterwards, so the callbacks can still iterate them.
                    loadUser50Max(ctx, userlist.subList(i, i + increase), lisnter);
                }
            } else {
                loadUser50Max(ctx, userlist, lisnter);
            }
        }
    }

    /**
     * Requests profiles for one batch and, for each id found in the response, caches and reports
     * it; ids absent from the data object get no callback.
     */
    private void loadUser50Max(final Context ctx, final List<Long> userlist, final IUserlisnter lisnter) {
        StringBuffer userids = new StringBuffer();
        // The uid parameter is each id followed by a comma, so ids 7 and 9 become "7,9,".
        for (Long i : userlist) {
            userids.append(i.toString() + ",");
        }

        IHttpClient.Params params = new IHttpClient.Params();
        params.add("user_id", "" + AppKernelManager.localUserInfo.getAiUserId());
        params.add("token", AppKernelManager.localUserInfo.getToken());
        params.add("reg_mac", ZhiboContext.getMac());
        params.add("uid", userids.toString());
        UtilLog.logInfo("URL_GET_USERINFO_50",
                "https://api.live.example/userinfo/getuserinfo/info.html" +
                        "?user_id=" + AppKernelManager.localUserInfo.getAiUserId() +
                        "&token=***" +
                        "&reg_mac=" + ZhiboContext.getMac() +
                        "&uid=" + userids.toString());

        ZhiboContext.request(ctx, "https://api.live.example/userinfo/getuserinfo/info.html", params, true, null, new ZhiboContext.IUrlLisnter() {
            @Override
            public void onSuc(boolean loadMore, String res, String reason) {
                if (loadMore) {
                    Gson gson = new Gson();
                    try {
                        JSONObject jsonPass = new JSONObject(res);
                        JSONObject jsonData = jsonPass.getJSONObject("data");
                        for (Long i : userlist) {
                            // The data object is keyed by the id as a string; an id listed twice
                            // is looked up and reported twice.
                            if (jsonData.has("" + i)) {
                                String infor = jsonData.getString("" + i);
                                UserInfo info = new UserInfo();
                                info.data = gson.fromJson(infor, UserInfo.Result.class);
                                // The cache key comes from the returned user_id, not from the
                                // requested id.
                                mapUser.put(Long.valueOf(info.data.user_id), info);
                                if (lisnter != null) {
                                    lisnter.onSuc(info);
                                }
                            }
                        }

                    } catch (JsonSyntaxException e) {
                        // Reached on a malformed data field or entry; entries handled before the
                        // error stay cached and reported, and the rest are skipped.
                        UtilLog.logDebug("URL_data_error", e.getMessage().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // A false success flag passes the raw response body to onStateError.
                    if (lisnter != null) {
                        lisnter.onStateError(res);
                    }
                }

            }

            @Override
            public void onFailed(String reason) {
                UtilLog.logInfo("URL_GET_USERINFO_50", reason);
            }
        }, false);
    }


    public UserInfo getUserInfoById(long userId) {
        return mapUser.get(userId);
    }

    /**
     * Reports a cached profile to the listener and returns true; on a miss it returns false
     * without calling the listener.
     */
    private boolean onUserCheck(long nUserId, IUserlisnter lisnter) {
        boolean ret = false;
        if (mapUser.containsKey(nUserId)) {
            if (lisnter != null) {
                lisnter.onSuc(mapUser.get(nUserId));
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Splits lList into hits, reported to the listener in list order, and misses, returned in a
     * new list in the same order.
     */
    private List<Long> onUserCheck50(List<Long> lList, IUserlisnter lisnter) {
        List<Long> userlist = new ArrayList<Long>();
        for (Long i : lList) {
            if (mapUser.containsKey(i)) {
                if (lisnter != null) {
                    lisnter.onSuc(mapUser.get(i));
                }
            } else {
                userlist.add(i);
            }
        }
        return userlist;
    }

    private boolean onUserLevelCheck(long nUserId, IUserLevellisnter lisnter) {
        boolean ret = false;
        if (mapUserLevel.containsKey(nUserId)) {
            if (lisnter != null) {
                lisnter.onSuc(mapUserLevel.get(nUserId));
            }
            ret = true;
        }
        return ret;
    }


    /**
     * Replaces any cached profile for nUserId with Info as given.
     */
    public void setUserInfo(long nUserId, UserInfo Info) {
        mapUser.put(nUserId, Info);
    }

    public void setUserLeveInfo(long nUserId, UserLevelInfo Info) {
        mapUserLevel.put(nUserId, Info);
    }

    /**
     * Callbacks for profile loads: onSuc can fire once per user, synchronously for cached ids and
     * later from each response; onStateError receives the response body when a batch request is
     * not successful.
     */
    public interface IUserlisnter {
        /**
         * 获取用户信息
         *
         * @param info 用户vo
         */
        void onSuc(UserInfo info);

        void onStateError(String info);
    }

    public interface IUserLevellisnter {
        void onSuc(UserLevelInfo info);
    }

    /**
     * Same as the full editUserInfo with no completion callback.
     */
    public static void editUserInfo(final String sex, final String nick_nm,
                                    final String user_birth,final String user_intro, final Context context,final String token) {
       editUserInfo(sex, nick_nm, user_birth, user_intro, context, null, token);
    }

    public interface IOnEditSuc{
        public void onSuc();
    }
    private static LiveProgressDialog mLiveProgressDialog;

    /**
     * Shows a progress dialog, posts the edited fields, and dismisses the dialog in both the
     * success and failure callbacks; the dialog sits in a static field so those callbacks can
     * reach it.
     */
    public static void editUserInfo(final String sex, final String nick_nm,
                                    final String user_birth,final String user_intro, final Context context,
                                    final IOnEditSuc iOnEditSuc,final String token) {
        mLiveProgressDialog=new LiveProgressDialog(context);
        ZhiboUIUtils.showDialog(mLiveProgressDialog);
        IHttpClient.Params params = new IHttpClient.Params();
        params.add("reg_mac", ZhiboContext.getMac());
        params.add("user_id", String.valueOf(AppKernelManager.localUserInfo.getAiUserId()));
        params.add("user_sex", sex);
        // The nickname and intro are URL-encoded with URLEncoder before being added; sex, birth
        // date and token are sent as given.
        params.add("nick_nm", URLEncoder.encode(nick_nm));
        params.add("token",token);
        params.add("user_birth", user_birth);
        params.add("user_intro", URLEncoder.encode(user_intro));
        UtilLog.logInfo("editUserInfo", "https://api.live.example/userinfo/editinfo.html" +
                "?reg_mac=" + ZhiboContext.getMac() +
                "&user_id=" + String.valueOf(AppKernelManager.localUserInfo.getAiUserId()) +
                "&user_sex=" + sex +
                "&nick_nm=" + URLEncoder.encode(nick_nm) +
                "&token=***" +
                "&user_birth=" + user_birth +
                "&user_intro=" + AppKernelManager.localUserInfo.getQianMing());
        ZhiboContext.request(context, "https://api.live.example/userinfo/editinfo.html", params, true, new ZhiboContext.IUrlLisnter() {
            @Override
            public void onSuc(boolean loadMore, String res, String reason) {
                ZhiboUIUtils.dismissDialog(mLiveProgressDialog);
                if (loadMore) {
                    UtilLog.logInfo("editUserInfo", res);
                    Gson gson = new Gson();
                    ShowLoginInfo loginInfo = null;
                    try {
                        // A JsonSyntaxException leaves loginInfo null; the local user is then left
                        // unchanged, state stays false, and LogicCenter.UpdateUserInfo is still
                        // called with null.
                        loginInfo = gson.fromJson(res, ShowLoginInfo.class);
                    } catch (JsonSyntaxException e) {
                        UtilLog.logDebug("URL_data_error", e.getMessage().toString());
                    }
                    boolean state = false;
                    if (loginInfo != null) {
                        // On a parsed response the nickname, birthday and sex from data.info are
                        // copied into the local user before LogicCenter is told.
                        AppKernelManager.localUserInfo.setApszNickName(loginInfo.data.info.nick_nm);
                        AppKernelManager.localUserInfo.setBirthdayDay(loginInfo.data.info.user_birth);
                        //男生为0时成立
                        AppKernelManager.localUserInfo.setMbSex(!loginInfo.data.info.user_sex.equals(MALE));
                        // state is true only when data.info.state is exactly "1".
                        state = "1".equals(loginInfo.data.info.state);
                    }
                    LogicCenter.UpdateUserInfo(loginInfo, state, AppKernelManager.localUserInfo.getSignType());

                    // The nickname listener fires only when a response was parsed; iOnEditSuc
                    // fires on every successful response, parsed or not.
                    if(MyonNiChengEditOkListener!=null&&loginInfo!=null){
                        MyonNiChengEditOkListener.onEditOk(loginInfo.data.info.nick_nm);
                    }

                    if(iOnEditSuc!=null){
                        iOnEditSuc.onSuc();
                    }
                } else {
                    // A false success flag shows the response text itself as a toast.
                    ZhiboUIUtils.showToast(context, res);
                }
            }

            @Override
            public void onFailed(String reason) {
                ZhiboUIUtils.dismissDialog(mLiveProgressDialog);
                ZhiboUIUtils.showToast(context,"网络连接错误");
                UtilLog.logInfo("userinfo", reason);
            }
        });
    }

    /**
     * Maps a woman to FEMAlE ("1") and anyone else to MALE ("0").
     */
    public static String getGender(boolean isWoman) {
        return isWoman ? "1" : "0";
    }

    public static void setOnNiChengEditOkListener(onNiChengEditOkListener onNiChengEditOkListener) {
        MyonNiChengEditOkListener = onNiChengEditOkListener;
    }

    public static onNiChengEditOkListener getOnNiChengEditOkListener() {
        return MyonNiChengEditOkListener;
    }
    public interface onNiChengEditOkListener {
        public void onEditOk(String nickName);
    }
}
