/*
 * Profile screen shown inside UserActivity: it displays nickname, user id, gender, signature, age
 * and avatar, and each row opens an editor. The nickname and signature rows start their own
 * activities. Gender and birthday edits are saved at once through UserSet.editUserInfo, together
 * with the nickname captured in onResume and the signature or a default. The avatar goes from
 * camera (request 1) or gallery (request 2) through a crop (request 3) and is uploaded by
 * PhotoDialog. Each onResume reloads the activity's data, refreshes the views and fetches
 * UserInfo. Its callback posts message 0 to avatarHandler, which shows the audit labels and avatar
 * for the current audit state.
 */
package com.brirovio.sina.game.liveassistant.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.game.liveassistant.R;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.DateTimeUtil;
import com.brirovio.sina.libcommon.utils.FileUtils;
import com.brirovio.sina.libcommon.utils.GetKikatUtil;
import com.brirovio.sina.libcommon.utils.UrlUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.PopBirthHelper;
import com.brirovio.sina.libcommon.widget.RoundImageView;
import cn.valratia.zhiboentity.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;

public class UserFragment extends Fragment implements View.OnClickListener {
    private View rootView;

    private RelativeLayout avatarRow;
    private TextView nickNameView;
    private TextView genderView;
    private RoundImageView avatarView;
    private TextView userIdView;
    private RelativeLayout signRow;
    private TextView moodView;
    private RelativeLayout genderRow;
    private RelativeLayout nickNameRow;
    private RelativeLayout ageRow;
    private TextView ageView;

    private TextView pendingAuditView;
    private TextView auditView;

    /**
     * Set each time the avatar row opens the dialog; the crop result uploads only while this is
     * non-null.
     */
    private PhotoDialog photoDialog;
    private UserActivity userActivity;
    private GenderDialog genderDialog = null;
    private Gson gson;

    private ImageView backView;
    /**
     * File the camera writes into and that request 1 later reads back for cropping, so both ends
     * must use this same path.
     */
    private String photoPath;

    /**
     * Taken from the nickname view in onResume and sent as the nickname in every gender or
     * birthday update.
     */
    private String oldNickName;
    private String oldGender;

    /**
     * Stays null until the first loadUserInfo callback; the avatar row click checks this before
     * using it.
     */
    UserInfo userInfo;

    /**
     * Returns null when the URI's stream can't be opened; onActivityResult stops on null.
     */
    private Bitmap decodeUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * A true isMbSex shows the female label and false shows the male label. The age comes from
     * DateTimeUtil rather than from the user record.
     */
    private void refreshUserViews() {
        nickNameView.setText(userActivity.getNiName());
        userIdView.setText(AppKernelManager.localUser.getAiUserId() + "");
        genderView.setText(AppKernelManager.localUser.isMbSex() ? getString(R.string.female) : getString(R.string.male));
        moodView.setText(userActivity.getUserMood());
        ageView.setText(DateTimeUtil.getAge() + "");
    }

