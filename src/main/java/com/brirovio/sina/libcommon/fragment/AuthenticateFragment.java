package com.brirovio.sina.libcommon.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.FileUtils;
import com.brirovio.sina.libcommon.utils.GetKikatUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.AuthenticateDialog;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.brirovio.sina.libcommon.widget.PhotoDialog;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class AuthenticateFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "AuthenticateFragment";
    private WebView webView;
    private ProgressBar progressBar;
    private TextView titleView;
    /**
     * The file path the camera writes to. onViewCreated sets it from FileUtils.getIconFileName,
     * and the request-1 branch of onActivityResult reads it back.
     */
    private String photoPath;
    /**
     * Kept so that the crop-success branch can dismiss the chooser that started the pick.
     */
    private PhotoDialog photoDialog;
    private LiveProgressDialog loadingDialog;
    /**
     * The decoded crop result. onActivityResult assigns it just before uploadPhoto compresses it
     * on the worker thread.
     */
    private Bitmap photoBitmap;
    /**
     * Chooses how a gallery result is turned into a crop input in onActivityResult.
     */
    boolean kitkatPicker = true;
    private boolean authSucceeded = false;

    /**
     * Needs webView, progressBar, titleView and loadingDialog to be assigned already, because the
     * callbacks installed here use them; onViewCreated assigns them before calling this method.
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);// 不显示webview缩放按钮
        webSettings.setBuiltInZoomControls(true); // 设置支持缩放
        webSettings.setLayoutAlgorithm((WebSettings.LayoutAlgorithm.SINGLE_COLUMN)); // webview自适应屏幕大小
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Blocks HTTP subresources from loading on the HTTPS page.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Exposes this fragment to page scripts under the name local_kingkr_obj.
        webView.addJavascriptInterface(this, "local_kingkr_obj");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Every finished load hides the loading dialog, whether or not onPageStarted
                // showed it.
                ZhiboUIUtils.dismissDialog(loadingDialog);
                if (!s.startsWith("onauthsuc://"))
                    titleView.setText(webView.getTitle());
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                if (!authSucceeded)
                ZhiboUIUtils.showDialog(loadingDialog);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler sslHandler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(getContext().getString(R.string.webview_ssl_verify_fail));
                builder.setPositiveButton(getContext().getString(R.string.webview_ssl_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sslHandler.cancel();
                    }
                });
                builder.setNegativeButton(getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sslHandler.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Reacts only to the release of the Back key: it cancels the pending SSL
                        // load and closes the dialog. Other keys return false, so the dialog
                        // handles them as usual.
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            sslHandler.cancel();
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                authSucceeded = false;
                UtilLog.d(TAG, url);

                if (url.startsWith("photo://")) {
                    photoDialog = new PhotoDialog(getActivity(), -1, new PhotoDialog.PhotoDialogListener() {

                        @Override
                        public void onPhotoSelected(View view) {
                            if (view.getId() == R.id.ll_dia_camera) {
                                File e = new File(photoPath);
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getActivity(), AppUtils.getPackageName(getContext()) + ".fileprovider", e);
                                } else {
                                    uri = Uri.fromFile(e);
                                }
                                // The camera writes the full picture to the output URI, and the
                                // result returns with request code 1.
                                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                intent.putExtra("output", uri);
                                startActivityForResult(intent, 1);
                            } else if (view.getId() == R.id.ll_dia_album) {
                                // Picks any image type from the gallery; the result returns with
                                // request code 2, with the chosen URI in the intent data.
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("image/*");
                                startActivityForResult(intent, 2);
                            }
                        }
                    });
                    photoDialog.show();
                } else if (url.startsWith("onauthsuc://")) {
                    authSucceeded = true;
                    dismissAuthDialog();
                } else {
                    // Ordinary links load in this WebView rather than in an external browser.
                    view.loadUrl(url);
                }
                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The bar is hidden only when progress is exactly 100; any other value shows the
                // bar and updates its progress.
                if (progress == 100) {
                    //进度条不显示
                    progressBar.setVisibility(View.GONE);
                } else {
                    //进度条显示
                    progressBar.setVisibility(View.VISIBLE);
                    //显示当前进度
                    progressBar.setProgress(progress);
                }
            }
        });

        // Reads the signed-in user from AppKernelManager.currentUser. The format string receives
        // uid, token, mac1 and pid in that order, and the result passes through
        // DomainCheck.toHttps before it is loaded.
        long uid = AppKernelManager.currentUser.getAiUserId();
        String token = AppKernelManager.currentUser.getToken();
        String pid = ZhiboContext.PID;
        String mac1 = ZhiboContext.getMac1();
        String url = DomainCheck.toHttps(String.format(ZhiboContext.URL_REAL_NAME_AUTHEN, uid, token, mac1, pid));
        webView.loadUrl(url);
    }


    /**
     * 裁剪所选图片
     */
    private void startCrop(Uri oldUri) {
        // Passes this fragment to PhotoDialog.cropPhotoForFragment, so the crop result comes back
        // to onActivityResult here, which then reads PhotoDialog.tempUri.
        PhotoDialog.cropPhotoForFragment(oldUri, this);
    }

    /**
     * Decodes the whole image at full size. Returns null when the URI can't be opened or when
     * BitmapFactory can't decode the stream.
     */
    private Bitmap loadBitmap(Uri uri) {
        try {
            InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static AuthenticateFragment newInstance() {
        return new AuthenticateFragment();
    }


    /**
     * Measures the cropped file at PhotoDialog.tempUri. Then, on a new thread, it compresses
     * photoBitmap and posts it to a URL that carries uid, token, mac1 and that length. A response
     * code of "1" sends photo_num to the page's onPhotoSuc; any other code shows msg as a toast.
     */
    private void uploadPhoto() {
        long fileLength = 0;
        File file = new File(PhotoDialog.tempUri.getPath());
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // available() returns the number of bytes readable without blocking, and that
                // count is used as the file length; the length stays 0 when the file doesn't
                // exist.
                fileLength = fis.available();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // Copied into a final local so the anonymous thread can read it.
        final long finalLength = fileLength;
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    long uid = AppKernelManager.currentUser.getAiUserId();
                    String token = AppKernelManager.currentUser.getToken();
                    String mac1 = ZhiboContext.getMac1();

                    String httpUrl =String.format(ZhiboContext.URL_AUTH_PIC_UPLOAD, uid, token, mac1, finalLength);
                    // Passes 5 * 1024 = 5120 as the limit for ZhiboContext.compressImage.
                    ByteArrayOutputStream baos = ZhiboContext.compressImage(photoBitmap, 5 * 1024);
                    byte[] bytes = baos.toByteArray();
                    String result = ZhiboContext.sendHttpPostUpload(httpUrl, bytes);
                    UtilLog.d(TAG, "----" + result);
                    JSONObject jb = new JSONObject(result);
                    // getString throws when a key is absent, which drops into the catch below with
                    // nothing shown to the user.
                    String code = jb.getString("code");
                    String msg = jb.getString("msg");
                    String data = jb.getString("data");
                    if (code.equals("1")) {
                        JSONObject jb2 = new JSONObject(data);
                        final String photoNum = jb2.getString("photo_num");
                        // Runs through webView.post because this code is on the worker thread,
                        // while evaluateJavascript must run on the WebView's thread.
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                // JSONObject.quote makes photoNum a quoted, escaped string
                                // literal; for example, photo_num "12" produces the call
                                // onPhotoSuc(1,"12").
                                webView.evaluateJavascript("onPhotoSuc(1," + JSONObject.quote(photoNum) + ")", null);
                            }
                        });
                    } else {
                        final String info = msg;
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Handles three request kinds in sequence: camera (1) and gallery (2) results both start a
     * crop, and a UCrop.REQUEST_CROP result decodes and uploads the cropped image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera, gallery or crop results are ignored, so nothing is cropped or
        // uploaded.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // The camera result needs no intent data, because the picture is already at photoPath; it
        // is cropped through a FileProvider URI.
        if (requestCode == 1) {
            File file = new File(photoPath);
            System.out.println("------------------------" + file.getPath());
            Uri uri;
            uri = FileProvider.getUriForFile(getActivity(), AppUtils.getPackageName(getContext()) + ".fileprovider", file);
            startCrop(uri);
        }
        // The branches below read data, so a null intent ends handling here. This check comes
        // after request 1 so that a camera result without an intent is still handled.
        if (data == null) {
            return;
        }
        if (requestCode == 2) {
            // kitkatPicker starts true and this class never clears it, so gallery URIs are first
            // mapped through GetKikatUtil.getImageUri. The else branch would crop the picker's URI
            // as returned.
            if (kitkatPicker) {
                startCrop(GetKikatUtil.getImageUri(getContext(), data.getData()));
            } else {
                startCrop(data.getData());
            }
        }

        // If the crop URI is missing or the image can't be decoded, the method returns silently:
        // no upload happens and the chooser stays open.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = PhotoDialog.tempUri;
            if (resultUri == null) {
                return;
            }

            photoBitmap = loadBitmap(resultUri);
            if (photoBitmap == null) {
                return;
            }
            if (photoDialog != null){
                photoDialog.dismiss();
            }
            uploadPhoto();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            Log.e("curop", "errr", cropError);
        }

    }

    @Override
    public void onClick(View view) {
        // Back closes the whole authentication dialog rather than moving the WebView back in its
        // history.
        if (view.getId() == R.id.fly_back) {
            dismissAuthDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View flyContent = inflater.inflate(R.layout.fragment_authenticate, container, false);
        return flyContent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.webview_auth);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_web_loading);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        view.findViewById(R.id.fly_back).setOnClickListener(this);
        photoPath = FileUtils.getIconFileName(getContext());

        // Created before initWebView, because the WebView callbacks show and dismiss it.
        loadingDialog = new LiveProgressDialog(getActivity());
        initWebView();
    }

    public void dismissAuthDialog(){
        AuthenticateDialog fragment = (AuthenticateDialog) getActivity().getSupportFragmentManager().findFragmentByTag("AUTHENTICATE.DIALOG");
        if (fragment != null){
            fragment.dismiss();
        }
    }
}
