/*
 * Login state event; isLoggedIn separates logged in from logged out, and the no-argument
 * constructor means false.
 */
package cn.valratia.eventbus;

/**
 * 登录状态改变，如：登录成功，退出登录
 */

public class EventLoginSuc {
    private boolean isLoggedIn;

    public EventLoginSuc() {
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public EventLoginSuc(boolean isLoggedIn) {
        this.isLoggedIn = isLoggedIn;
    }
}
