/*
 * Serializable reply with a code, a message and a list of price and gift-name pairs.
 */
package cn.valratia.zhiboentity;

import java.io.Serializable;
import java.util.List;

public class DanmuMoney implements Serializable {
    public String code;
    public String msg;
    public List<DanmuMoneyInfo> data;

    public class DanmuMoneyInfo{
        public String price;   //对应金额
        public String gift_name;  //礼物名称
    }
}