    private void initViews() {
        // Resolved once per view creation, so the camera and crop steps for a single edit read the
        // same file.
        photoPath = FileUtils.getPhotoPath(getContext());
        TextView titleView = (TextView) getActivity().findViewById(R.id.tv_zhibo_set_title);
        // backView is looked up only when the host activity is available; onResume later makes it
        // visible.
        if (userActivity != null) {
            backView = (ImageView) userActivity.findViewById(R.id.iv_zhibo_set_back);
        }
        titleView.setText(getString(R.string.ziliao));
        avatarRow = (RelativeLayout) rootView.findViewById(R.id.rl_my_tou);
        nickNameRow = (RelativeLayout) rootView.findViewById(R.id.rl_niname);
        genderRow = (RelativeLayout) rootView.findViewById(R.id.rl_gender);
        ageRow = (RelativeLayout) rootView.findViewById(R.id.rl_age);
        nickNameView = (TextView) rootView.findViewById(R.id.tv_main_name);
        genderView = (TextView) rootView.findViewById(R.id.tv_main_gender);
        avatarView = (RoundImageView) rootView.findViewById(R.id.iv_tou);
        userIdView = (TextView) rootView.findViewById(R.id.tv_user_id);
        signRow = (RelativeLayout) rootView.findViewById(R.id.rl_qian);
        moodView = (TextView) rootView.findViewById(R.id.tv_mood);
        auditView = (TextView) rootView.findViewById(R.id.tv_shenhe);
        pendingAuditView = (TextView) rootView.findViewById(R.id.tv_shenhe1);
        ageView = (TextView) rootView.findViewById(R.id.tv_main_age);

        // All five rows share this fragment as listener, and onClick tells them apart by view id.
        nickNameRow.setOnClickListener(this);
        genderRow.setOnClickListener(this);
        ageRow.setOnClickListener(this);
        avatarRow.setOnClickListener(this);

        signRow.setOnClickListener(this);
    }

