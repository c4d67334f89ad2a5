/*
 * Collects a nickname, a sex and an avatar for a freshly signed-in account and saves them, shown
 * as a full-screen dialog. onCreate copies the userId, token, pass, mobile and AUTHORIZATION
 * arguments into AppKernelManager.currentUser, creating it when absent; onCreateView inflates the
 * layout, wires the views and loads any existing avatar. Tapping the avatar opens a PhotoDialog,
 * and the camera or album choice comes back in onActivityResult, goes through UCrop and is
 * uploaded by that same PhotoDialog, whose upload code sets avatarPassed. The confirm button
 * checks the nickname and calls UserSet.editUserInfo. A result of -4 shows InfoCheckFailedDialog;
 * any other result reports 501 or 106 to resultListener and closes the dialog.
 */
package cn.valratia.zhiboactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import cn.valratia.activity.custom.MyApplication;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.compatlibrary.utils.HMTAgentUtil;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.FileUtils;
import com.brirovio.sina.libcommon.utils.GetKikatUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.InfoCheckFailedDialog;
import com.brirovio.sina.libcommon.widget.PhotoDialog;
import com.brirovio.sina.libcommon.widget.RoundImageView;
import cn.valratia.zhiboentity.ShowLoginInfo;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 一键登录完善个人信息页
 */
public class ZhiboPerfectInfoDialog extends DialogFragment implements View.OnClickListener {
    private RoundImageView avatarImage;
    private RadioGroup sexRadio;
    /**
     * Sex code passed to editUserInfo: "0" by default and for the male button, "1" for the female
     * button.
     */
    private String sex = "0";
    private EditText nicknameEdit;
    /**
     * Target file for camera shots; it is set in initViews and read again when the camera returns.
     */
    private String imagePath;
    /**
     * All four are filled from the fragment arguments in onCreate; userId and token also go to the
     * avatar upload, and token goes to editUserInfo.
     */
    private String token, userId, password, mobile;
    private boolean authorization; //是否已经授权,true返回501,false返回106
    Button confirmButton;
    private Gson gson;
    /**
     * Recreated on every avatar tap, so onActivityResult dismisses and uploads through the latest
     * instance.
     */
    PhotoDialog photoDialog;
    private View rootView;

    private boolean avatarPassed, nicknameIllegal;  // 头像是否通过、昵称是否不合法
    private TextView avatarIllegalTag, nicknameIllegalTag; // 头像、昵称不合法的提示图标

    /**
     * Receives 501 or 106 once the profile is saved; when it is null, only the dialog closes.
     */
    private PerfectResultListener resultListener;
    /**
     * True from the moment a source is chosen until the PhotoDialog is dismissed.
     */
    private boolean photoPicking; //是否正在调用相册或者相机

