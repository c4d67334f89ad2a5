/*
 * Shows a bottom-anchored, full-screen dialog that previews the user's avatar and offers camera
 * and album choices; it also holds static helpers for square avatar cropping and an upload
 * routine. The three-argument constructor fetches the current user's info asynchronously and, on
 * success, posts message 0 to the handler, which picks the remote avatar or a fallback drawable.
 * The URL constructor posts message 1 so Glide loads the given URL. Both choices go to the
 * caller's PhotoDialogListener, the camera one only after the camera permission is granted.
 * uploadAvatar scales and compresses the bitmap, posts it on a worker thread and reports back
 * through the ImageView's thread.
 */
package com.brirovio.sina.libcommon.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.Examine;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.FileUtils;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.utils.image.ImageSaturation;
import com.brirovio.sina.libcommon.zhiboentity.TouImageInfo;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.yalantis.ucrop.UCrop;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class PhotoDialog extends Dialog implements View.OnClickListener {
    public static final int PHOTOHRAPH = 1;
    public static final int NONE = 0;
    public static final int MP4 = 4;
    public static final int PHOTORESOULT = 3;
    public static final int PHOTOZOOM = 2;
    /**
     * Only the handler's message 0 reads it: PHOTOHRAPH and NONE always get the fallback drawable
     * there.
     */
    private final int photoType;
    final Context context;
    public PhotoDialogListener listener;
    /**
     * The three-argument constructor stores the photo number as text; only message 1, sent by the
     * URL constructor, loads this field.
     */
    private String photoUrl;
    private ImageView closeView, bigPhotoView;
    private LinearLayout cameraLayout, albumLayout;
    /**
     * Null until the user-info fetch succeeds; the URL constructor never sets it.
     */
    UserInfo userInfo;

    public PhotoDialog(Context context, int photoType, final PhotoDialogListener listener) {
        super(context, R.style.PhotoDialog);
        this.photoType = photoType;
        this.context = context;
        this.listener = listener;
        // Both constructors that read currentUser require a logged-in user, or they throw
        // NullPointerException.
        photoUrl = String.valueOf(AppKernelManager.currentUser.getAusPhotoNumber());
        loadUserInfo(AppKernelManager.currentUser.getAiUserId() + "");
    }

    private void loadUserInfo(String userId) {
        UserSet.instatnce().getUserInfo(getContext(), userId, false, new UserSet.IUserlisnter() {
            @Override
            public void onSuc(UserInfo userInfo) {
                PhotoDialog.this.userInfo = userInfo;
                // A non-numeric photo_num throws here before message 0 is sent, so the preview
                // never updates.
                AppKernelManager.currentUser.setAusPhotoNumber(Integer.parseInt(userInfo.data.photo_num));
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onStateError(String errMsg) {

            }
        });
    }

    /**
     * Called from onCreate right after setContentView; before that every view field is null.
     */
    private void initViews() {
        cameraLayout = (LinearLayout) findViewById(R.id.ll_dia_camera);
        albumLayout = (LinearLayout) findViewById(R.id.ll_dia_album);
        cameraLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        bigPhotoView = (ImageView) findViewById(R.id.user_photo_big);
        closeView = (ImageView) findViewById(R.id.close_photo_set);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Crops to a square of at most 700 by 700 pixels into the shared static tempUri; UCrop
     * delivers the result to the activity's onActivityResult with UCrop.REQUEST_CROP.
     */
    public static void cropPhotoForActivity(Uri inputUri, Activity activity) {
        // tempUri is created once per process and reused, so each later crop from either helper
        // overwrites the same file.
        if (tempUri == null) {
            tempPath = FileUtils.getIconFileName(activity);
            tempUri = Uri.fromFile(new File(tempPath));
        }
        UCrop uCrop = UCrop.of(inputUri, tempUri);
        uCrop.withAspectRatio(1.0f, 1.0f);
        uCrop.withMaxResultSize(700, 700);
        uCrop.start(activity);
    }

    /**
     * Same crop, but started through the fragment so the result arrives in the fragment's
     * onActivityResult.
     */
    public static void cropPhotoForFragment(Uri inputUri, Fragment activity) {
        if (tempUri == null) {
            tempPath = FileUtils.getIconFileName(activity.getContext());
            tempUri = Uri.fromFile(new File(tempPath));
        }
        UCrop uCrop = UCrop.of(inputUri, tempUri);
        uCrop.withAspectRatio(1.0f, 1.0f);
        uCrop.withMaxResultSize(700, 700);
        activity.startActivityForResult(uCrop.getIntent(activity.getContext()), UCrop.REQUEST_CROP);
    }

    /**
     * Shared static output location for both crop helpers, set lazily on first crop.
     */
    public static Uri tempUri;
    public static String tempPath;

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The large copy is scaled to 720 by 720, passed to ImageSaturation.adjust with 30 and
     * compressed at quality 100; the small copy is 200 by 200, also adjusted with 30, at quality
     * 10. Scaling and compression run on the caller's thread; only the HTTP post runs on the new
     * thread.
     */
    public void uploadAvatar(final ImageView imageView, Bitmap photo, String userId, final String fileName) {
        final Bitmap bigBitmap = ImageSaturation.adjust(ZhiboContext.zoomImage(photo, 720, 720), 30);
        final ByteArrayOutputStream bigBAOS = ZhiboContext.compressImage(bigBitmap, 100);
        UtilLog.d("tou", "" + bigBitmap.getHeight());
        final Bitmap smallBitmap = ImageSaturation.adjust(ZhiboContext.zoomImage(photo, 200, 200), 30);
        final ByteArrayOutputStream smallBAOS = ZhiboContext.compressImage(smallBitmap, 10);
        final String url = ZhiboContext.URL_UPLOAD_AVATAR + "?user_id=" + userId + "&name=678&size=89";
        final byte[] imgBig = bigBAOS.toByteArray();
        final byte[] imgSmall = smallBAOS.toByteArray();

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String result = ZhiboContext.sendHttpPostRequest(url, fileName, ZhiboContext.getMac1(),
                            imgBig, imgSmall);
                    // Gson returns null for a null or empty response; the info.code read below
                    // then throws, the generic catch logs it, and no UI update or callback
                    // follows.
                    final TouImageInfo info = new Gson().fromJson(result, TouImageInfo.class);
                    if (info.code.equals("1")) {
                        // A missing photo_num gives -1 and skips the update; a missing data object
                        // throws and lands in the generic catch.
                        final int photoId = new JSONObject(result).optJSONObject("data").optInt("photo_num", -1);
                        if (photoId != -1) {
                            AppKernelManager.currentUser.setAusPhotoNumber(photoId);
                            // Persists the new photo number so it survives beyond the in-memory
                            // user.
                            LogicCenter.saveUserToDb();
                            UtilLog.log("photo", " new photo id is : " + photoId);
                        }
                        // Views must be touched on the UI thread, so the result is posted through
                        // the ImageView; the processed bitmap is shown whether the upload
                        // succeeded or not.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                ZhiboUIUtils.showShortToast(context, getContext()
                                        .getString(R.string.img_is_upload_service));
                                imageView.setImageBitmap(BitmapUtil.toAvatarBitmap(bigBitmap));
                            }
                        });

                    } else {
                        UtilLog.d("OnleFragment", result);
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (info != null && info.msg != null) {
                                    ZhiboUIUtils.showShortToast(context, info.msg);
                                }
                                imageView.setImageBitmap(BitmapUtil.toAvatarBitmap(bigBitmap));
                            }
                        });
                    }
                    // Posted after the toast runnable, so on the UI thread the listener runs after
                    // the toast and image update, for success and failure alike.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (uploadListener != null) {
                                uploadListener.onUploaded(info.code, info.msg);
                            }
                        }
                    });

                } catch (JsonSyntaxException e) {
                    UtilLog.log("URL_data_error", e.getMessage());
                } catch (Exception e) {
                    UtilLog.d("OnleFragment", e.toString());
                }
            }
        }).start();

    }

    /**
     * Optional; when null the upload result is only shown as a toast.
     */
    UploadListener uploadListener;

    public void setUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public interface UploadListener {
        public void onUploaded(String code, String msg);
    }

    /**
     * Only the camera option needs a runtime permission; the album option and any other clicked
     * view go straight to the listener with the clicked view.
     */
    @Override
    public void onClick(final View view) {

        if (R.id.ll_dia_camera == view.getId()) {
            AndPermission.with(getContext())
                    .permission(Manifest.permission.CAMERA)
                    .requestCode(1005)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            AndPermission.rationaleDialog(getContext(), rationale).setMessage(getContext().getString(R.string.permission_camera)).show();
                        }
                    })
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, List<String> grantPermissions) {
                            PhotoDialog.this.listener.onPhotoSelected(view);
                        }

                        @Override
                        public void onFailed(int requestCode, List<String> deniedPermissions) {
                            // A denied permission only shows a toast; the listener is not called.
                            ZhiboUIUtils.showShortToast(getContext().getApplicationContext(),
                                    getContext().getString(R.string.no_camear_permission));
                        }
                    }).start();

        } else {
            this.listener.onPhotoSelected(view);
        }

    }

    /**
     * Skips the user-info fetch, so message 0 never comes and the preview always uses the given
     * URL.
     */
    public PhotoDialog(Context context, int photoType, String url, PhotoDialog.PhotoDialogListener listener) {
        super(context, R.style.PhotoDialog);
        this.photoType = photoType;
        this.context = context;
        this.listener = listener;
        photoUrl = url;
        // The handler field is created by an instance initializer, which runs before this
        // constructor body, so it exists here. The message is handled later on the main looper, so
        // show() must run first so that initViews has set bigPhotoView.
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);// 关闭dialog背景
        ChannelUtil.getChannelId(context);
        setContentView(R.layout.dialog_user_photo_set);
        initViews();
    }

    /**
     * The cast needs an Activity context. The window is sized to the display's real size, system
     * bars included, before super.show() so the first layout already fills the screen.
     */
    @Override
    public void show() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        setCanceledOnTouchOutside(true);
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        Point point = new Point();
        d.getRealSize(point);
        p.width = point.x;
        p.height = point.y;
        window.setAttributes(p);
        super.show();
    }

    /**
     * 点击事件监听回调
     */
    public interface PhotoDialogListener {
        void onPhotoSelected(View view);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // PHOTOHRAPH and NONE always show the fallback drawable. For other types the
                    // remote avatar is shown unless examine.photo is 1. For example, photoType
                    // PHOTOZOOM with examine.photo 1 shows avatar_lose, while the same type with
                    // examine null loads the URL.
                    String photoUrl = BitmapUtil.getPhotoUrl(AppKernelManager.currentUser.getAiUserId(), AppKernelManager.currentUser.getAusPhotoNumber());
                    if (photoType != PHOTOHRAPH && photoType != NONE) {
                        if (userInfo == null) {
                            ImageLoader.getInstance().displayImage(photoUrl,
                                    bigPhotoView);
                            break;
                        }
                        Examine examine = userInfo.data.examine;
                        if (examine == null || examine.photo != 1) {
                            ImageLoader.getInstance().displayImage(photoUrl,
                                    bigPhotoView);
                            break;
                        }
                    }
                    Bitmap ii = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_lose);
                    bigPhotoView.setImageBitmap(ii);
                    break;
                }
                case 1: {
                    // zhibo_default is used both while loading and when the load fails.
                    Glide.with(bigPhotoView).applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.zhibo_default).error(R.drawable.zhibo_default)).load(photoUrl).into(bigPhotoView);
                    break;
                }
            }
        }
    };
}
