/*
 * Shows and edits the anchor's profile inside ZhiboSetActivity: nickname, signature, age, gender,
 * bound phone, avatar and real-name status. onCreateView inflates the layout, binds views in
 * initViews and fills the labels in refreshUserInfo. onResume then checks auth status, calls the
 * activity's loadData, refreshes the labels again and, unless a photo pick is under way, reloads
 * the user info and avatar. Row clicks go through onClick to dialogs, a nested fragment or other
 * activities; age and gender edits update AppKernelManager.currentUser and are sent with
 * UserSet.editUserInfo. A new avatar goes camera (request 1) or album (request 2), then crop, then
 * onActivityResult, which decodes the crop and uploads it through PhotoDialog.
 */
package cn.valratia.zhibofragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.info.HeadBean;
import cn.valratia.zhiboactivity.ZhiboQianActivity;
import cn.valratia.zhiboactivity.ZhiboSetActivity;
import cn.valratia.zhiboadapter.HeadAdapter;
import cn.valratia.zhiboshimingrz.RZphoneDia;
import cn.valratia.zhiboui.GenderDialog;
import cn.valratia.zhiboutil.RedPacketUtil;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.compatlibrary.utils.HMTAgentUtil;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.AuthenticateUtil;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.DateTimeUtil;
import com.brirovio.sina.libcommon.utils.FileUtils;
import com.brirovio.sina.libcommon.utils.GetKikatUtil;
import com.brirovio.sina.libcommon.utils.PhoneUtils;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilSharedP;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.widget.AuthenticateDialog;
import com.brirovio.sina.libcommon.widget.PhoneBindNewDialog;
import com.brirovio.sina.libcommon.widget.PhotoDialog;
import com.brirovio.sina.libcommon.widget.PopBirthHelper;
import com.brirovio.sina.libcommon.widget.RoundImageView;
import com.yalantis.ucrop.UCrop;
import cn.valratia.zhiboentity.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;

/**
 * 主播信息
 *
 */
