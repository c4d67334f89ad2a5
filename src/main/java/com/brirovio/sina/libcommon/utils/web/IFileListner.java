/*
 * Callback for a file download: the final path on success, a failure, or progress.
 */
package com.brirovio.sina.libcommon.utils.web;

public interface IFileListner {
    void onSuccess(String filePath);
    void onFailure();
    void onProgress(float percent);
}
