/*
 * Maps WeChat Pay result codes to localized messages, which are read from the application's string
 * resources once.
 */
package cn.valratia.zhibopay;

import cn.valratia.activity.custom.MyApplication;

import com.talnevia.live.R;

public class WeixinPay {

    public static final int WEIXIN_PAY_RESULT = 3;

    /**
     * Built at class initialization, so MyApplication.application must already be set when this
     * class is first used.
     */
    private static final String[] messages = new String[]{
            MyApplication.application.getString(R.string.wx_pay_suc),
            MyApplication.application.getString(R.string.wx_pay_failed),
            MyApplication.application.getString(R.string.wx_pay_canceled),
            MyApplication.application.getString(R.string.wx_pay_failed)
    };

    // 返回码 0、-1、-2 取反后作为下标,其余按失败处理
    public static String getResultMessage(int $error_code) {
        // -2 becomes 2 (canceled), 0 stays 0 (success), 1 becomes -1 and -5 becomes 5, and both of
        // those fall to index 3 (failed).
        $error_code = 0 - $error_code;
        if ($error_code < 0 || $error_code > 2) {
            $error_code = 3;
        }
        return messages[$error_code];
    }

}
