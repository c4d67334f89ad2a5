/*
 * Starts an APK download and turns its final status into app-level reactions: success posts
 * EventInstallApk on the default EventBus, and failure shows a long toast. Progress callbacks from
 * Downloader arrive off the main thread, so each is relayed through runOnUiThread. Clearing
 * activity after the first final status makes later callbacks return early.
 */
package cn.valratia.zhiboutil.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.widget.Toast;

import cn.valratia.eventbus.EventInstallApk;

import com.talnevia.live.R;

import org.greenrobot.eventbus.EventBus;

public class DownManager {
    private Downloader downloader;
    private Downloader.Listener listener;
    private Activity activity;

    public DownManager(Activity activity) {
        this.activity = activity;
    }

    public void startDownload(String title, String description, String downUrl) {
        downloader = new Downloader(activity, title, description);
        downloader.enqueue(downUrl);
        // The listener is attached after enqueue, and any progress reported before setListener is
        // skipped by Downloader's null check.
        listener = new Downloader.Listener() {
            @Override
            public void onProgress(int status, final int progress) {
                final Activity host = activity;
                if (host == null) {
                    return;
                }
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread because an earlier queued runnable may
                        // already have cleared it, so the success or failure action runs at most
                        // once.
                        if (activity == null) {
                            return;
                        }
                        switch (status) {
                            case DownloadManager.STATUS_SUCCESSFUL:
                                EventBus.getDefault().post(new EventInstallApk());
                                activity = null;
                                break;
                            case DownloadManager.STATUS_FAILED:
                                Toast.makeText(activity, activity.getString(R.string.load_lose), Toast.LENGTH_LONG).show();
                                activity = null;
                                break;
                        }
                    }
                });
            }
        };
        downloader.setListener(listener);
    }
}
