/*
 * Event object that carries one account string, set only by its constructor.
 */
package cn.valratia.eventbus;

/**
 * 通知账户更新事件
 */

public class UpdateUserAcount {
    private String account;
    public UpdateUserAcount(String account){
        this.account = account;

    }
}
