/*
 * Keeps a process-wide cache of user profiles and user level records keyed by numeric user id,
 * reached through one lazily created shared instance. Lookups first answer from the cache through
 * the caller's listener and send only the missing ids to the server, splitting long id lists into
 * batches and storing each parsed record back into the cache. Single-profile fetches and level
 * fetches follow the same check-then-request path. A fetched profile that belongs to the logged-in
 * user also refreshes fields on AppKernelManager.currentUser. Profile edits post the new values,
 * show a progress dialog during the request and copy the returned data into the current user.
 */
package com.brirovio.sina.libcommon.info;

import cn.valratia.zhiboentity.UserLevelInfo;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import cn.valratia.zhiboentity.ShowLoginInfo;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both maps and the account object are created once in the private constructor and never replaced,
 * so cached data lives as long as the shared instance.
 */
public class UserSet
{
    /**
     * Profile cache filled by setUserInfo and by every parsed server response; entries are removed
     * only by neadtoRelaod.
     */
    private Map<Long, UserInfo> mapUser = null;
    /**
     * Level cache filled by loadUserLevel and setUserLeveInfo; nothing here removes entries from
     * it.
     */
    private Map<Long, UserLevelInfo> mapUserLevel = null;
    private UserAcountInfo curUserAcount = null;
    private static UserSet sUserSet = null;
    /**
     * Shared by every editUserInfo call: each call assigns a new dialog here, and the request
     * callbacks dismiss whatever this field holds when they run.
     */
    private static LiveProgressDialog mLiveProgressDialog;
    private UserSet()
    {
        mapUser = new HashMap<Long, UserInfo>();
        mapUserLevel = new HashMap<Long, UserLevelInfo>();
        curUserAcount = new UserAcountInfo();

    }

    public UserAcountInfo getCurUserAcount()
    {
        return curUserAcount;
    }
    
    /**
     * Works only while a user is logged in; clear runs before loadUserAcount so the reload starts
     * from an emptied account object.
     */
    public void loadAcount(Context context)
    {
        if (curUserAcount != null && AppKernelManager.currentUser != null)
        {
            curUserAcount.clear();
            curUserAcount.loadUserAcount(context);
        }
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static UserSet instatnce()
    {
        if (sUserSet == null)
        {
            sUserSet = new UserSet();
        }
        return sUserSet;
    }

    public UserInfo getUserInfoById(long userid)
    {
        return mapUser.get(userid);
    }

    public void setUserInfo(long userid, UserInfo info)
    {
        mapUser.put(userid, info);
    }

    public static final String FEMAlE = "1";

    public static final String MALE = "0";

    public static String getGender(boolean isMale)
    {
        if (isMale)
        {
            return FEMAlE;
        } else
        {
            return MALE;
        }

    }

    /**
     * Returns without doing anything for a null context or for an activity that is finishing or
     * destroyed, because no dialog can be shown there. The nickname and intro are URL-encoded as
     * UTF-8 before being sent, and the nickname in the response is decoded again before it is
     * stored.
     */
    public static void editUserInfo(final String aszSex, final String aszNickName, final String aszBirthday,
            final String aszQianMin, Context context, final IOnEditSuc listener,
            final String token)
    {
        if (context == null)
        {
            return;
        }
        if (context instanceof Activity)
        {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())
            {
                return;
            }
        }
        mLiveProgressDialog = new LiveProgressDialog(context);
            
        try
        {
            ZhiboUIUtils.showDialog(mLiveProgressDialog);
            
            IHttpClient.Params params = new IHttpClient.Params();
            params.add("reg_mac", ZhiboContext.getMac1());
            params.add("user_id", String.valueOf(AppKernelManager.currentUser.getAiUserId()));
            params.add("user_sex", aszSex);
            params.add("nick_nm", URLEncoder.encode(aszNickName, "UTF-8"));
            params.add("token", token);
            params.add("user_birth", aszBirthday);
            params.add("user_intro", URLEncoder.encode(aszQianMin, "UTF-8"));

            // On code 1 the response is parsed as ShowLoginInfo, and its nickname, birthday and
            // sex are copied into currentUser before LogicCenter.updateLoginInfo runs. Any other
            // code builds a ShowLoginInfo that holds only msg and the code as text, and shows msg
            // as a toast. The listener, when given, receives the result in both cases.
            ZhiboContext.request(context, ZhiboContext.URL_EIDT_INFO, params, true
                    , new ZhiboContext.ISUrlLisnter()
                    {
                        @Override
                        public void onSuc(boolean bReqeustOk, String szResponse, String tag)
                        {
                            ZhiboUIUtils.dismissDialog(mLiveProgressDialog);

                            UtilLog.d("editUserInfo", szResponse);

                            try
                            {
                                JSONObject rJson = new JSONObject(szResponse);
                                int code = rJson.optInt("code");
                                String msg = rJson.optString("msg");
                                ShowLoginInfo loginInfo;

                                if (code == 1)
                                {
                                    loginInfo = GsonTools.fromJson3(szResponse, ShowLoginInfo.class);
                                    loginInfo.data.info.nick_nm = URLDecoder.decode(loginInfo.data.info.nick_nm, "utf8");
                                    AppKernelManager.currentUser.setApszNickName(loginInfo.data.info.nick_nm);
                                    AppKernelManager.currentUser.setBirthdayDay(loginInfo.data.info.user_birth);
                                    // Sex is kept as a boolean that is true for any value other
                                    // than "0"; for example "1" gives true and "0" gives false.
                                    AppKernelManager.currentUser.setMbSex(!(loginInfo.data.info.user_sex.equals("0")));
                                    // The second argument is true only when the returned state
                                    // equals "1".
                                    LogicCenter.updateLoginInfo(loginInfo, "1".equals(loginInfo.data.info.state), AppKernelManager.currentUser.getSignType());
                                } else
                                {
                                    loginInfo = new ShowLoginInfo();
                                    loginInfo.msg = msg;
                                    loginInfo.code = "" + code;
                                    ZhiboUIUtils.showShortToast(context, msg);
                                }

                                if (listener != null)
                                {
                                    listener.onSuc(code, msg, loginInfo);
                                }
                            } catch (Exception e)
                            {
                                // A parse failure here skips the listener call; the dialog was
                                // already dismissed at the top of onSuc.
                                e.printStackTrace();
                                UtilLog.e("URL_data_error", e.getMessage());
                            }
                        }

                        @Override
                        public void onFailed(String tag)
                        {
                            // A network failure only closes the dialog, and the listener gets no
                            // call.
                            ZhiboUIUtils.dismissDialog(mLiveProgressDialog);
                        }
                    });
        } catch (Exception e)
        {
            // Exceptions from encoding or from building the request are printed and then
            // swallowed.
            e.printStackTrace();
        }
    }

