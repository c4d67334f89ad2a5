/*
 * Adds nothing to RzDialog beyond passing the context and theme through.
 */
package cn.valratia.zhiboshimingrz;

import android.content.Context;

import cn.valratia.zhiboui.RzDialog;

/**
 * 实名认证前绑定手机号的弹框(手机号 + 短信验证码)
 */
public class RZphoneDia extends RzDialog {
    public RZphoneDia(Context context, int theme) {
        super(context, theme);
    }
}
