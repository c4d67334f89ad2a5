/*
 * Wraps the system DownloadManager for a single download into the public Downloads directory. The
 * constructor picks a timestamped file name and registers a completion receiver, and enqueue
 * submits the request and registers a content observer. Each observer change and the matching
 * completion broadcast run updateProgress, which queries this download's row and passes its status
 * and percent to the listener. On the completion broadcast for this id, both the receiver and the
 * observer are unregistered.
 */
package cn.valratia.zhiboutil.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.webkit.MimeTypeMap;

import java.io.File;

public class Downloader {

    public static final Uri downloadsUri = Uri.parse("content://downloads/my_downloads");
    public static final File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    /**
     * Static, and rewritten by every constructor to "app_" plus currentTimeMillis plus ".apk", so
     * it holds the name chosen by the most recently created Downloader.
     */
    public static String apkName = "valratia.apk";
    private final DownloadChangeObserver changeObserver;
    private final DownloadManager downloadManager;
    private final CompleteReceiver completeReceiver;
    private final String description;
    private final Context context;
    private final String title;
    /**
     * Stays 0 until enqueue stores the id returned by DownloadManager; updateProgress and the
     * receiver both filter on it.
     */
    private long downloadId = 0;
    private Listener listener;
    DownloadManager.Request request;

    public Downloader(Context context, String title, String description) {
        this.context = context;
        this.title = title;
        this.description = description;
        apkName = "app_" + System.currentTimeMillis() + ".apk";
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        completeReceiver = new CompleteReceiver();
        context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // With a null Handler, onChange is delivered on a binder thread rather than the main
        // thread, so listeners must switch threads before touching UI.
        changeObserver = new DownloadChangeObserver(null);
    }

    private void updateProgress() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null && cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int reason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            int title0 = cursor.getColumnIndex(DownloadManager.COLUMN_TITLE);
            int size = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int downingSize = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

            String title = cursor.getString(title0);
            int fileSize = cursor.getInt(size);
            int bytesDL = cursor.getInt(downingSize);
            int reasonCode = cursor.getInt(reason);
            // Example: 512000 of 2048000 bytes gives 0.25 * 100 = 25. While the total is 0, float
            // division gives NaN or Infinity, which the int cast turns into 0 or
            // Integer.MAX_VALUE.
            int progress = (int) (((float) bytesDL / fileSize) * 100);
            if (listener != null) listener.onProgress(status, progress);
            // A failed download is removed from DownloadManager only after the listener has seen
            // the failure status.
            if (status == DownloadManager.STATUS_FAILED) {
                downloadManager.remove(downloadId);
            }
        }
        if (cursor != null) cursor.close();
    }

    public void enqueue(String url) {
        request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(description);
        request.setVisibleInDownloadsUi(false);      //invisible
        downloadDir.mkdirs();
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);

        String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);

        // The observer is registered only after the id is stored, since updateProgress filters on
        // it; passing true for descendants also covers each download's own row URI under
        // downloadsUri.
        downloadId = downloadManager.enqueue(request);

        //set observer monitoring Download progress
        context.getContentResolver().registerContentObserver(downloadsUri, true, changeObserver);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        public void onProgress(int status, int progress);
    }

    private class DownloadChangeObserver extends ContentObserver {
        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateProgress();
        }
    }

    private class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            // Completion broadcasts for other downloads are ignored. For this one, the receiver
            // unregisters itself before a final updateProgress reports the end status.
            if (id == downloadId) {
                context.unregisterReceiver(completeReceiver);
                updateProgress();
                Downloader.this.context.getContentResolver().unregisterContentObserver(changeObserver);
            }
        }
    }
}