public class ZhiboEditInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Real-name auth row; initViews keeps it unclickable while the label reads "loading", and
     * checkAuthStatus makes it unclickable again once the status is authenticated or under review.
     */
    private RelativeLayout authLayout;

    /**
     * Message codes for authStateHandler's msg.what: SWITCH_OFF hides the auth row and the
     * AUTH_STATE_* values show it in one of three states.
     */
    public static final int SWITCH_OFF = 1;//关闭服务

    public static final int AUTH_STATE_CHECK = 3;//审核未通过
    public static final int AUTH_STATE_CHECKING = 4;//审核中
    public static final int AUTH_STATE_PASSED = 5;//审核通过
    private TextView authStatusText;
    /**
     * Clickable profile rows, each registered with this fragment as its click listener and told
     * apart in onClick by view id.
     */
    ViewGroup niNameContainer, ageContainer, genderContainer, headContainer;
    private RecyclerView headRecyclerView;
    private TextView nickNameText, genderText, ageText, moodText;
    /**
     * Created on the first gender-row click and reused after that, so its listener is the one
     * built on that first click.
     */
    private GenderDialog genderDialog = null;
    /**
     * Created once in initViews; its "gender" argument is set again each time the nickname row is
     * clicked.
     */
    private ZhiboNiNameFragment niNameFragment;
    /**
     * Assigned in onResume, not in initViews; the nickname branch of onClick sets its text, so it
     * must be assigned before that row is clicked.
     */
    private TextView titleView;
    private ViewGroup signatureContainer;
    private TextView auditFailedText, auditingText;
    private TextView phoneNumText;

    private View rootView;
    /**
     * Host-activity toolbar views, looked up in initViews only when activity is non-null; onResume
     * shows the back icon and hides save and cancel.
     */
    private TextView saveText, cancelText;
    private ImageView backImage;
    private UtilSharedP sharedPrefs;
    private RoundImageView avatarImage;
    /**
     * Same instance as settingsActivity; initViews reads it for the toolbar views, so onCreateView
     * assigns it before calling initViews.
     */
    private ZhiboSetActivity activity;
    private Gson gson;
    /**
     * Photo file path, set from FileUtils.getIconFileName on every refreshUserInfo; the camera
     * writes its output here and request 1 crops from it.
     */
    private String cameraImagePath;
    /**
     * Copy of the gender label's text, passed to the nickname fragment as its "gender" argument.
     */
    private String genderValue;
    private HeadAdapter headAdapter;
    /**
     * Created lazily on the first phone-row click and reused; showPhoneBindDialog replaces its
     * dismiss listener on each call.
     */
    private PhoneBindNewDialog phoneBindDialog;
    /**
     * True once a number that passes PhoneUtils.isPhoneNumber has been read from currentUser or
     * from the bind dialog; the auth row uses it to choose which dialog to open.
     */
    private boolean phoneBound;


    /**
     * Fetches the user record through UserSet; on success it stores the record in userInfo and
     * sends message 0 to avatarHandler, which updates the avatar audit labels and image. Errors
     * are ignored, so userInfo keeps its old value, which is null before the first success.
     */
    private void loadUserInfo(String aiUserId) {
        UserSet.instatnce().getUserInfo(getContext(), aiUserId, true, new UserSet.IUserlisnter() {
            @Override
            public void onSuc(UserInfo userInfo) {
                ZhiboEditInfoFragment.this.userInfo = userInfo;
                avatarHandler.sendEmptyMessage(0);
            }

            @Override
            public void onStateError(String msg) {
            }
        });
    }
    /**
     * Assigned in initViews and read by refreshUserInfo, onClick and onResume, all of which run
     * after onCreateView.
     */
    private ZhiboSetActivity settingsActivity;

    /**
     * Binds every view and click listener and sets up the head grid. The auth label goes from
     * "loading" to "unauthenticated" within this call; the real status replaces it only when
     * checkAuthStatus runs in onResume.
     */
    private void initViews() {
        TextView title = (TextView) getActivity().findViewById(R.id.tv_zhibo_set_title);
        if (null != activity) {
            saveText = (TextView) activity.findViewById(R.id.tv_baocun);
            cancelText = (TextView) activity.findViewById(R.id.tv_cancle);
            backImage = (ImageView) activity.findViewById(R.id.iv_zhibo_set_back);
        }
        title.setText(getString(R.string.ziliao));
        niNameFragment = new ZhiboNiNameFragment();
        headContainer = rootView.findViewById(R.id.rl_my_tou);
        niNameContainer = rootView.findViewById(R.id.rl_niname);
        genderContainer = rootView.findViewById(R.id.rl_gender);
        ageContainer = rootView.findViewById(R.id.rl_age);
        nickNameText = rootView.findViewById(R.id.tv_main_name);
        phoneNumText = rootView.findViewById(R.id.tv_phone_num);
        authStatusText = rootView.findViewById(R.id.tv_auth_status);
        genderText = rootView.findViewById(R.id.tv_main_gender);
        avatarImage = rootView.findViewById(R.id.iv_tou);
        ageText = rootView.findViewById(R.id.tv_main_age);
        signatureContainer = rootView.findViewById(R.id.rl_qian);
        moodText = rootView.findViewById(R.id.tv_mood);
        auditFailedText = rootView.findViewById(R.id.tv_shenhe);
        auditingText = rootView.findViewById(R.id.tv_shenhe1);
        authLayout = rootView.findViewById(R.id.zhibo_set_auth);
        authLayout.setClickable(false);
        RelativeLayout phoneLayout = rootView.findViewById(R.id.rl_user_phone);
        phoneLayout.setOnClickListener(this);

        authStatusText.setText(R.string.is_loading);
        authStatusText.setTextColor(getResources().getColor(R.color.zbrz_t));//初始状态颜色

        niNameContainer.setOnClickListener(this);
        genderContainer.setOnClickListener(this);
        ageContainer.setOnClickListener(this);
        headContainer.setOnClickListener(this);
        signatureContainer.setOnClickListener(this);
        authLayout.setOnClickListener(this);
        settingsActivity = (ZhiboSetActivity) getActivity();
        headRecyclerView = rootView.findViewById(R.id.rv_images);
        // Head images are laid out in a grid of three columns.
        headRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        headAdapter = new HeadAdapter(requireContext());
        // A tap records the tapped bean and its position for showPhotoDialog to read; a long press
        // returns false, so it is not consumed.
        headAdapter.setOnHeadClickListener(new HeadAdapter.OnHeadClickListener() {
            @Override
            public void onItemClick(int position, HeadBean bean) {

                selectedHead = bean;
                selectedHeadIndex = position;

                showPhotoDialog();
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        headRecyclerView.setAdapter(headAdapter);
        authStatusText.setText(R.string.real_name_unauthenticated);
        authStatusText.setTextColor(MyApplication.application.getResources().getColor(R.color.title));
        authLayout.setClickable(true);
    }
    private HeadBean selectedHead;
    private int selectedHeadIndex;

    /**
     * Asks AuthenticateUtil for the real-name status and updates the label only for status "5"
     * (authenticated) and "3" (under review), making the row unclickable in both cases. Any other
     * status leaves the "unauthenticated" text from initViews and the row stays clickable. The
     * status must be non-null, since equals is called on it.
     */
    private void checkAuthStatus(TextView textView, RelativeLayout layout) {

        AuthenticateUtil.queryRealNameStatus(getContext(), new AuthenticateUtil.CheckStatusListener() {
            @Override
            public void onStatus(String status) {
                if (status.equals("5")) {
                    textView.setText(R.string.real_name_authenticated);
                    textView.setTextColor(MyApplication.application.getResources().getColor(R.color.zhibo_me_text_2));
                    layout.setClickable(false);
                } else if (status.equals("3")) {
                    textView.setText(R.string.real_name_under);
                    textView.setTextColor(MyApplication.application.getResources().getColor(R.color.zhibo_me_text_2));
                    layout.setClickable(false);
                }
            }

            @Override
            public void close() {

            }

            @Override
            public void onFailure(String token) {
            }
        });
    }


    /**
     * Fills the labels from settingsActivity and currentUser. When an examine value is neither 5
     * nor 0, the text is replaced in red: for example nk == 1 shows the nickname-rejected text, nk
     * == 3 shows the in-review text, and nk == 5 leaves the nickname as it is. The intro value
     * drives the signature label in the same way.
     */
    private void refreshUserInfo() {


        nickNameText.setText(settingsActivity.getNiName());
        moodText.setText(settingsActivity.getUserMood());
        if (AppKernelManager.currentUser.getExamine().nk != 5 && AppKernelManager.currentUser.getExamine().nk != 0) {
            String str = AppKernelManager.currentUser.getExamine().nk == 1 ? getString(R.string.info_nickname_reject) : getString(R.string.info_in_review);
            nickNameText.setText(str);
            nickNameText.setTextColor(Color.parseColor("#FF3838"));
        }
        if (AppKernelManager.currentUser.getExamine().intro != 5 && AppKernelManager.currentUser.getExamine().intro != 0) {
            String str = AppKernelManager.currentUser.getExamine().intro == 1 ? getString(R.string.info_autograph_reject) : getString(R.string.info_in_review);
            moodText.setText(str);
            moodText.setTextColor(Color.parseColor("#FF3838"));
        }
        ageText.setText(settingsActivity.getAnchorAge());
        // isMbSex true shows the female label and false shows the male label; the gender dialog
        // writes the same flag.
        genderText.setText(getString(AppKernelManager.currentUser.isMbSex() ? R.string.female : R.string.male));
        cameraImagePath = FileUtils.getIconFileName(getContext());
        String phone = AppKernelManager.currentUser.getBindPhone();
        // With a valid number, the "not bound" label is hidden and the masked number is shown.
        // Otherwise phoneBound is cleared and the labels are left as they are.
        if (PhoneUtils.isPhoneNumber(phone)) {
            rootView.findViewById(R.id.tv_phone_num_not).setVisibility(View.GONE);
            showMaskedPhone(phone);
            phoneNumText.setVisibility(View.VISIBLE);
            phoneBound = true;
        } else {
            phoneBound = false;
        }
    }

    /**
     * Keeps the first three characters and everything from index 7 on, so "13812345678" is shown
     * as "138****5678"; the number must be at least seven characters long. It also stores the
     * number back into currentUser.
     */
    private void showMaskedPhone(String phone) {
        String mask = phone.substring(0, 3) + "****" + phone.substring(7);
        phoneNumText.setText(mask);
        AppKernelManager.currentUser.setBindPhone(phone);
    }

    /**
     * The dismiss listener is attached before loadBindUrl is called. On dismiss, a number that
     * passes isPhoneNumber is shown masked and marks the phone as bound; any other value changes
     * nothing.
     */
    private void showPhoneBindDialog() {

        if (null == phoneBindDialog) {
            phoneBindDialog = new PhoneBindNewDialog(getActivity());
        }

        phoneBindDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                String phone = phoneBindDialog.getPhone();
                if (PhoneUtils.isPhoneNumber(phone)) {

                    rootView.findViewById(R.id.tv_phone_num_not).setVisibility(View.GONE);

                    phoneNumText.setVisibility(View.VISIBLE);

                    showMaskedPhone(phone);
                    phoneBound = true;
                }
            }
        });

        phoneBindDialog.loadBindUrl();
    }

    /**
     * Maps the message codes to the auth row's state. SWITCH_OFF hides the row, AUTH_STATE_CHECK
     * shows it enabled, and CHECKING and PASSED show it disabled with their own text. Exceptions
     * are swallowed, for example getResources throwing once the fragment is no longer attached.
     */
    private final Handler authStateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case SWITCH_OFF:
                        authLayout.setVisibility(View.GONE);
                        break;
                    case AUTH_STATE_CHECK:
                        authLayout.setVisibility(View.VISIBLE);
                        authStatusText.setText(getResources().getString(R.string.moresetting_txt_auth_un));
                        authLayout.setEnabled(true);
                        break;
                    case AUTH_STATE_CHECKING:
                        authLayout.setVisibility(View.VISIBLE);
                        authLayout.setEnabled(false);
                        authStatusText.setText(getResources().getString(R.string.moresetting_txt_auth_ing));
                        authStatusText.setTextColor(getResources().getColor(R.color.zbrz_t));
                        break;
                    case AUTH_STATE_PASSED:
                        authLayout.setVisibility(View.VISIBLE);
                        authLayout.setEnabled(false);
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_auth);
                        // setCompoundDrawables draws the drawable within its own bounds, and a
                        // drawable fetched this way has empty bounds until they are set.
                        drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.textsize_15dp), getResources().getDimensionPixelSize(R.dimen.textsize_15dp));//必须设置图片大小，否则不显示
                        authStatusText.setText(getResources().getString(R.string.real_name_authenticated));
                        authStatusText.setCompoundDrawables(drawable, null, null, null);
                        authStatusText.setTextColor(getResources().getColor(R.color.user_level_2));
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * The photo dialog most recently built by showPhotoDialog or the avatar-row click;
     * onActivityResult dismisses it and uploads through it.
     */
    private PhotoDialog photoDialog;
    /**
     * Set when a camera or album option is chosen and cleared when the dialog is dismissed; while
     * it is set, onResume skips reloading the user info and avatar, so returning from the picker
     * does not reload the avatar.
     */
    private boolean photoPicking;

    /**
     * Opens the photo dialog for the grid item stored by the adapter's click callback. getReadlurl
     * gets true for every position except 0.
     */
    private void showPhotoDialog() {

        photoDialog = new PhotoDialog(getActivity(), selectedHead.status, selectedHead.getReadlurl(selectedHeadIndex != 0), new PhotoDialog.PhotoDialogListener() {
            @Override
            public void onPhotoSelected(View view) {

                photoPicking = true;
                switch (view.getId()) {

                    case R.id.ll_dia_album:
                        //打开相册选择图片，之后剪裁
                        Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        // Request code 2 leads to the album branch of onActivityResult.
                        startActivityForResult(albumIntent, 2);
                        break;

                    case R.id.ll_dia_camera:

                        File local = new File(cameraImagePath);
                        Uri u1;

                        //判断版本
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            u1 = FileProvider.getUriForFile(getActivity(), AppUtils.getPackageName(getContext()) + ".fileprovider", local);
                        } else {
                            u1 = Uri.fromFile(local);
                        }
                        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, u1);
                        // Request code 1: the image is written to cameraImagePath through
                        // EXTRA_OUTPUT, so onActivityResult reads that file rather than the
                        // returned data.
                        startActivityForResult(getImageByCamera, 1);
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

        photoDialog.show();
    }



    /**
     * Hands the source to PhotoDialog together with this fragment; the crop result is handled in
     * onActivityResult under UCrop.REQUEST_CROP.
     */
    private void startCrop( Uri source) {
        PhotoDialog.cropPhotoForFragment(source, this);
    }


    /**
     * Returns null when the Uri cannot be opened (the exception is printed) and also when
     * BitmapFactory cannot decode the stream.
     */
    private Bitmap decodeUriBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Activity.RESULT_CANCELED ends handling here, so a
        // cancelled camera, album or crop never reaches the crop step or the upload.
        if (resultCode == Activity.RESULT_CANCELED) return;

        // 点击了拍照
        if (requestCode == 1) {

            // The camera branch comes before the data null check because the photo was saved to
            // cameraImagePath, so it does not need the returned Intent. From API 23 up the file is
            // passed as a FileProvider Uri.
            File file = new File(cameraImagePath);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                startCrop(FileProvider.getUriForFile(getActivity(), AppUtils.getPackageName(getContext()) + ".fileprovider", file));
            } else {
                startCrop( Uri.fromFile(file));
            }
        }
        // The album and crop branches both need the returned Intent, so with no data the method
        // stops here and super is not called.
        if (data == null) return;

        //从相册选择的图片
        if (requestCode == 2) {
            // The picked Uri is passed through GetKikatUtil before cropping.
            startCrop( GetKikatUtil.getImageUri(getContext(), data.getData()));
        }


        // 剪裁完成
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {

            // The cropped image is read from PhotoDialog's static tempUri, not from the returned
            // Intent.
            final Uri resultUri = PhotoDialog.tempUri;
            if (null != resultUri) {

                final Bitmap bitmap = decodeUriBitmap(resultUri);
                // If the crop cannot be decoded, the method returns without uploading and without
                // calling super.
                if (null == bitmap) {

                    return;
                }

                // The upload runs only if a photo dialog exists.
                // AppKernelManager.setEnabled(false) is called just before it, and the upload
                // receives avatarImage, the bitmap, the user id as a string and the token.
                if (null != photoDialog) {
                    photoDialog.dismiss();
                    AppKernelManager.setEnabled(false);
                    //上传头像
                    photoDialog.uploadAvatar(avatarImage,bitmap, "" + AppKernelManager.currentUser.getAiUserId(), AppKernelManager.currentUser.getToken());
                }
            }
        }
        // Reached only when no earlier return fired.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Routes each row click by view id; each branch either opens a picker or dialog, starts an
     * activity or nested fragment, or shows a toast and returns.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_niname:
                // nk == 3 is the value refreshUserInfo shows as in review, and nickname editing is
                // blocked while it holds.
                if (AppKernelManager.currentUser.getExamine().nk == 3) {
                    RedPacketUtil.showToast(getString(R.string.shenhe_nickname), getContext());
                    return;
                }
                genderValue = genderText.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putString("gender", genderValue);
                niNameFragment.setArguments(bundle);
                titleView.setText(getString(R.string.livingregist_txt_nick));
                // The nickname fragment is opened through the host activity's initFragmentAddback.
                settingsActivity.initFragmentAddback(niNameFragment);
                break;
            case R.id.rl_age:
                // The picker gets the stored birthday year as it is, with the month and day each
                // reduced by one.
                PopBirthHelper popBirthHelper = new PopBirthHelper(getActivity(), DateTimeUtil.getBirthdayYear(), DateTimeUtil.getBirthdayMonth() - 1, DateTimeUtil.getBirthdayDay() - 1);
                popBirthHelper.setOkListener(new PopBirthHelper.OnClickOkListener() {
                    @Override
                    public void onConfirm(String s) {
                        Date date = DateTimeUtil.parseDate(s);
                        if (date == null) {
                            return;
                        }
                        int age = DateTimeUtil.getAge(date);
                        // Date.getYear counts from 1900 and getMonth from 0, so both are adjusted
                        // and each part is zero-padded: year 95, month 2, date 7 gives
                        // "1995-03-07".
                        String dateResult = (date.getYear() + 1900) + "-" + ((date.getMonth() + 1) > 9 ? (date.getMonth() + 1) : "0" + (date.getMonth() + 1)) + "-" + (date.getDate() > 9 ? date.getDate() : "0" + date.getDate());
                        ageText.setText(age + "");
                        // An empty signature is replaced by the default signature string before
                        // sending, here and in both gender branches.
                        String signString = TextUtils.isEmpty(AppKernelManager.currentUser.getQianMing()) ? getString(R.string.defualt_signature) : AppKernelManager.currentUser.getQianMing();
                        // Sends the current gender, nickname, new birthday and signature with the
                        // token. Only ageText is updated locally; currentUser's birthday is not
                        // changed here.
                        UserSet.editUserInfo(UserSet.getGender(AppKernelManager.currentUser.isMbSex()), AppKernelManager.currentUser.getApszNickName(), dateResult, signString, getActivity(), AppKernelManager.currentUser.getToken());
                    }
                });
                popBirthHelper.showAtBottom(v);
                break;
            case R.id.rl_gender:
                // Built only when null, so later clicks reuse the same dialog and listener.
                if (genderDialog == null)
                    genderDialog = new GenderDialog(getActivity(), R.style.MyDialog2, new GenderDialog.GenderListener() {
                        @Override
                        public void onGenderSelected(View v) {
                            switch (v.getId()) {
                                case R.id.tv_gender_nan:
                                    genderText.setText(getString(R.string.male));
                                    genderDialog.dismiss();
                                    // currentUser's sex flag is set before the request is built,
                                    // so UserSet.getGender reads the new value.
                                    AppKernelManager.currentUser.setMbSex(false);
                                    String signString = TextUtils.isEmpty(AppKernelManager.currentUser.getQianMing()) ? getString(R.string.defualt_signature) : AppKernelManager.currentUser.getQianMing();
                                    UserSet.editUserInfo(UserSet.getGender(AppKernelManager.currentUser.isMbSex()), AppKernelManager.currentUser.getApszNickName(), AppKernelManager.currentUser.getBirthdayDay(), signString, getActivity(), AppKernelManager.currentUser.getToken());
                                    break;
                                case R.id.tv_gender_nv:
                                    genderText.setText(getString(R.string.female));
                                    genderDialog.dismiss();
                                    AppKernelManager.currentUser.setMbSex(true);
                                    String signString1 = TextUtils.isEmpty(AppKernelManager.currentUser.getQianMing()) ? getString(R.string.defualt_signature) : AppKernelManager.currentUser.getQianMing();
                                    UserSet.editUserInfo(UserSet.getGender(AppKernelManager.currentUser.isMbSex()), AppKernelManager.currentUser.getApszNickName(), AppKernelManager.currentUser.getBirthdayDay(), signString1, getActivity(), AppKernelManager.currentUser.getToken());
                                    break;
                                case R.id.tv_gender_cancel:
                                    genderDialog.dismiss();
                                    break;
                            }
                        }
                    });
                genderDialog.show();

                break;
            case R.id.rl_my_tou:

                // Needs a user record from loadUserInfo; clicks before the first successful load
                // do nothing.
                if (userInfo == null || userInfo.data == null) return;

                // The record's avatar value is passed to this PhotoDialog constructor, in place of
                // the grid item's status and URL that showPhotoDialog uses.
                int indexSelected = userInfo.data.avatar;
                //判断是否正在审核中
                if (userInfo.data.isAvatarAuditing()) {
                    RedPacketUtil.showToast(getString(R.string.shenhe7), getContext());
                    return;
                }
                // Camera and album handling is the same as in showPhotoDialog and uses the same
                // request codes.
                photoDialog = new PhotoDialog(getActivity(), indexSelected, new PhotoDialog.PhotoDialogListener() {
                    @Override
                    public void onPhotoSelected(View view) {

                        photoPicking = true;
                        switch (view.getId()) {

                            case R.id.ll_dia_album:
                                //打开相册选择图片，之后剪裁
                                Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                                albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(albumIntent, 2);
                                break;

                            case R.id.ll_dia_camera:
                                File local = new File(cameraImagePath);
                                Uri u1;
                                //判断版本
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    u1 = FileProvider.getUriForFile(getActivity(), AppUtils.getPackageName(getContext()) + ".fileprovider", local);
                                } else {
                                    u1 = Uri.fromFile(local);
                                }
                                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, u1);
                                startActivityForResult(getImageByCamera, 1);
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

                photoDialog.show();
                break;
            case R.id.rl_qian:
                // intro == 3 blocks signature editing with a toast, matching the in-review state
                // shown by refreshUserInfo.
                if (AppKernelManager.currentUser.getExamine().intro == 3) {
                    RedPacketUtil.showToast(getString(R.string.shenhe_qianming), getContext());
                    return;
                }
                startActivity(new Intent(getActivity(), ZhiboQianActivity.class));
                break;
            case R.id.zhibo_set_auth:
           // With a bound phone the auth dialog opens as a child fragment; otherwise RZphoneDia is
           // shown.
           if (phoneBound) {
                    AuthenticateDialog.newInstance().show(getChildFragmentManager(), "AUTHENTICATE.DIALOG");
            } else {
                    new RZphoneDia(getActivity(), R.style.MyDialog2).show();
          }
                break;
            case R.id.rl_user_phone:

                showPhoneBindDialog();

                break;
        }
    }


    /**
     * Handles message 0 from loadUserInfo. An audit failure shows the failed label and a
     * placeholder image and sets the reload flag; an audit in progress shows only the auditing
     * label and leaves the image; success hides both labels and loads the small image URL built
     * from user_id and photo_num. No match does nothing, and exceptions are swallowed.
     */
    Handler avatarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    if (userInfo.data.isAvatarAuditFailed()) {//审核失败
                        auditFailedText.setVisibility(View.VISIBLE);
                        auditingText.setVisibility(View.GONE);
                        Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.avatar_lose1);
                        avatarImage.setImageBitmap(bitmap);
                        AppKernelManager.currentUser.setHeadNeadToReload(true);
                    } else if (userInfo.data.isAvatarAuditing()) {//正在审核
                        auditFailedText.setVisibility(View.GONE);
                        auditingText.setVisibility(View.VISIBLE);
                        AppKernelManager.currentUser.setHeadNeadToReload(false);
                    } else if (userInfo.data.isAvatarAuditSuccess()) {//审核成功
                        auditingText.setVisibility(View.GONE);
                        auditFailedText.setVisibility(View.GONE);
                        String urlfile = BitmapUtil.getSmallImageUrl(userInfo.data.user_id, userInfo.data.photo_num);
                        UtilLog.log("photo", "msg.what " + urlfile);
                        ImageLoader.getInstance().displayImage(urlfile, avatarImage, MyApplication.application.getDisplayOptionsNoFade());
                        AppKernelManager.currentUser.setHeadNeadToReload(false);
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Null until loadUserInfo first succeeds; read by avatarHandler and the avatar-row click.
     */
    UserInfo userInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: activity is set before initViews for the toolbar lookups, and
        // initViews sets settingsActivity, which refreshUserInfo reads.
        rootView = inflater.inflate(R.layout.zhibo_main_frag, container, false);
        activity = (ZhiboSetActivity) getActivity();
        gson = new Gson();
        initViews();
        refreshUserInfo();
        sharedPrefs = new UtilSharedP(getActivity());
        return rootView;
    }

    private int pendingRequest = 0;

    /**
     * Channels matched by ChannelUtil.isAuthHiddenChannel get the auth row hidden and no status
     * query; all others query the status.
     */
    @Override
    public void onResume() {
        HMTAgentUtil.onResume(getContext());

        super.onResume();
        //部分渠道不显示实名认证
        if (ChannelUtil.isAuthHiddenChannel(getContext())) {
            authLayout.setVisibility(View.GONE);
        } else {
            checkAuthStatus(authStatusText, authLayout);
        }

        // refreshUserInfo runs later in this method and reads the nickname, mood and age from
        // settingsActivity.
        settingsActivity.loadData();
        backImage.setVisibility(View.VISIBLE);
        saveText.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
        titleView = (TextView) getActivity().findViewById(R.id.tv_zhibo_set_title);
        titleView.setText(getString(R.string.ziliao));
        // genderValue is refreshed from the label on each resume.
        genderValue = genderText.getText().toString();
        // The avatar URL is built from currentUser's id and photo number before refreshUserInfo
        // runs and is used only in the reload below.
        String url = BitmapUtil.getSmallImageUrl(AppKernelManager.currentUser.getAiUserId(), AppKernelManager.currentUser.getAusPhotoNumber());

        UtilLog.log("photo", "onResume" + url);

        refreshUserInfo();

        // While a photo pick is under way, the reload is skipped so the avatar is not reloaded on
        // return from the camera or album.
        if (!photoPicking) {
            loadUserInfo(AppKernelManager.currentUser.getAiUserId() + "");

            ImageLoader.getInstance().displayImage(url, avatarImage, MyApplication.application.getDisplayOptionsNoFade());
        }
    }


}
