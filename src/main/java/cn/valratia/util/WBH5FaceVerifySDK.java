package cn.valratia.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Face check of the real-name page: when the H5 page asks for a "video/webank" file, the camera
 * records a video and hands it back to the page.
 */
public class WBH5FaceVerifySDK {
    private static final int VIDEO_REQUEST = 0x11;
    private static final WBH5FaceVerifySDK instance = new WBH5FaceVerifySDK();

    private ValueCallback<Uri[]> filePathCallback;

    public static WBH5FaceVerifySDK getInstance() {
        return instance;
    }

    /**
     * @return true when the request was the face check's and the camera was started
     */
    public boolean receiveFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, Activity activity,
                                      WebChromeClient.FileChooserParams fileChooserParams) {
        String[] types = fileChooserParams == null ? null : fileChooserParams.getAcceptTypes();
        // A request without accept types is an ordinary file request; false leaves it to the
        // normal chooser.
        if (types == null) {
            return false;
        }
        for (String type : types) {
            if ("video/webank".equals(type)) {
                // The page's callback is kept until the video comes back; a later face request
                // replaces it.
                this.filePathCallback = filePathCallback;
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // Asks the camera app for the front lens; a camera app may ignore this extra.
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                activity.startActivityForResult(intent, VIDEO_REQUEST);
                return true;
            }
        }
        return false;
    }

    /**
     * @return true when the result was the recorded face video's; it then goes to the page
     */
    public boolean receiveActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != VIDEO_REQUEST || filePathCallback == null) {
            return false;
        }
        Uri uri = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
        // A cancel or empty result still answers, with null; the WebView expects one answer for
        // every request.
        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        // Cleared so a later result cannot answer the same request twice.
        filePathCallback = null;
        return true;
    }
}
