/*
 * Keeps the update host and local directory for downloads and declares a main-thread EventBus
 * handler for EventSgameFile; the constructor does not register it, so it receives events only if
 * a caller registers it.
 */
package cn.valratia.sgame;

import cn.valratia.eventbus.EventSgameFile;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotUpdateDownloader {
    private final String baseUrl;
    private final String localDir;

    public HotUpdateDownloader(String baseUrl, String localDir) {
        this.baseUrl = baseUrl;
        this.localDir = localDir;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownFile(EventSgameFile file) {
        throw null;
    }
}