    /**
     * Same edit with no listener, so the caller learns of the result only through the toast and
     * the updated currentUser.
     */
    public static void editUserInfo(final String aszSex, final String aszNickName, final String aszBirthday,
            final String aszQianMin, Context context, final String token)
    {
        editUserInfo(aszSex, aszNickName, aszBirthday, aszQianMin, context, null, token);
    }

    /**
     * For a plain listener, onSuc is called once per user found; onStateError receives the raw
     * response text, an error tag or "decode error".
     */
    public interface IUserlisnter
    {
        public void onSuc(UserInfo info);

        public void onStateError(String szMsg);
    }

    /**
     * Listeners of this subtype get whole lists instead of one call per user, both from the cache
     * check and from each network response.
     */
    public interface IUserlisnterMore extends IUserlisnter
    {
        public void onSuc(List<UserInfo> infoLst);
    }

    /**
     * Sends one request for the given ids joined into a comma-separated string with a trailing
     * comma; for example [7, 12] becomes "7,12,". The response's data object is keyed by id text,
     * and ids missing from it are skipped without any callback. Each record found is cached under
     * the user_id read from its own body.
     */
    private void loadUser50Max(Context context, List<Long> uids, final IUserlisnter lisnter)
    {
        StringBuffer sb = new StringBuffer("");
        for (Long run : uids)
        {
            sb.append(run.toString() + ",");
        }
        IHttpClient.Params params = new IHttpClient.Params();

        params.add("user_id", "" + AppKernelManager.currentUser.getAiUserId());
        params.add("token", AppKernelManager.currentUser.getToken());
        params.add("reg_mac", ZhiboContext.getMac1());
        params.add("uid", sb.toString());
        params.add("get_family", "1");
        // A false bOk passes the raw response to onStateError, while a transport failure in
        // onFailed is only logged.
        ZhiboContext.request(context, ZhiboContext.URL_GET_USERINFO_50, params,
                true, null, new ZhiboContext.IUrlLisnter()
                {
                    public void onSuc(boolean bOk, String szResponse, String tag)
                    {
                        if (bOk)
                        {
                            try
                            {
                                UtilLog.d("getuserinfo", szResponse);
                                JSONObject rJson = new JSONObject(szResponse);
                                JSONObject rData = rJson.getJSONObject("data");
                                // With a null listener the method returns after the data object is
                                // read, so nothing from this response is cached.
                                if (lisnter == null)
                                {
                                    return;
                                }
                                if (lisnter instanceof IUserlisnterMore)
                                {
                                    List<UserInfo> resData = new ArrayList<UserInfo>();
                                    // Records are gathered in the order of the requested ids, not
                                    // the order of the JSON keys.
                                    for (Long uid : uids)
                                    {
                                        if (rData.has(uid + ""))
                                        {
                                            String result = rData.getString(uid + "");
                                            UserInfo aUser = new UserInfo();
                                            aUser.data = GsonTools.fromJson3(result, UserInfo.Result.class);
                                            mapUser.put(Long.valueOf(aUser.data.user_id), aUser);
                                            resData.add(aUser);
                                        }
                                    }
                                    ((IUserlisnterMore) lisnter).onSuc(resData);
                                } else
                                {
                                    for (Long uid : uids)
                                    {
                                        if (rData.has(uid + ""))
                                        {
                                            String result = rData.getString(uid + "");
                                            UserInfo aUser = new UserInfo();
                                            aUser.data = GsonTools.fromJson3(result, UserInfo.Result.class);
                                            mapUser.put(Long.valueOf(aUser.data.user_id), aUser);
                                            if (lisnter != null)
                                                lisnter.onSuc(aUser);
                                        }
                                    }
                                }
                            } catch (JsonSyntaxException e)
                            {
                                UtilLog.e("URL_data_error", e.getMessage());
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        } else
                        {
                            if (lisnter != null)
                                lisnter.onStateError(szResponse);
                        }
                    }

                    public void onFailed(String tag)
                    {
                        UtilLog.d("URL_GET_USERINFO_50", tag);
                    }
                }, false);

    }
    
    /**
     * Cached ids are answered at once through onUserCheck50, and only the rest are requested.
     * Lists longer than 50 are cut into chunks of at most 49: 120 ids become requests of 49, 49
     * and 22, while exactly 50 goes as one request. The chunks are subList views of one local list
     * that the callbacks iterate again when responses arrive, and that list is not changed
     * afterward.
     */
    public void loadUserInfo(Context context, List<Long> uids, IUserlisnter lisnter)
    {
        List<Long> nsRequestUids = onUserCheck50(uids, lisnter);
        
        // Returns here when every id was already cached or the input was empty.
        if (nsRequestUids.size() <=0)
            return;
        
        if (nsRequestUids.size() > 50)
        {
            int nIdx = 0;
            int nTotal = nsRequestUids.size();
            do
            {
                int nLeft = nTotal  - nIdx;
                int nReq = nLeft > 49 ? 49 : nLeft;
                List<Long> nsSub = nsRequestUids.subList(nIdx, nIdx + nReq);
                nIdx += nReq;
                loadUser50Max(context, nsSub, lisnter);
                
            } while ((nIdx < nTotal));
        } else
        {
            loadUser50Max(context, nsRequestUids, lisnter);
        }
    }

    /**
     * Time of the previous getUserInfo call in milliseconds, shared across all user ids.
     */
    long nLastGet = 0;
    /**
     * When a cached entry exists and no reload is wanted, it goes to the listener and any
     * exception that listener throws is swallowed. Otherwise the profile is posted for from
     * URL_GET_USERINFO_GUIZU and the whole response is parsed as UserInfo. userID must be numeric
     * text, since Long.valueOf parses it.
     */
    public void getUserInfo(Context context, String userID, boolean isReload,
            final IUserlisnter iistner)
    {
        long nNow = System.currentTimeMillis();   //防止频繁请求
        // A call within 10 ms of the previous one forces isReload off, so a cached entry wins; for
        // example, calls at 1000 and 1005 ms make the second one read the cache if the id is
        // there. The timestamp is updated on every call, including ones served from the cache.
        if ((nNow - nLastGet) < 10)
        {
            isReload = false;
        }
        nLastGet = nNow;
        if (mapUser.containsKey(Long.valueOf(userID)) && !isReload)
        {
            try
            {
                iistner.onSuc(mapUser.get(Long.valueOf(userID)));
            } catch (Exception e)
            {

            }
            return;
        }

        IHttpClient.Params params = new IHttpClient.Params();
        params.add("user_id", "" + AppKernelManager.currentUser.getAiUserId());
        params.add("token", AppKernelManager.currentUser.getToken());
        params.add("reg_mac", ZhiboContext.getMac1());
        params.add("uid", "" + userID);
        String url = ZhiboContext.URL_GET_USERINFO_GUIZU;
        // The token is masked in this log line while the other parameters are written out.
        UtilLog.d("rainbowshow", url + "?user_id=" + AppKernelManager.currentUser.getAiUserId() + "&token=***"
                + "&reg_mac=" + ZhiboContext.getMac1() + "uid=" + userID);
        IHttpClient.create().setUrl(url).setParams(params).setPost(true)
                .setListener(new URLListner<UserInfo>()
                {
                    @Override
                    public void onError(String tag)
                    {
                        super.onError(tag);
                        iistner.onStateError(tag);
                    }

                    @Override
                    public void onData(UserInfo aUser)
                    {
                        // A null value here comes from parse failing, which has already reported
                        // "decode error" to the listener.
                        if (aUser != null)
                        {
                            if (iistner != null)
                            {
                                iistner.onSuc(aUser);
                            }
                            // When the fetched profile is the logged-in user's, its fields are
                            // copied into currentUser; photo_num must be integer text or parseInt
                            // throws.
                            if (AppKernelManager.currentUser.getAiUserId() == Long.valueOf(aUser.data.user_id))
                            {
                                AppKernelManager.currentUser.setManage(aUser.data.manage);
                                AppKernelManager.currentUser.setIdentity(aUser.data.identity);
                                AppKernelManager.currentUser.setAusPhotoNumber(Integer.parseInt(aUser.data.photo_num));
                                AppKernelManager.currentUser.setIs_anchor(aUser.data.is_anchor);
                                AppKernelManager.currentUser.setIs_leader(aUser.data.is_leader);
                                AppKernelManager.currentUser.setCountryCode(aUser.data.country_code);
                                AppKernelManager.currentUser.setFamilyId(aUser.data.family_id+"");
                                AppKernelManager.currentUser.setFamilyName(aUser.data.family_name + "");
                                AppKernelManager.currentUser.setApszNickName(aUser.data.nick_nm);
                                AppKernelManager.currentUser.setExamine(aUser.data.examine);
                                AppKernelManager.currentUser.setQianMing(aUser.data.user_intro);
                                AppKernelManager.currentUser.setBindPhone(aUser.data.phonenumber);
                                AppKernelManager.currentUser.setAvator(aUser.data.avatar);
                            }
                            // The cache is updated after the listener has run, so a lookup from
                            // inside the listener still returns the previous entry.
                            mapUser.put(Long.valueOf(aUser.data.user_id), aUser);
                        }
                    }

                    @Override
                    public UserInfo parse(String szResult)
                    {
                        UtilLog.d("getUserInfo suc", szResult);

                        try
                        {
                            return GsonTools.fromJson3(szResult, UserInfo.class);
                        } catch (JsonSyntaxException e)
                        {
                            UtilLog.e("URL_data_error", e.getMessage());
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        } catch (Exception e)
                        {
                            UtilLog.e("unkown", e.getMessage());
                        }
                        if (iistner != null)
                            iistner.onStateError("decode error");
                        return null;
                    }

                }).execute2();
    }

    /**
     * Returns true and passes the cached profile to the listener when the id is cached; with a
     * null listener it still returns true.
     */
    private boolean onUserCheck(long uid, IUserlisnter lisnter)
    {
        boolean bExist = mapUser.containsKey(uid);
        if (bExist)
        {
            if (lisnter != null)
                lisnter.onSuc(mapUser.get(uid));
            return true;
        }

        return false;
    }

    /**
     * For a plain listener, each cached hit calls onSuc right away; for IUserlisnterMore the hits
     * are sent as one list, which is empty when nothing was cached. Returns the uncached ids in
     * input order, keeping duplicates.
     */
    private List<Long> onUserCheck50(List<Long> uids, IUserlisnter lisnter)
    {
        List<Long> nsRquest  = new ArrayList<Long>();
        if (lisnter instanceof IUserlisnterMore)
        {
            List<UserInfo> resData = new ArrayList<UserInfo>();
            for (Long uid : uids)
            {
                if (mapUser.containsKey(uid))
                {
                    resData.add(mapUser.get(uid));
                }else{
                    nsRquest.add(uid);
                }
            }
            ((IUserlisnterMore) lisnter).onSuc(resData);
        } else
        {
            for (Long uid : uids)
            {
                if (mapUser.containsKey(uid))
                {
                    lisnter.onSuc(mapUser.get(uid));
                }else{
                    nsRquest.add(uid);
                }
            }
        }
        
        return nsRquest;
        
    }
    public interface IUserLevellisnter
    {
        public void onSuc(UserLevelInfo info);
    }

    /**
     * Answers from the cache when possible; otherwise wraps the id in a one-element list for the
     * batch path, whose own cache check then finds nothing and requests it.
     */
    public void loadUserInfo(Context context,long uid,  IUserlisnter lisnter)
    {
        
        if (onUserCheck(uid, lisnter))
           return;
        
        List<Long> uids = new ArrayList<Long>(1);
        uids.add(uid);
        loadUserInfo(context, uids, lisnter);
    }
    
    /**
     * Drops the cached profile when the given photo count differs from the cached photo_num, so
     * the next load fetches it again; for example a cached "3" with nPhotoNum 4 removes the entry,
     * while 3 keeps it.
     */
    public void neadtoRelaod(long uid, int nPhotoNum)
    {
        if (mapUser.containsKey(uid))
        {
            UserInfo info = mapUser.get(uid);
            int isNum  = Integer.valueOf(info.data.photo_num);
            if (isNum != nPhotoNum)
            {
                mapUser.remove(uid);
            }
        }
    }

    private UserLevelInfo getUserLevel(long uid)
    {
        return mapUserLevel.get(uid);
    }

    public void setUserLeveInfo(long uid, UserLevelInfo info)
    {
        mapUserLevel.put(uid, info);
    }

    /**
     * Passes the cached level to the listener when one exists and reports whether it did.
     */
    private boolean onUserLevelCheck(long uid, IUserLevellisnter lisnter)
    {
        boolean bExist = mapUserLevel.containsKey(uid);
        if (bExist)
        {
            lisnter.onSuc(mapUserLevel.get(uid));
        }
        return bExist;
    }

    /**
     * isRefresh true skips the cache. The response's data field is parsed and cached under nUserId
     * before the listener is called; a false bOk or a transport failure ends with no callback.
     */
    public void loadUserLevel(Context context, final long nUserId,
            final IUserLevellisnter lisnter, boolean isRefresh)
    {
        if (!isRefresh)
        {
            if (onUserLevelCheck(nUserId, lisnter))
            {
                return;
            }
        }

        IHttpClient.Params params = new IHttpClient.Params();

        params.add("user_id", "" + AppKernelManager.currentUser.getAiUserId());
        params.add("token", AppKernelManager.currentUser.getToken());
        params.add("reg_mac", ZhiboContext.getMac1());
        params.add("uid", "" + nUserId);
        UtilLog.d("URL_GET_USER_LEVEL", "?user_id=" + AppKernelManager.currentUser.getAiUserId()
                + "&token=***"
                + "&reg_mac=" + ZhiboContext.getMac1()
                + "&uid=" + nUserId);
        ZhiboContext.request(context, ZhiboContext.URL_GET_USER_LEVEL, params, true
                , null, new ZhiboContext.IUrlLisnter()
                {
                    public void onSuc(boolean bOk, String szResponse, String tag)
                    {
                        if (bOk)
                        {
                            try
                            {
                                JSONObject rJson = new JSONObject(szResponse);
                                UserLevelInfo aUser = GsonTools.fromJson3(rJson.getString("data")
                                        , UserLevelInfo.class);
                                mapUserLevel.put(nUserId, aUser);
                                if (lisnter != null)
                                {
                                    lisnter.onSuc(aUser);
                                }
                            } catch (JsonSyntaxException e)
                            {
                                UtilLog.e("URL_data_error", e.getMessage());
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                    }

                    public void onFailed(String tag)
                    {

                    }
                }, false);
    }
    
    /**
     * code is the server's result code, 1 on success; loginInfo is then the parsed response, and
     * otherwise an object holding only msg and the code.
     */
    public interface IOnEditSuc
    {
        void onSuc(int code,String msg,ShowLoginInfo loginInfo);
    }

}
