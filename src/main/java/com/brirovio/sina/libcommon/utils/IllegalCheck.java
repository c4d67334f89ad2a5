/*
 * Downloads a word-list file into the app's data directory and loads it into the kernel held by
 * AppKernelManager. ensureWordFile starts a background thread that calls download, but only when
 * the file is missing. download saves the file under a fixed name, sets the shared ready flag from
 * the outcome and, on success, passes the file to loadWordFile. loadWordFile needs the file to
 * exist, creates a kernel instance, then loads the file, and reports true only when the kernel
 * returns 0.
 */
package com.brirovio.sina.libcommon.utils;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.web.IFileListner;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.io.File;

public class IllegalCheck {
    /**
     * Set lazily by download or ensureWordFile, always to the data directory plus the same file
     * name that download passes to the HTTP client, so both refer to one file.
     */
    static String filePath;
    /**
     * Starts false and is written only by the download callbacks: true on success, false on
     * failure.
     */
    static boolean ready;

    public static void download() {
        if(filePath == null){
            filePath = Settings.dataDir + "/Word_410.ucw";
        }
        IHttpClient.create().download(ZhiboContext.kw_url(), Settings.dataDir, "Word_410.ucw", new IFileListner() {
            @Override public void onProgress(float frac) {}

            @Override
            public void onFailure() {
                ready = false;
            }

            @Override
            public void onSuccess(String path) {
                ready = true;
                loadWordFile(filePath);
            }
        });
    }

    public static boolean loadWordFile(String path){
        File id = new File(path);
        if(id.exists()){
            // A fresh kernel instance is created before each load, so calling loadWordFile again
            // repeats both steps.
            AppKernelManager.kBaseKernel.createInstance();
            int result = AppKernelManager.kBaseKernel.loadInternetFile(id.getAbsolutePath());
            return result == 0;
        }else{
            return false;
        }
    }

    /**
     * download the word file from internet, if not exists
     *
     */
    public static void ensureWordFile(){
        if(filePath == null){
            filePath = Settings.dataDir + "/Word_410.ucw";
        }
        File id = new File(filePath);
        // When the file is already on disk nothing is fetched, so an existing copy is never
        // refreshed here.
        if(!id.exists()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    IllegalCheck.download();
                }
            }).start();
        }
    }
}
