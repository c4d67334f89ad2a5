/*
 * Login event carrying an action code and an optional Bundle; action is fixed at construction,
 * while data can come from the two-argument constructor or from setData later.
 */
package cn.valratia.eventbus;

import android.os.Bundle;

/**
 * 登录
 */

public class LoginEvent {

    public static final int ACTION_INPUT_PWD = 0x01;
    public static final int ACTION_INIT_USER_INFO = 0x02;
    private final int action;
    /**
     * Null unless supplied, so receivers should check it before reading.
     */
    private Bundle data;

    public LoginEvent(int action) {
        this.action = action;
    }
    
    public int getAction() {
        return action;
    }

    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    public LoginEvent(int action, Bundle data) {
        this.action = action;
        this.data = data;
    }
}
