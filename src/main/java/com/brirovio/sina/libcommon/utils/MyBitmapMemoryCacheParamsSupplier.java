/*
 * Supplies Fresco's bitmap memory cache limits, sized from the per-app memory class that
 * ActivityManager reports. Each get call recomputes the size and uses it for the total cache, the
 * eviction queue and the largest single entry.
 */
package com.brirovio.sina.libcommon.utils;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class MyBitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {
    private final ActivityManager activityManager;

    public MyBitmapMemoryCacheParamsSupplier(ActivityManager am){
        this.activityManager = am;
    }

    /**
     * Computes the bitmap memory cache size from the app's memory class.
     *
     * @return cache size in bytes
     */
    private int computeCacheSize(){
        // getMemoryClass reports megabytes, so the value is converted to bytes in an int.
        int memClass = activityManager.getMemoryClass() * 1024 * 1024;
        memClass = Math.min(memClass, Integer.MAX_VALUE);
        int cacheSize;
        // Below 32 MB the cache is 4 MB, below 64 MB it is 6 MB, and otherwise it is one eighth of
        // the memory class. For example, 192 MB gives 201326592 / 8 = 25165824 bytes (24 MB).
        if(memClass < 32 * 1024 * 1024){
            cacheSize = 4 * 1024 * 1024;
        }else if(memClass < 64 * 1024 * 1024){
            cacheSize = 6 * 1024 * 1024;
        }else{
            cacheSize = memClass / 8;
        }
        return cacheSize;
    }

    @Override
    public MemoryCacheParams get() {
        int size = computeCacheSize();
        // Fresco's argument order is: maximum cache bytes, maximum cache entries, maximum eviction
        // queue bytes, maximum eviction queue entries, maximum single entry bytes. Both entry
        // counts are fixed at 128.
        return new MemoryCacheParams(
                size,
                128,
                size,
                128,
                size // Max entries size to cache
        );
    }
}
