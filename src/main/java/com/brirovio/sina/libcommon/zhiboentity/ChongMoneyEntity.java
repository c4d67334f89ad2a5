package com.brirovio.sina.libcommon.zhiboentity;

import java.io.Serializable;

/** A recharge order as the pay server answers it: the pay type and what that pay type needs. */
public class ChongMoneyEntity implements Serializable {
    public String code;
    public String msg;
    public String pay_type;
    public String pay_token;
    public String order_id;
    public String data;
    public String info;
    // WeChat app pay
    public String appId;
    public String partnerId;
    public String prepayId;
    /**
     * Holds WeChat's "package" value, since package is a Java keyword.
     */
    public String packages;
    public String nonceStr;
    public String timeStamp;
    public String paySign;
    // WeChat mini program pay
    public String app_id;
    public String prepay_id;
    public String original_id;
}
