/*
 * Fetches the best AVS IP information over HTTP and applies it to the app. Update starts the
 * request, and the listener turns the raw text into an IPInfo in parse and consumes it in onData.
 * onData stores the result in the shared SNetworkInfo singleton and uses its country code to set
 * the language override in MultiLanguageUtil.
 */
package com.brirovio.sina.libcommon.bin;

import com.brirovio.sina.libcommon.info.IPInfo;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.SNetworkInfo;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

/**
 * <p>
 * 作用
 * 获取AVS 最优ip
 */
public class AvsBestIpBin {
    public static final int MSG_AVS_BEST_IP_NET = 800;
    private static final String TAG = "AvsBestIpBin";
    private int nCount = 0;

    /**
     * 更新对应最优IP
     */
    public void Update() {
        nCount = 0;
        IHttpClient.create().setUrl(ZhiboContext.URL_AVS_BEST_IP)
                .setListener(new URLListner<IPInfo>() {
                    @Override
                    public void onData(IPInfo data) {
                        // The result is passed on even when it is null, before the country check
                        // below.
                        SNetworkInfo.getInstance().setIpInfo(data);

                        // 地区判断
                        String countryCode;
                        // With no parsed response, the user's own country code is used instead, so
                        // a language override is still applied.
                        if (data != null) {
                            countryCode = data.getCountry_code();
                        } else {
                            countryCode = MultiLanguageUtil.getInstance().getUserCountryCode();
                        }

                        MultiLanguageUtil.getInstance().setLanguageOverride(countryCode);
                    }

                    @Override
                    public IPInfo parse(String data) {
                        // Any parse exception is printed and becomes a null result, which the null
                        // branch in onData covers.
                        try {
                            return GsonTools.fromJson3(data, IPInfo.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }).execute2();
    }

    public void AvsBestIpData() {

    }
}
