/*
 * Sets up hot updating: start stores the local directory and creates a HotUpdateDownloader aimed
 * at the update host. It then registers this object on the default EventBus, so onUpdateSuc
 * receives EventHotUpdateState posts on the main thread.
 */
package cn.valratia.sgame;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.eventbus.EventHotUpdateState;

import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.DomainCheck;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotUpdate {
    private final static String BASE_URL = DomainCheck.onBaseHost("http://gameupdate" + DomainCheck.domainSuffix + "/");
    private static final String indexUrl = BASE_URL + "index.html";
    ACache cache;

    private HotUpdateDownloader downloader;
    private String localDir;

    public void start(String localDir) {
        cache = ACache.get(MyApplication.application);
        this.localDir = localDir;
        downloader = new HotUpdateDownloader(BASE_URL, localDir);
        // EventBus rejects a second registration of the same subscriber, so start is meant to run
        // once per instance.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSuc(EventHotUpdateState update) {
    }
}
