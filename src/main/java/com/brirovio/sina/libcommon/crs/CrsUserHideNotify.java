/*
 * Holds a mode change notice for user uid under message code 5527, with newVal as the new flag;
 * only uid and newVal have getters, and no field is assigned inside this class.
 */
package com.brirovio.sina.libcommon.crs;

import java.util.List;

import norvitec.info.UserIdentityInfo;
import norvitec.info.UserManagerInfo;

/**
 * 隐身获赠模式变更通知(5527)
 *
 */
public class CrsUserHideNotify extends CRSBase {
    public static final int CRS_MSG = 5527;
    private long uid;
    private boolean newVal;
    private String name;
    private List<UserIdentityInfo> identity;
    private List<UserManagerInfo> manage;
    private int pl1;
    private int pl2;
    private int photo;
    private int state;

    public long getUid() {
        return uid;
    }

    public boolean isNewVal() {
        return newVal;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

}