    public void setResultListener(PerfectResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public interface PerfectResultListener {

        void onResult(int result);

    }

    private void initViews() {
        // Only when the host is OtherLoginActivity is the host's title view retitled.
        if (getActivity() instanceof OtherLoginActivity) {
            TextView textView = (TextView) (getActivity().findViewById(R.id.tv_zhibo_log_title));
            textView.setText(getActivity().getResources().getString(R.string.ziliao));
        }

        avatarIllegalTag = (TextView) rootView.findViewById(R.id.tv_avatar_illegal_tag);
        nicknameIllegalTag = (TextView) rootView.findViewById(R.id.tv_nickname_illegal_tag);

        imagePath = FileUtils.getIconFileName(getContext());
        gson = new Gson();
        confirmButton = (Button) rootView.findViewById(R.id.btn_onle_set);
        nicknameEdit = (EditText) rootView.findViewById(R.id.et_zhibo_nicheng);
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button follows whether the text is empty, so whitespace alone still enables
                // it; onClick trims the text and rejects that case.
                if (!TextUtils.isEmpty(s)) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });
        avatarImage = (RoundImageView) rootView.findViewById(R.id.iv_onle_tou);
        sexRadio = (RadioGroup) rootView.findViewById(R.id.rdogp_sex);
        // Without the group, sex keeps its default "0".
        if (sexRadio != null) {
            sexRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any other checked id leaves sex unchanged.
                    switch (checkedId) {
                        case R.id.rdobtn_male:
                            sex = "0";
                            break;
                        case R.id.rdobtn_female:
                            sex = "1";
                            break;
                    }
                }
            });
        }
        confirmButton.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
    }

    private void loadUserInfo() {
        // Runs after onCreate has filled currentUser, whose id is sent as text.
        UserSet.instatnce().getUserInfo(getContext(), AppKernelManager.currentUser.getAiUserId() + "", false, new UserSet.IUserlisnter() {
            @Override
            public void onSuc(UserInfo userinfo) {
                // The photo number is stored on the user even when the view is gone, and photo_num
                // must be numeric text.
                AppKernelManager.currentUser.setAusPhotoNumber(Integer.valueOf(userinfo.data.photo_num));
                // The reply is asynchronous, so the avatar is drawn only if the dialog is still
                // visible and its view exists.
                if (isVisible() && avatarImage != null) {
                    final String headImgUrl = BitmapUtil.getBigImageUrl(AppKernelManager.currentUser.getAiUserId(), Integer.valueOf(userinfo.data.photo_num));
                    ImageLoader.getInstance().displayImage(headImgUrl, avatarImage);
                }
            }

            @Override
            public void onStateError(String desc) {

            }
        });
    }

    /**
     * 调用系统相机将图片保存在指定路径
     */
    private void openCamera() {
        File imageFile = new File(imagePath);
        //下面这句指定调用相机拍照后的照片存储的路径
        Uri imageFileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = AppUtils.getPackageName(getContext()) + ".fileprovider";
            imageFileUri = FileProvider.getUriForFile(getActivity(), authority, imageFile);
        } else {
            imageFileUri = Uri.fromFile(imageFile);
        }
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        // Request code 1 sends the result to the camera branch of onActivityResult, which reads
        // the photo back from imagePath.
        startActivityForResult(takePhotoIntent, 1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Window window = getDialog().getWindow();
        //点击外部取消
        getDialog().setCanceledOnTouchOutside(true);

        // 使用透明背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置窗口动画
        window.setWindowAnimations(R.style.mystyle);
        // The window fills the screen in both directions, and dimAmount 0 with a transparent
        // background leaves what is behind undarkened.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.0f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
        window.setAttributes(lp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, album or crop leaves everything unchanged.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (requestCode == 1) { //拍照返回的request为1；
            // The camera branch comes before the null-data check because the camera writes to
            // imagePath and may return no Intent; the saved file is handed on to cropping.
            final File imageFile = new File(imagePath);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) { //23及以上通过FileProvider获取Uri
                String authority = AppUtils.getPackageName(getContext()) + ".fileprovider";
                Uri imageUri = FileProvider.getUriForFile(getActivity(), authority, imageFile);
                cropPhoto(imageUri);
            } else {
                cropPhoto(Uri.fromFile(imageFile));
            }
        }
        // From here on, the album and crop results need data.
        if (data == null) {
            return;
        }
        if (requestCode == 2) { //相册选择返回的request为2；
            cropPhoto(GetKikatUtil.getImageUri(getContext(), data.getData()));
        }
        // UCrop's result arrives under UCrop.REQUEST_CROP, and the cropped image is read from
        // PhotoDialog.tempUri rather than from data.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) { //裁剪返回
            Uri croppedUri = PhotoDialog.tempUri;
            if (croppedUri == null) {
                return;
            }
            Bitmap bitmap = decodeUri(croppedUri);
            // A missing or undecodable image stops here, and nothing is uploaded.
            if (bitmap == null) {
                return;
            }

            if (photoDialog != null) {
                photoDialog.dismiss();
                // The PhotoDialog is closed first, then uploads the bitmap for userId with token
                // and reports through the upload listener set in onClick.
                photoDialog.uploadAvatar(avatarImage, bitmap, userId, token);
            }
        }
    }

    /**
     * Time of the last accepted confirm click in milliseconds; 0 means there has been none yet.
     */
    long lastClickTime;

    @Override
    public void onClick(View view) {
        long clickTime = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.iv_onle_tou:
                //弹出拍照和相册对话框
                photoDialog = new PhotoDialog(getActivity(), -1, new PhotoDialog.PhotoDialogListener() {
                    @Override
                    public void onPhotoSelected(View view) {
                        // Marked before either branch starts an outside activity.
                        photoPicking = true;
                        switch (view.getId()) {
                            //拍照
                            case R.id.ll_dia_camera:
                                openCamera();
                                break;
                            //相册
                            case R.id.ll_dia_album:
                                Intent choosePictureIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                                choosePictureIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                // Request code 2 sends the pick to the album branch of
                                // onActivityResult.
                                startActivityForResult(choosePictureIntent, 2);
                                break;
                        }
                    }
                });
                photoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        photoPicking = false;
                    }
                });
                photoDialog.setUploadListener(new PhotoDialog.UploadListener() {
                    @Override
                    public void onUploaded(String code, String message) {
                        // "1" marks the avatar as passed; "-4" shows the illegal tag, and any
                        // other code hides it while leaving avatarPassed false.
                        avatarPassed = "1".equals(code);
                        if ("-4".equals(code)) {
                            avatarIllegalTag.setVisibility(View.VISIBLE);
                        } else {
                            avatarIllegalTag.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                photoDialog.show();
                break;
            case R.id.btn_onle_set:
                //防止快速重复点击
                if (lastClickTime > 0 && clickTime - lastClickTime < 500L) {
                    return;
                }
                // The time is recorded before validation, so even a rejected attempt starts a new
                // 500 ms window; e.g. after a click accepted at 1000, a click at 1400 is dropped
                // and one at 1600 passes.
                lastClickTime = clickTime;
                // Trimmed, so leading and trailing spaces neither count toward the limit nor
                // satisfy the empty check.
                final String newNickname = nicknameEdit.getText().toString().trim();
                if (newNickname.length() == 0) {
                    ZhiboUIUtils.showShortToast(MyApplication.application, getActivity().getResources().getString(R.string.niname));
                    return;
                }
                // length counts UTF-16 units, so 11 characters such as "abcdefghijk" are rejected.
                if (newNickname.length() > 10) {
                    Activity activity = getActivity();
                    // The toast is skipped when the host is gone or finishing; the method returns
                    // either way.
                    if (activity != null && !activity.isFinishing()) {
                        ZhiboUIUtils.showShortToast(MyApplication.application, getActivity().getResources().getString(R.string.niname_long));
                    }
                    return;
                }
                // A true result from minganContentResult blocks the save and shows a toast.
                if (ZhiboContext.minganContentResult(newNickname)) {
                    ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.mingan));
                    return;
                }

                // The sex code, the nickname, "0", the default signature and the token go to
                // UserSet.editUserInfo, and the result arrives in onSuc.
                UserSet.instatnce().editUserInfo(sex, newNickname, "0", getActivity().getResources().getString(R.string.defualt_signature), getContext(), new UserSet.IOnEditSuc() {
                    @Override
                    public void onSuc(int state, String desc, ShowLoginInfo mShowLoginInfo) {
                        // Only state -4 counts as a rejected nickname; every other state is
                        // treated as saved.
                        nicknameIllegal = state == -4; // 设置标志

                        if (state == -4) {// 昵称不合法
                            nicknameIllegalTag.setVisibility(View.VISIBLE);

                            // The dialog gets !avatarPassed, so an avatar that was never uploaded
                            // is flagged too; e.g. no upload plus a rejected nickname passes true
                            // and true.
                            new InfoCheckFailedDialog(getContext(), !avatarPassed, nicknameIllegal, new InfoCheckFailedDialog.ChongDialogListener() {
                            }).show();
                        } else {

                            nicknameIllegalTag.setVisibility(View.GONE);

                            if (resultListener != null) {
                                if (authorization) {
                                    resultListener.onResult(501);
                                } else {
                                    resultListener.onResult(106);
                                }
                            }
                            // The dialog closes after a save even when there is no listener.
                            dismiss();
                        }
                    }
                }, token);
                break;
        }
    }

    private void cropPhoto(Uri imageUri) {
        // Cropping is started through PhotoDialog with this fragment, and onActivityResult expects
        // the crop result under UCrop.REQUEST_CROP.
        PhotoDialog.cropPhotoForFragment(imageUri, ZhiboPerfectInfoDialog.this);
    }

    /**
     * 根据URI解码图片
     *
     * @param uri Uri
     * @return 返回对应图片的位图
     */
    private Bitmap decodeUri(Uri uri) {
        try {
            InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);
            // decodeStream returns null for data it cannot decode, and a missing file is logged
            // and also yields null, so callers check for null.
            return BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before loadUserInfo, whose callback draws into avatarImage.
        rootView = inflater.inflate(R.layout.zhibo_onle_frag, container, false);
        initViews();
        loadUserInfo();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments these fields stay null.
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            token = getArguments().getString("token");
            password = getArguments().getString("pass");
            mobile = getArguments().getString("mobile");
            authorization = getArguments().getBoolean("AUTHORIZATION", false);
        }

        if (AppKernelManager.currentUser == null) {
            // A new local user is created when none exists, so the login data below has somewhere
            // to go.
            AppKernelManager.currentUser = new InfoLocalUser();
        }

        // userId must be numeric text, because Long.valueOf throws on null or on any other text,
        // so the arguments are required.
        AppKernelManager.currentUser.setAiUserId(Long.valueOf(userId));
        AppKernelManager.currentUser.setPassword(password);
        AppKernelManager.currentUser.setPhone(mobile);
        AppKernelManager.currentUser.setToken(token);
        // The session is marked as a phone sign-in.
        AppKernelManager.currentUser.setSignType(SignInOut.SIGN_PHONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        HMTAgentUtil.onResume(getContext());
    }
}
