/*
 * Holds one lazily created shared instance whose init(Context) builds the user DAO; daoUser stays
 * null until init has been called.
 */
package com.brirovio.sina.libcommon.dao;

import android.content.Context;

/**
 * DAO 管理器
 */
public class DaoManager {
    private static DaoManager instance;

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    public void init(Context context) {
        daoUser = new DaoUser(context);
    }

    public DaoUser daoUser;
}
