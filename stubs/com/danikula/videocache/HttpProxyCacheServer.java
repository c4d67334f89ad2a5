// Stand-in for the video cache library's local caching proxy (not served by any registry here).
// It keeps no cache: getProxyUrl hands the original address back, so the player streams directly.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