    /**
     * The callback stores the result and posts message 0 instead of touching views itself, so
     * avatarHandler applies the update on its own Looper. A state error leaves the screen as it
     * was.
     */
    private void loadUserInfo(String userId) {
        UserSet.instatnce().getUserInfo(getContext(),
                userId, true, new UserSet.IUserlisnter() {
                    @Override
                    public void onSuc(UserInfo data) {
                        userInfo = data;
                        avatarHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onStateError(String data) {

                    }
                });
    }

    /**
     * Created with no Looper argument, so it runs on the Looper of the thread that builds the
     * fragment.
     */
    Handler avatarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Audit states: 0 or 1 show the audit label and a placeholder and mark the
                    // avatar for reload. 3 shows the pending label. 5 hides both labels and loads
                    // the avatar from user_id and photo_num. Any other value changes nothing.
                    if (userInfo.data.avatar == 1 || userInfo.data.avatar == 0) {
                        auditView.setVisibility(View.VISIBLE);
                        pendingAuditView.setVisibility(View.GONE);
                        Bitmap bitmap = BitmapFactory.decodeResource(avatarView.getResources(), R.drawable.avatar_lose);
                        avatarView.setImageBitmap(bitmap);
                        AppKernelManager.localUser.setHeadNeadToReload(true);
                    } else if (userInfo.data.avatar == 3) {
                        auditView.setVisibility(View.GONE);
                        pendingAuditView.setVisibility(View.VISIBLE);
                        AppKernelManager.localUser.setHeadNeadToReload(false);
                    } else if (userInfo.data.avatar == 5) {
                        AppKernelManager.localUser.setHeadNeadToReload(false);
                        pendingAuditView.setVisibility(View.GONE);
                        auditView.setVisibility(View.GONE);
                        String headUrl = UrlUtil.getAvatarUrl(userInfo.data.user_id, userInfo.data.photo_num);
                        ImageLoader.getInstance().displayImage(headUrl, avatarView);
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_main, container,
                false);
        // The host is cast to UserActivity, so this fragment only works inside that activity;
        // initViews and refreshUserViews rely on it.
        userActivity = (UserActivity) this.getActivity();
        gson = new Gson();
        initViews();
        refreshUserViews();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 0 (cancelled) ignores every request.
        if (resultCode != 0) {
            // The camera result is read from photoPath, not from the returned intent, so it goes
            // on even when data is null.
            if (requestCode == 1) {
                File file = new File(photoPath);
                System.out.println("------------------------" + file.getPath());
                startActivityForResult(PhotoDialog.getCropIntent(FileUtils.fileToUri(getActivity(), file), getActivity()), 3);
            }
            if (data != null) {
                if (requestCode == 2) {
                    // From API 19 the picked URI is converted by GetKikatUtil before cropping;
                    // older versions crop the URI as returned.
                    if (Build.VERSION.SDK_INT >= 19) {
                        startActivityForResult(PhotoDialog.getCropIntent(GetKikatUtil.getUri(getContext(), data.getData()), getActivity()), 3);
                    } else {
                        startActivityForResult(PhotoDialog.getCropIntent(data.getData(), getActivity()), 3);
                    }
                }
                // After cropping, the bitmap is decoded, the dialog is closed, the approved flag
                // is cleared and the upload starts with the user's id and token. Nothing happens
                // if decoding fails or the dialog is gone.
                if (requestCode == 3 && PhotoDialog.cropUri != null) {
                    Bitmap bitmap = decodeUri(PhotoDialog.cropUri);
                    if (bitmap == null)
                        return;
                    if (photoDialog != null) {
                        photoDialog.dismiss();
                        ZhiboUIUtils.showToast(getContext(),
                                "头像已经提交审核");
                        AppKernelManager.setAvatarApproved(false);
                        photoDialog.uploadAvatar(avatarView, bitmap, AppKernelManager
                                .localUser.getAiUserId() + "", AppKernelManager
                                .localUser.getToken());
                    }
                }
                // super is called only when a non-cancelled result carries data.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_niname: {
                Intent intent = new Intent(getContext(),
                        NickNameActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.rl_gender: {
                // The gender dialog is built once and reused. Each choice sets the local sex flag
                // and the label, then sends the new gender along with oldNickName, the stored
                // birthday and the signature, or the qianming2 string when the signature is empty.
                if (null == genderDialog) {
                    genderDialog = new GenderDialog(this
                            .getActivity(),
                            R.style.dialog_notitle_float_noframe,
                            new GenderDialog.GenderListener() {

                                @Override
                                public void onMaleSelected() {
                                    genderView.setText(getString(R.string.male));
                                    genderDialog.dismiss();
                                    AppKernelManager.localUser.setMbSex(false);
                                    String sign;
                                    if (TextUtils.isEmpty(AppKernelManager
                                            .localUser.getQianMing())) {
                                        sign = getString(R.string.qianming2);
                                    } else {
                                        sign = AppKernelManager.localUser
                                                .getQianMing();
                                    }
                                    UserSet.editUserInfo(
                                            UserSet.getGender(AppKernelManager
                                                    .localUser.isMbSex()), oldNickName,
                                            AppKernelManager.localUser
                                                    .getBirthdayDay(), sign, getActivity(),
                                            AppKernelManager.localUser.getToken());
                                }

                                @Override
                                public void onFemaleSelected() {
                                    genderView.setText(getString(R.string.female));
                                    genderDialog.dismiss();
                                    AppKernelManager.localUser.setMbSex(true);
                                    String sign;
                                    if (TextUtils.isEmpty(AppKernelManager
                                            .localUser.getQianMing())) {
                                        sign = getString(R.string.qianming2);
                                    } else {
                                        sign = AppKernelManager.localUser
                                                .getQianMing();
                                    }
                                    UserSet.editUserInfo(
                                            UserSet.getGender(AppKernelManager
                                                    .localUser.isMbSex()), oldNickName,
                                            AppKernelManager.localUser
                                                    .getBirthdayDay(), sign, getActivity(),
                                            AppKernelManager.localUser.getToken());

                                }
                            });
                }
                genderDialog.show();
                break;
            }
            case R.id.rl_my_tou: {
                // Does nothing until UserInfo has loaded.
                if (userInfo == null || userInfo.data == null)
                    break;
                final int avatar = userInfo.data.avatar;
                // State 3 shows a message instead of the photo dialog, so no new avatar can be
                // chosen while one is pending.
                if (avatar == 3) {
                    ZhiboUIUtils.showMessage(getActivity(), getString(R.string.shenhe7));
                    break;
                }
                photoDialog = new PhotoDialog(this
                        .getActivity(), avatar, new PhotoDialog.PhotoDialogListener() {
                    @Override
                    public void onCamera() {
                        Uri imageUri = null;
                        File file = new File(photoPath);
                        if (Build.VERSION.SDK_INT >= 24) {
                            imageUri = FileProvider.getUriForFile(getActivity(),
                                    AppUtils.getPackageName(getContext()) + ".fileprovider", file);
                        } else {
                            imageUri = Uri.fromFile(file);
                        }
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void onGallery() {
                        Intent intent = new Intent(
                                Intent.ACTION_GET_CONTENT, null);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        // Request code 2 sends the picked image through the gallery branch of
                        // onActivityResult.
                        startActivityForResult(intent, 2);
                    }
                });
                photoDialog.show();
                break;
            }
            case R.id.rl_qian: {
                startActivity(new Intent(this.getActivity(),
                        QianActivity.class));
                break;
            }
            case R.id.rl_age: {
                PopBirthHelper popBirthHelper = new PopBirthHelper(getActivity(), DateTimeUtil.getYear(), DateTimeUtil.getMonth() - 1, DateTimeUtil.getDay() - 1);
                popBirthHelper.setOnClickOkListener(new PopBirthHelper.OnClickOkListener() {
                    @Override
                    public void onOkClick(String time) {
                        Date date = DateTimeUtil.parseDate(time);
                        if (date == null) return;
                        // java.util.Date counts years from 1900 and months from zero, so both
                        // values are adjusted. For example, 7 March 1995 has getYear 95 and
                        // getMonth 2, giving the string "1995-03-07". calculateAge receives the
                        // zero-based month.
                        int age = DateTimeUtil.calculateAge(date.getYear() + 1900, date.getMonth(), date.getDate());
                        String birth = (date.getYear() + 1900) + "-" + (date.getMonth() + 1 > 9 ? date.getMonth() + 1 : "0" + (date.getMonth() + 1)) + "-" + (date.getDate() > 9 ? date.getDate() : "0" + date.getDate());
                        ageView.setText(age + "");
                        String sign;
                        if (TextUtils.isEmpty(AppKernelManager.localUser.getQianMing())) {
                            sign = getString(R.string.qianming2);
                        } else {
                            sign = AppKernelManager.localUser.getQianMing();
                        }
                        // Only the birthday is new here; gender comes from the local flag and the
                        // nickname from oldNickName.
                        UserSet.editUserInfo(UserSet.getGender(AppKernelManager.localUser.isMbSex()), oldNickName, birth, sign, getActivity(), AppKernelManager.localUser.getToken());

                    }
                });
                popBirthHelper.show(v);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The local user's nickname, when set, is shown and captured as oldNickName.
        // refreshUserViews then replaces the label with userActivity.getNiName().
        userActivity.loadData();
        backView.setVisibility(View.VISIBLE);
        titleView = (TextView) getActivity().findViewById(R.id.tv_zhibo_set_title);
        titleView.setText(getString(R.string.ziliao));
        String nickName = AppKernelManager.localUser.getApszNickName();
        if (nickName != null) {
            nickNameView.setText(nickName);
        }

        oldGender = genderView.getText().toString();
        oldNickName = nickNameView.getText().toString();
        // This runs after the old values are captured, so the asynchronous avatar update can't
        // affect them.
        loadUserInfo(AppKernelManager.localUser.getAiUserId() + "");

        refreshUserViews();

        // Shows the avatar from the local photo number straight away; the UserInfo callback may
        // later replace it with a placeholder or a fresh URL, depending on the audit state.
        String headUrl = UrlUtil.getAvatarUrl(AppKernelManager.localUser.getAiUserId(), AppKernelManager
                .localUser.getAusPhotoNumber());
        ImageLoader.getInstance().displayImage(headUrl, avatarView);
    }

    /**
     * Set in onResume; initViews uses a local variable of the same name, so this field stays null
     * until onResume has run.
     */
    TextView titleView;
}
