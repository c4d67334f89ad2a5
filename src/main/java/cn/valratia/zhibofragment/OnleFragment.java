/*
 * Sets up the signed-in phone user's profile: it writes the user's id, password, phone and token
 * from the fragment arguments into the shared AppKernelManager.currentUser, shows the stored
 * avatar, and lets the user choose a nickname, a sex and a new avatar. The avatar path runs from a
 * tap on the image, through a PhotoDialog that starts the camera or the gallery, into
 * onActivityResult, which sends the picture to PhotoDialog for cropping. When the UCrop result
 * returns, the cropped bitmap is decoded and uploaded through that same dialog. Upload and submit
 * replies set the avatarPassed and nicknameIllegal flags and toggle the two illegal-tag labels. A
 * successful submit finishes the host activity with result 501 or 106, chosen by the AUTHORIZATION
 * argument.
 */
package cn.valratia.zhibofragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.OtherLoginActivity;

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

/**
 * Acts as the click listener for both the submit button and the avatar image; onClick tells them
 * apart by view id.
 */
public class OnleFragment extends Fragment implements View.OnClickListener {
    private View rootView;

    private EditText niche;
    private RoundImageView tou;
    private String userId;
    private String password;
    private String mobile;
    private String token;
    private PhotoDialog photoDialog;
    private String photoPath;
    /**
     * Starts as "0", the value the male radio button sets, so a submit without touching the group
     * sends "0".
     */
    private String sex = "0";
    private boolean authorization;
    private Gson gson;
    /**
     * Set to true when the camera or album option is chosen, and back to false when the photo
     * dialog is dismissed.
     */
    private boolean pickingPhoto;
    /**
     * Time in milliseconds of the last accepted submit click; 0 means none yet, which lets the
     * first click through.
     */
    long lastClickTime;
    /**
     * True only when the last avatar upload reply scored "1"; the check-failed dialog receives its
     * negation.
     */
    private boolean avatarPassed;
    /**
     * True when the last nickname submit returned code -4.
     */
    private boolean nicknameIllegal;
    private TextView tvAvatarIllegalTag;
    private TextView tvNicknameIllegalTag;
    /**
     * The crop result comes back to onActivityResult with request code UCrop.REQUEST_CROP.
     */
    private void cropPhoto(Uri uri) {
        PhotoDialog.cropPhotoForFragment(uri,this);
    }
    /**
     * Reads the image through the content resolver, so both file and content URIs work; returns
     * null when the stream cannot be opened or decoded.
     */
    private Bitmap decodeUri(Uri selectedImage) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getActivity()
                    .getContentResolver().openInputStream(selectedImage));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null; the userId argument must be a decimal string,
        // or Long.valueOf below throws NumberFormatException.
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            token = getArguments().getString("token");
            password = getArguments().getString("pass");
            mobile = getArguments().getString("mobile");
            authorization = getArguments().getBoolean("AUTHORIZATION", false);
        }

        // The shared user is created on demand so the setters below always have a target;
        // loadAvatar and other screens read these values back from it.
        if (AppKernelManager.currentUser == null) {
            AppKernelManager.currentUser = new InfoLocalUser();
        }
        AppKernelManager.currentUser.setAiUserId(Long.valueOf(userId));
        AppKernelManager.currentUser.setPassword(password);
        AppKernelManager.currentUser.setPhone(mobile);
        AppKernelManager.currentUser.setToken(token);
        AppKernelManager.currentUser.setSignType(SignInOut.SIGN_PHONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.zhibo_onle_frag, container, false);
        // initViews runs first because loadAvatar's callback displays into tou.
        initViews();
        loadAvatar();
        return rootView;
    }

    private Button submitButton;

    private void loadAvatar() {
        UserSet.instatnce().getUserInfo(getContext(), AppKernelManager.currentUser.getAiUserId() + "", false, new UserSet.IUserlisnter() {
            @Override
            public void onSuc(UserInfo info) {
                // photo_num is saved even if the view is gone; it must be a numeric string, and
                // together with the user id it builds the avatar URL.
                AppKernelManager.currentUser.setAusPhotoNumber(Integer.valueOf(info.data.photo_num));
                // The reply can arrive after the fragment has left the screen, so the image is
                // only shown while it is still visible.
                if(!OnleFragment.this.isVisible()||tou==null){
                    return;
                }
                String iconUrl = BitmapUtil.getBigImageUrl(AppKernelManager.currentUser.getAiUserId(), Integer.valueOf(info.data.photo_num));
                ImageLoader.getInstance().displayImage(iconUrl, tou);
            }

            @Override
            public void onStateError(String errinfo) {
            }
        });
    }

    private void initViews() {
        // Only an OtherLoginActivity host has the title view; any other host keeps its own title.
        if(getActivity() instanceof  OtherLoginActivity) {
            ((TextView) getActivity().findViewById(R.id.tv_zhibo_log_title)).setText(getActivity().getResources().getString(R.string.ziliao));
        }

        tvAvatarIllegalTag=(TextView) rootView.findViewById(R.id.tv_avatar_illegal_tag);
        tvNicknameIllegalTag=(TextView)rootView.findViewById(R.id.tv_nickname_illegal_tag);
        // The same path is used by openCamera to save the shot and by the camera result to read it
        // back.
        photoPath = FileUtils.getIconFileName(getContext());
        gson = new Gson();
        submitButton = (Button) rootView.findViewById(R.id.btn_onle_set);
        niche = (EditText) rootView.findViewById(R.id.et_zhibo_nicheng);
        niche.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabling depends on the raw text, so "   " enables the button; onClick then
                // trims it to empty and shows the niname toast.
                if (TextUtils.isEmpty(s)){
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }
        });
        tou = (RoundImageView) rootView.findViewById(R.id.iv_onle_tou);
        RadioGroup rdogpSex = (RadioGroup) rootView.findViewById(R.id.rdogp_sex);
        if (rdogpSex != null) {
            rdogpSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any other id leaves sex at its last value.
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

        submitButton.setOnClickListener(this);
        tou.setOnClickListener(this);
    }

    private void openCamera() {
        File openCameraImageFile = new File(photoPath);
        Uri uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getActivity(),
                    AppUtils.getPackageName(getContext()) + ".fileprovider", openCameraImageFile);
        } else {
            uri = Uri.fromFile(openCameraImageFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request code 1 marks a camera result in onActivityResult.
        startActivityForResult(intent, 1);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, shot or crop does nothing.
        if (resultCode == Activity.RESULT_CANCELED)
            return;

        // 相机
        if (requestCode == 1) {
            File temp = new File(photoPath);
            Uri uri;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                uri = FileProvider.getUriForFile(
                        getActivity(),
                        AppUtils.getPackageName(getContext()) + ".fileprovider", temp);
            } else {
                uri = Uri.fromFile(temp);
            }
            cropPhoto(uri);
        }
        if (data == null) {
            return;
        }
        // 相册
        if (requestCode == 2) {
            // Request code 2 comes from the album picker; its returned URI goes through
            // GetKikatUtil before cropping.
            Uri uri = GetKikatUtil.getImageUri(getContext(), data.getData());
            cropPhoto(uri);
        }
        // 裁剪图片的返回结果
        if(resultCode == Activity.RESULT_OK && requestCode ==UCrop.REQUEST_CROP) {
            // The cropped image is read from PhotoDialog.tempUri, not from the result intent.
            Uri uri= PhotoDialog.tempUri;

            if(uri!=null) {
                Bitmap bmp = decodeUri(uri);
                if (bmp == null) {
                    return;
                }
                // The upload goes through the dialog created in onClick, whose UploadListener then
                // reports the score.
                if(photoDialog!=null) {
                    photoDialog.dismiss();
                    photoDialog.uploadAvatar(tou, bmp,userId,token);
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        long clickTime=System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.btn_onle_set:
                // Debounce of 500 ms measured from the last accepted click: with clicks at 1000,
                // 1300 and 1600 ms, the 1300 one is dropped and the 1600 one passes, since 1600 -
                // 1000 = 600.
                if(lastClickTime>0&&clickTime-lastClickTime<500){//防止重复点击
                    return;
                }
                lastClickTime=clickTime;
                // Allowed length is 1 to 10 characters after trimming, so "  abc  " counts as 3.
                String nickName = niche.getText().toString().trim();
                if (nickName.length() == 0) {
                    ZhiboUIUtils.showShortToast(MyApplication.application, getActivity()
                            .getResources().getString(R.string.niname));
                    return;
                } else if (nickName.length() > 10) {
                    Activity activity = getActivity();
                    if((activity!=null)&&(!activity.isFinishing())){
                        ZhiboUIUtils.showShortToast(MyApplication.application, getActivity()
                                .getResources().getString(R.string.niname_long));
                    }

                    return;
                } else {
                    // A nickname for which ZhiboContext.minganContentResult returns true is
                    // refused here and no request is sent.
                    if (ZhiboContext.minganContentResult(nickName)) {
                        ZhiboUIUtils.showShortToast(MyApplication.application, getResources()
                                .getString(R.string.mingan));
                        return;
                    }
                    // Sends sex, nickname, "0", the default signature text and the token; the
                    // result arrives in onSuc with a code.
                    UserSet.instatnce().editUserInfo(sex, nickName, "0", getActivity().getResources().getString(R.string.defualt_signature), getContext(), new UserSet.IOnEditSuc() {
                        @Override
                        public void onSuc(int Code, String msg, ShowLoginInfo showLoginInfo) {
                            // The flag is updated before the activity check, so it stays current
                            // even when the fragment is detached.
                            nicknameIllegal=(Code==-4);
                            final Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            if(Code==-4){
                                tvNicknameIllegalTag.setVisibility(View.VISIBLE);
                                // The dialog gets both states, !avatarPassed and nicknameIllegal,
                                // and the early return keeps the screen open so the nickname can
                                // be changed.
                                InfoCheckFailedDialog dialog=new InfoCheckFailedDialog(getContext(),!avatarPassed,nicknameIllegal,new InfoCheckFailedDialog.ChongDialogListener(){
                                });
                                dialog.show();
                                return;
                            }else{
                                tvNicknameIllegalTag.setVisibility(View.GONE);
                            }

                            // The host tells the two outcomes apart by result code: 501 when
                            // AUTHORIZATION was set, 106 otherwise.
                            if (authorization) {
                                activity.setResult(501);
                                activity.finish();
                            } else {
                                activity.setResult(106);
                                activity.finish();
                            }
                        }
                    }, token);
                }
                break;
            case R.id.iv_onle_tou:
                // A new dialog is built on each tap and kept in photoDialog so onActivityResult
                // can upload through it.
                photoDialog = new PhotoDialog(getActivity(), -1, new PhotoDialog.PhotoDialogListener() {

                    @Override
                    public void onPhotoSelected(View v) {
                        Intent intent;
                        pickingPhoto=true;
                        switch (v.getId()) {
                            case R.id.ll_dia_camera://照相
                                openCamera();
                                break;
                            case R.id.ll_dia_album://相册
                                // Opens a picker for images; the result returns with request code
                                // 2.
                                intent = new Intent(Intent.ACTION_GET_CONTENT,
                                        null);
                                intent.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*");
                                startActivityForResult(intent, 2);
                                break;

                            default:
                                break;
                        }
                    }
                });
                photoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        pickingPhoto=false;
                    }
                });
                photoDialog.setUploadListener(new PhotoDialog.UploadListener() {
                    @Override
                    public void onUploaded(String score,String msg) {
                        // Only "1" passes; "-4" shows the avatar tag, and any other score, such as
                        // "0", leaves avatarPassed false and hides the tag while keeping its
                        // space.
                        avatarPassed="1".equals(score);
                        if("-4".equals(score)){
                            tvAvatarIllegalTag.setVisibility(View.VISIBLE);
                        }else{
                            tvAvatarIllegalTag.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                photoDialog.show();
                break;
            default:
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        HMTAgentUtil.onResume(getContext());
    }
}
