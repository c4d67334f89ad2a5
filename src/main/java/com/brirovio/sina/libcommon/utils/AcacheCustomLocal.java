/*
 * Reads and writes the family id in the app's ACache store under the key "myFamilyid". When the
 * cache has nothing, a load falls back to the current user held by AppKernelManager and writes
 * that id into the cache.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

public class AcacheCustomLocal
{

    /**
     * 从acache中加载家族Id
     * 
     * @param context
     * @return 家族id，缓存和当前用户都没有时为null
     */
    public static String loadFamilyId(Context context)
    {
        String familyid = getACache(context).getString("myFamilyid");
        UtilLog.d("acache", "familyid========" + familyid);
        if (familyid == null)
        {
            if (AppKernelManager.currentUser == null || AppKernelManager.currentUser.getFamilyId() == null)
            {
                return null;
            }
            else
            {
                // Writes the user's id back, so later loads can read it from the cache instead of
                // from currentUser.
                saveFamilyId(context,AppKernelManager.currentUser.getFamilyId());
                return AppKernelManager.currentUser.getFamilyId();
            }
        }
        return familyid;
    }

    /**
     * 保存家族id
     * 
     * @param context
     * @param familyId
     */
    public static void saveFamilyId(Context context, String familyId) {
        // Null, empty, or the text "null" in any case is stored as "0", so a later load gets "0"
        // rather than falling back to currentUser.
        if (familyId == null||"".equals(familyId)||"null".equalsIgnoreCase(familyId)) {
            familyId ="0";
        }
        getACache(context).put("myFamilyid", familyId);
    }

    public static ACache getACache(Context context)
    {
        return ACache.get(context);
    }
}
