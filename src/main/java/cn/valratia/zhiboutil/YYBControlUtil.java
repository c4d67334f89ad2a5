/*
 * Reports whether the app runs under a fixed package name, compared case-insensitively, and holds
 * an always-true permission flag.
 */
package cn.valratia.zhiboutil;

import cn.valratia.activity.custom.MyApplication;

public class YYBControlUtil
{
    private static String cutoffDate = "2016-10-26 00:00:00";

    public static boolean isTalneviaPackage()
    {
       return (0 == MyApplication.application.getBaseContext().getPackageName().compareToIgnoreCase("com.talnevia.live"));

    }

    public static boolean isAllowed()
    {
        return true;
    }
}
