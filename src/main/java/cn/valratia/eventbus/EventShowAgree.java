/*
 * Wraps one int code, expected to be one of the four constants, which receivers read through
 * getCode; the constructor does not check it.
 */
package cn.valratia.eventbus;

/**
 * 同意秀消息及待弹出的延时消息。
 */

public class EventShowAgree {
    public static final int SHOW_AGREE = 10;//显示同意秀
    public static final int SHOW_AGREE_TWICE = 11;//第二次显示同意秀
    public static final int KILL_APP = 12;//强制关闭app
    public static final int AGREE_SURE = 13;//确认了同意秀

    private int code;

    public EventShowAgree(int whatCode) {
        code = whatCode;
    }

    public int getCode() {
        return code;
    }
}
