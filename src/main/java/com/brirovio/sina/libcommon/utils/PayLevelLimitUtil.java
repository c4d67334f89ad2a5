/*
 * Utilities for pay-related web content. removeFilteredBanners prunes banner entries in place,
 * using isPayLevelLimited for entries that link to the pay page. buildQueryParams concatenates
 * user, app and device values into a query string. isPayLevelLimited compares a switch-supplied
 * base and level threshold with the current user's consumption level.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.zhiboentity.WebHuoDongBannerInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PayLevelLimitUtil {

    /**
     * Removes an entry that links to the pay page while the user is limited, and any entry with
     * client_type 1. An entry with an empty pageurl is kept whatever its client_type.
     * Iterator.remove allows the list to shrink during the walk.
     */
    public static void removeFilteredBanners(WebHuoDongBannerInfo bannerInfo) {
        if (bannerInfo.info == null) return;

        for (Iterator<WebHuoDongBannerInfo.HuoDongInfo> iterator = bannerInfo.info.iterator(); iterator.hasNext();) {
            WebHuoDongBannerInfo.HuoDongInfo info = iterator.next();
            if (TextUtils.isEmpty(info.pageurl)) continue;

            String url = info.pageurl;
            // 包含支付链接，且命中消费级别限制直接删除
            if (url.contains("userinfo/pay.html") && isPayLevelLimited()) {
                iterator.remove();
            } else if (info.client_type == 1) {
                iterator.remove();
            }
        }
    }

    /**
     * Values are appended without URL encoding; return_url and client are sent empty, and qid
     * fills both qid and channel_id.
     */
    public static String buildQueryParams(Context mContext, int hallId) {
        String qid = UtilManager.getInstance().getUserInfo(mContext).getQid();
        return "?" +
                "return_url=" +
                "&hall_id=" + hallId +
                "&app_name=" + AppUtils.getAppName(mContext) +
                "&user_version=" + ZhiboContext.getVersion(mContext) +
                "&qid=" + qid +
                "&sqid=0" +
                "&cp_id=" + ZhiboContext.PID +
                "&client=" +
                "&unique_id=" + AppUtils.getUniqueId(mContext) +
                "&channel_id=" + qid +
                //固定货币单位
                "&currency=IDR";
    }

    /**
     * 命中行为动态化消费级别进行限制
     */
    public static boolean isPayLevelLimited() {
        try {
            String limitJson = UtilSwitch.getInstance().getPayLevelLimit();
            if (TextUtils.isEmpty(limitJson)) return false;

            JSONObject jsonObject = new JSONObject(limitJson);
            // Encodes base*100+level so a single comparison orders by base first, with missing
            // keys defaulting to 1. For example, limit 2/5 gives 205 and a user at 1/99 gives 199,
            // so the user is limited.
            int limitLevValue = jsonObject.optInt("base", 1) * 100 + jsonObject.optInt("level", 1);
            int currentLevValue = AppKernelManager.currentUser.getUserLevelInfo().consumebase * 100 + AppKernelManager.currentUser.getUserLevelInfo().consumelevle;
            if (limitLevValue > currentLevValue) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
