/*
 * Builds two requests for ZhiboContext.request, each with the current user's id and token and the
 * MAC value from ZhiboContext. addFavorite sends a hall id to the favorite-room URL and reports
 * through the nested ICallBack. loadCollectedHalls fetches one page of collected halls and passes
 * the raw response string to a ZhiboContext.ICallBack. Both read AppKernelManager.currentUser
 * while building their parameters.
 */
package cn.valratia.zhiboutil;

import android.content.Context;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的房间
 */
public class FavRoom {
    public static void addFavorite(Context context, long hall_id, final ICallBack callback) {
        IHttpClient.Params params = new IHttpClient.Params();
        params.add("user_id", "" + AppKernelManager.currentUser.getAiUserId());
        params.add("hall_id", "" + hall_id);
        params.add("token", AppKernelManager.currentUser.getToken());
        params.add("reg_mac", ZhiboContext.getMac1());
        UtilLog.d("FavRoom", "hall_id: " + hall_id);
        // A network failure only logs here, so the callback is not called in that case.
        ZhiboContext.request(context, ZhiboContext.URL_FAV_ROOM, params, true, new ZhiboContext.ISUrlLisnter() {
            @Override
            public void onFailed(String exception) {
                UtilLog.d("FavRoom fail: " + ZhiboContext.URL_FAV_ROOM, exception);
            }

            @Override
            public void onSuc(boolean isSucc, String result, String otherInfo) {
                UtilLog.d("FavRoom suc: ", ZhiboContext.URL_FAV_ROOM + result);
                // On success the body is parsed as JSON and its "code" is passed with err_code 0.
                // Otherwise the callback gets (false, 0, 0).
                if (isSucc) {
                    try {
                        JSONObject jobj = new JSONObject(result);
                        callback.onResult(true, jobj.getInt("code"), 0);

                    } catch (JSONException e) {
                        // If the body is not JSON or has no int "code", the error is printed and
                        // the callback is never invoked.
                        e.printStackTrace();
                    }
                } else {
                    callback.onResult(false, 0, 0);
                }
            }
        });
    }

    public static void loadCollectedHalls(Context context, int page, final ZhiboContext.ICallBack callback) {
        IHttpClient.Params params = new IHttpClient.Params();
        params.add("user_id", "" + AppKernelManager.currentUser.getAiUserId());
        params.add("token", AppKernelManager.currentUser.getToken());
        params.add("reg_mac", ZhiboContext.getMac1());
        params.add("page", ""+page);
        // The page size is fixed at 20; page is passed through unchanged.
        params.add("perpage", "20");

        ZhiboContext.request(context, ZhiboContext.URL_COLLECT_HALL, params, true, new ZhiboContext.ISUrlLisnter() {
            @Override
            public void onFailed(String exception) {

            }

            @Override
            public void onSuc(boolean isSucc, String result, String otherInfo) {
                // Only a succeeded request reaches the callback, and a null callback is allowed.
                // Failures produce no call at all.
                if (isSucc && callback != null) {
                    callback.OnCallback(result);
                }
            }
        });
    }

    /**
     * Result of addFavorite: result says whether the request succeeded, and code is the server's
     * "code" field. This class always passes 0 for err_code.
     */
    public interface ICallBack {
        /**
         * @param result    请求成功与否
         */
        void onResult(boolean result, int code, int err_code);
    }
}
