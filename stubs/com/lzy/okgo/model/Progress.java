/* Stand-in for okgo's download progress (see com/lzy/okgo/OkGo.java). */
package com.lzy.okgo.model;

public class Progress {
    public long totalSize;
    public long currentSize;
    /** currentSize / totalSize, 0 while the size is unknown. */
    public float fraction;
}
