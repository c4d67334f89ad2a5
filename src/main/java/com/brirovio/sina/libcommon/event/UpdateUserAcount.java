/*
 * Stores an account string, given at construction, in a private field.
 */
package com.brirovio.sina.libcommon.event;

public class UpdateUserAcount {
    private String account;
    public UpdateUserAcount(String account){
        this.account = account;
    }


}
