/*
 * Wraps one integer screen or action code from the constants below, read back through getType. The
 * values run from 1 to 13 but are not declared in numeric order (OPEN_DRAWER is 3, MY_WALLET 4,
 * HELP 5), so match by constant name, not by position.
 */
package com.brirovio.sina.libcommon.event;

public class EventShowFragment {
    /**
     * 设置主界面
     */
    public static final int SETTING_USERINFO = 1;
    /**
     * 编辑资料
     */
    public static final int SETTING_USEREDIT = 2;
    /**
     * 帮助页测试
     */
    public static final int HELP = 5;
    /**
     * 我的钱包
     */
    public static final int MY_WALLET = 4;
    /**
     * 打开左侧侧滑菜单
     */
    public static final int OPEN_DRAWER = 3;
    /**
     * 价格设置
     */
    public static final int PRICE = 6;
    /**
     * 饰品编辑
     */
    public static final int BEAUTY = 7;
    /**
     * 旧主页面
     */
    public static final int HOME_PAGE_NEW = 8;
    /**
     * 主页面
     */
    public static final int HOME_PAGE_MAIN = 9;
    //我的页面
    public static final int HOME_PAGE_SELF = 10;
    /**
     * 系统消息
     */
    public static final int HOME_PAGE_SYSTEM_MSG = 11;
    /**
     * 发现页面
     */
    public static final int LIVE_HOME_PAGE = 12;

    public static final int LIVE_h5_HOME_PAGE = 13;
    /**
     * Not validated: the constructor stores any int, including codes outside 1 to 13.
     */
    int type;

    public EventShowFragment(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
