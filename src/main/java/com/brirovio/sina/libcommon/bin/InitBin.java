/*
 * Runs one-time app setup: utilities first, then the database, then caches device and path values
 * in Constant.
 */
package com.brirovio.sina.libcommon.bin;

import android.content.Context;

import com.brirovio.sina.libcommon.dao.DaoManager;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.utils.UtilManager;

public class InitBin {
    public InitBin(){}

    public static void initApp(Context context){
        // Initialized before its getDeviceInfo is called below.
        UtilManager.getInstance().init(context);

        /**
         * 初始化数据库
         */
        DaoManager.getInstance().init(context);
        Constant.androidVersion = UtilManager.getInstance().getDeviceInfo(context).getAndroidVersion();
        // Parent of the files directory, which is the app's private data folder.
        Constant.packagePath = context.getFilesDir().getParent();
    }
}
