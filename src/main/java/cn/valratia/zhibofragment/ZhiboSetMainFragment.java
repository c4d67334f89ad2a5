/*
 * Shows and edits the signed-in user's profile inside the host settings activity: avatar,
 * nickname, gender, birthday/age, mood, bound phone and authentication status. onCreateView binds
 * views and fills them from the host activity and AppKernelManager.currentUser; onResume reloads
 * auth status and user info each time the page returns. Edits go through dialogs whose callbacks
 * send the changed field with the other current values via UserSet.editUserInfo. Avatar changes
 * run as camera (1) or album (2), then crop (3), then upload. Network and auth callbacks reach the
 * views through two Handlers; the static fields let the static request methods update the most
 * recently bound screen.
 */
package cn.valratia.zhibofragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.ZhiboQianActivity;
import cn.valratia.zhiboactivity.ZhiboSetActivity;
import cn.valratia.zhiboshimingrz.RZActivity;
import cn.valratia.zhiboshimingrz.RZphoneDia;
import cn.valratia.zhiboui.GenderDialog;
import com.brirovio.sina.libcommon.widget.PhoneBindNewDialog;
import cn.valratia.zhiboui.ToastTextDialog;
import cn.valratia.zhiboutil.RedPacketUtil;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.hmt.analytics.HMTAgent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.AuthenticateUtil;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.DateTimeUtil;
import com.brirovio.sina.libcommon.utils.FileUtils;
import com.brirovio.sina.libcommon.utils.GetKikatUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilSharedP;
import com.brirovio.sina.libcommon.widget.PhotoDialog;
import com.brirovio.sina.libcommon.widget.PopBirthHelper;
import com.brirovio.sina.libcommon.widget.RoundImageView;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZMinfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;

public class ZhiboSetMainFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private RelativeLayout niNameLayout, genderLayout, ageLayout,
			avatarLayout, signatureLayout;
	private ZhiboSetActivity hostActivity;
	private TextView phoneText, genderText, ageText, moodText, nameText, saveText,
			cancelText,
			reviewText, reviewText1;
	private ImageView backButton;
	private PhotoDialog photoDialog;
	/**
	 * nickName and selectedGender are captured from the text views in onResume and sent with every
	 * edit; photoPath is the camera output file set by refreshProfileViews.
	 */
	private String nickName, selectedGender, photoPath;
	private RoundImageView avatarImage;
	private ZhiboNiNameFragment niNameFragment;
	private GenderDialog genderDialog = null;
	/**
	 * Static so the static sendZmopReturn/loadAuthStatus chain can reach it; it always refers to
	 * the view bound by the last bindViews call.
	 */
	private static RelativeLayout authLayout;
	private UtilSharedP sharedPrefs;
	/**
	 * True only when currentUser has a bound phone other than empty or "0"; it chooses between the
	 * phone-bind dialog and the authentication screen.
	 */
	private boolean phoneBound;
	private Gson gson;
	private HttpUtils httpUtils;
	private PhoneBindNewDialog phoneBindDialog;
	private ZhiboSetActivity zhiboSetActivity;
	TextView titleText;
    /**
     * Filled asynchronously by loadUserInfo; stays null until the first response, and the avatar
     * row ignores clicks until then.
     */
    UserInfo userInfo;
    private static TextView authStatusText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// bindViews must run before refreshProfileViews, because it assigns zhiboSetActivity,
		// which refreshProfileViews reads.
		rootView = inflater.inflate(R.layout.zhibo_main_frag, container, false);
		hostActivity = (ZhiboSetActivity) getActivity();
		gson = new Gson();
		httpUtils = new HttpUtils();
		bindViews();
		refreshProfileViews();
		sharedPrefs = new UtilSharedP(getActivity());
		// sharedPrefs must exist before this call because the auth callbacks save their status
		// code through it.
		checkAuthStatus();

		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A resultCode of 0 is Activity.RESULT_CANCELED, so a cancelled camera, album or crop does
		// nothing.
		if (resultCode != 0) {
			// Camera result: the photo was written to photoPath through EXTRA_OUTPUT, so no Intent
			// data is needed. The file is wrapped in a Uri and sent to the crop screen as request
			// 3.
			if (requestCode == 1) {
				File photoFile = new File(photoPath);
				if (Build.VERSION.SDK_INT > 22) {
					Uri photoUri = FileUtils.getFileUri(getActivity(), photoFile);
					Intent imgCropIntent = PhotoDialog.getCropIntent(
							photoUri, getActivity());
					startActivityForResult(imgCropIntent, 3);
				} else
					startActivityForResult(
							PhotoDialog.getCropIntent(
									Uri.fromFile(photoFile), getActivity()), 3);
			}

			if (data != null) {
				// Album result: the picked content Uri comes in data. On API 19 and above it is
				// first converted by GetKikatUtil before cropping.
				if (requestCode == 2) {

					if (Build.VERSION.SDK_INT >= 19) {
						startActivityForResult(PhotoDialog.getCropIntent(GetKikatUtil.getImageUri(getContext(), data.getData()), getActivity()), 3);
					} else {
						startActivityForResult(PhotoDialog.getCropIntent(data.getData(), getActivity()), 3);
					}
				}
				// Crop result: the cropped image is read from the static PhotoDialog.cropUri.
				// photoDialog uploads it using the current user id and token.
				if (requestCode == 3) {
					if (PhotoDialog.cropUri != null) {
						Bitmap bitmap = loadBitmap(PhotoDialog.cropUri);
						// loadBitmap returns null when the crop file cannot be opened; in that
						// case nothing is uploaded and the dialog stays open.
						if (bitmap == null) return;
						if (photoDialog != null) {
							photoDialog.dismiss();
							RedPacketUtil.showToast("头像已经提交审核", getContext());
							AppKernelManager.setHeadReloadFlag(false);
							photoDialog.uploadAvatar(avatarImage, bitmap, AppKernelManager.currentUser.getAiUserId() + "", AppKernelManager.currentUser.getToken());
						}
					}
				}

				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Decodes the whole image at full size from a content or file Uri. It returns null when the
	 * stream cannot be opened or the data cannot be decoded.
	 */
	private Bitmap loadBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getActivity()
					.getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rl_my_tou:
                // userInfo arrives only after loadUserInfo answers; until then a tap on the avatar
                // row is ignored.
                if (userInfo == null || userInfo.data == null)
                {
                    return;
                }
                int avator = userInfo.data.avatar;
                // avatar under review: only show a notice
                if (avator == 3) {
                    ToastTextDialog toastTextDialog = new ToastTextDialog(getActivity(), R.style.MyDialog2);
                    toastTextDialog.setToastText(getString(R.string.shenhe7));
                    toastTextDialog.show();

                } else {
                    // For any avatar code other than 3, the dialog offers camera or album. Its
                    // avatar code is passed on to PhotoDialog.
                    photoDialog = new PhotoDialog(getActivity(), avator, new PhotoDialog.PhotoDialogListener() {
                        @Override
                        public void onPhotoSelected(View v) {
                            switch (v.getId()) {
                                case R.id.ll_dia_camera:
                                    File photoFile = new File(photoPath);
                                    Uri photoUri = null;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        photoUri = FileProvider.getUriForFile(getActivity(), AppUtils.getPackageName(getContext()) + ".fileprovider", photoFile);
                                    } else {
                                        photoUri = Uri.fromFile(photoFile);
                                    }

                                    Intent intent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                    startActivityForResult(intent, 1);
                                    break;
                                case R.id.ll_dia_album:
                                    Intent intent1 = new Intent("android.intent.action.GET_CONTENT",
                                            null);
                                    intent1.setDataAndType(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            "image/*");
                                    startActivityForResult(intent1, 2);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    photoDialog.show();
                }

			break;
		case R.id.rl_niname:
			// The current gender label goes to the nickname fragment as the "gender" argument. The
			// fragment object is the same one created in bindViews and is reused on each visit.
			selectedGender = genderText.getText().toString();
			Bundle mBundle = new Bundle();
			mBundle.putString("gender", selectedGender);
			niNameFragment.setArguments(mBundle);
			// titleText is assigned in onResume, so this relies on onResume having run before any
			// click.
			titleText.setText(getString(R.string.livingregist_txt_nick));
            zhiboSetActivity.initFragmentAddback(niNameFragment);

			break;
		case R.id.rl_gender:
			// The dialog is built once and reused. Its listener reads nickName at click time, so
			// the value captured in the latest onResume is the one sent.
			if(genderDialog == null)
            genderDialog = new GenderDialog(getActivity(),
					R.style.MyDialog2, new GenderDialog.GenderListener() {

						@Override
						public void onGenderSelected(View v) {
							switch (v.getId()) {
							case R.id.tv_gender_nan:
								genderText.setText(getString(R.string.moresettingmydataupdate_txt_sex_male));
								genderDialog.dismiss();
								// setMbSex(false) is male and true is female, matching how
								// refreshProfileViews renders isMbSex().
								AppKernelManager.currentUser.setMbSex(false);
								String  qianming1 ;
                                // An empty signature is replaced by the default qianming2 string
                                // before sending, so the server never receives an empty one. The
                                // same rule holds in the female and birthday branches.
                                if (TextUtils.isEmpty( AppKernelManager.currentUser.getQianMing()) )
                                    qianming1 = getString(R.string.qianming2);
                                else qianming1 =  AppKernelManager.currentUser.getQianMing();
                                UserSet.editUserInfo(UserSet.getGender(AppKernelManager.currentUser.isMbSex()), nickName, AppKernelManager.currentUser.getBirthdayDay(), qianming1, getActivity(), AppKernelManager.currentUser.getToken());

								break;
							case R.id.tv_gender_nv:
								genderText.setText(getString(R.string.moresettingmydataupdate_txt_sex_female));
								genderDialog.dismiss();
								AppKernelManager.currentUser.setMbSex(true);
                                String  qianming;
                                if (TextUtils.isEmpty( AppKernelManager.currentUser.getQianMing()) )
                                    qianming = getString(R.string.qianming2);
                                else qianming =  AppKernelManager.currentUser.getQianMing();
                                UserSet.editUserInfo(UserSet.getGender(AppKernelManager.currentUser.isMbSex()), nickName, AppKernelManager.currentUser.getBirthdayDay(), qianming, getActivity(), AppKernelManager.currentUser.getToken());

								break;
							case R.id.tv_gender_cancel:
								genderDialog.dismiss();
								break;
							default:
								break;
							}
						}
					});

			genderDialog.show();
			break;
		case R.id.rl_age:
			// The picker opens on today's date, passing the month and day each reduced by one.
			PopBirthHelper birthHelper = new PopBirthHelper(getActivity(), DateTimeUtil.getCurrentYear(),
					DateTimeUtil.getCurrentMonth() -1, DateTimeUtil.getCurrentDay() - 1);
			birthHelper.setOkListener(new PopBirthHelper.OnClickOkListener() {
				@Override
				public void onConfirm(String selectDate) {

					Date birth = DateTimeUtil.parseDate(selectDate);
					if (birth == null)
						return;
					// Date.getYear() counts from 1900 and getMonth() from 0. So 5 March 1990 gives
					// getYear() 90 and getMonth() 2, and getAge gets year 1990 and month 2
					// unchanged.
					int age = DateTimeUtil.getAge(birth.getYear() + 1900, birth.getMonth(), birth.getDate());
					// This builds yyyy-MM-dd with zero padding. The same date gives "1990-03-05":
					// the month is 2+1=3, padded to "03", and the day 5 is padded to "05".
					String birthday = ((birth.getYear() + 1900) + "-"
							+ ((birth.getMonth() + 1) > 9 ? (birth.getMonth() + 1)
							: ("0" + ((birth.getMonth() + 1))))
							+ "-" + (birth.getDate() > 9 ? birth.getDate()
							: ("0" + (birth.getDate()))));
					// Only the age is shown; the formatted birthday is sent to the server and is
					// not kept in currentUser here.
					ageText.setText(age + "");
                    String qianming = null;
                    if (TextUtils.isEmpty( AppKernelManager.currentUser.getQianMing()) )
                        qianming = getString(R.string.qianming2);
                    else qianming =  AppKernelManager.currentUser.getQianMing();
                    UserSet.editUserInfo(UserSet.getGender(AppKernelManager.currentUser.isMbSex()), nickName, birthday, qianming, getActivity(), AppKernelManager.currentUser.getToken());
				}
			});
			birthHelper.showAtBottom(v);
			break;
		case R.id.rl_qian:
			startActivity(new Intent(getActivity(), ZhiboQianActivity.class));
			break;
		case R.id.zhibo_set_auth:
				// Authentication opens RZActivity only once a phone is bound. Otherwise RZphoneDia
				// is shown instead.
				if (phoneBound) {
					startActivity(new Intent(getActivity(), RZActivity.class));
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
	 * Sends a GET with user id, token and device MAC. On success it logs the parsed message and
	 * then re-queries the status through loadAuthStatus. Failures are ignored, and the views keep
	 * their text.
	 */
	public static void sendZmopReturn() {

		String url = String
				.format("https://api.liveapp.example/userinfo/zmop/return.html?user_id=%s&token=%s&reg_mac=%s",
						AppKernelManager.currentUser.getAiUserId(), AppKernelManager.currentUser.getToken(), ZhiboContext.getMac());
		final Gson gson = new Gson();
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				UtilLog.log("zmrz", "回传接口" + info.result);
				ZMinfo zMinfo = gson.fromJson(info.result, ZMinfo.class);
				UtilLog.log("zmrz", "回传接口" + zMinfo.msg);
				loadAuthStatus();
			}

		});
	}

	@Override
	public void onResume() {
		HMTAgent.onResume(getContext());
		super.onResume();
        // The status text is also written by checkAuthStatus from onCreateView. Whichever response
        // arrives last sets the final text.
        loadAuthStatus();
		zhiboSetActivity.loadData();
		// The host toolbar is shared with sub-fragments. Coming back here restores back-only mode
		// and this page's title.
		backButton.setVisibility(View.VISIBLE);
		saveText.setVisibility(View.GONE);
		cancelText.setVisibility(View.GONE);
		titleText = ((TextView) getActivity().findViewById(
				R.id.tv_zhibo_set_title));
		titleText.setText(getString(R.string.ziliao));

		String nickname = AppKernelManager.currentUser.getApszNickName();
		if(nickname!=null)
		nameText.setText(nickname);
		// These are captured before refreshProfileViews overwrites nameText with the host's
		// nickname. So later edits send the nickname shown at this point.
		selectedGender = genderText.getText().toString();
		nickName = nameText.getText().toString();
		String urluserInfo;
		urluserInfo =  ZhiboContext.initUrlSmall();
		UtilLog.log("mac",ZhiboContext.getMac());
        // The response lands in avatarHandler, which may replace the image set by displayImage
        // below with the placeholder or the reviewed avatar.
        loadUserInfo(AppKernelManager.currentUser.getAiUserId()+"");

		refreshProfileViews();

		ImageLoader.getInstance().displayImage(urluserInfo, avatarImage, MyApplication.application.getDisplayOptionsNoFade());
	}

	private void checkAuthStatus() {
		sharedPrefs.readAuthStatus();
		// The placeholder text stays when onError fires or when the status is not one of the three
		// handled codes.
		authStatusText.setText("获取中...");
		authStatusText.setTextColor(getResources().getColor(R.color.zbrz_t));
		// Each status is posted to authHandler so that the view changes run on the thread that
		// created the fragment. The same code is also saved in preferences. Mapping: no auth gives
		// 1, "1" gives 3, "3" gives 4 and "5" gives 5.
		AuthenticateUtil.checkStatus(new AuthenticateUtil.CheckStatusListener() {
			@Override
			public void onNoAuth() {
				authHandler.sendEmptyMessage(1);

				sharedPrefs.saveAuthStatus(1);
			}

			@Override
			public void onError(String err) {

			}

			@Override
			public void onStatus(String status) {
                if (status.equals("1")) {

					authHandler.sendEmptyMessage(3);

					sharedPrefs.saveAuthStatus(3);

				} else if (status.equals("3")) {

					authHandler.sendEmptyMessage(4);

					sharedPrefs.saveAuthStatus(4);
				}
				else if (status.equals("5"))
                {
                    authHandler.sendEmptyMessage(5);

                    sharedPrefs.saveAuthStatus(5);
                }
			}
		});
	}

	/**
	 * This also sets photoPath, which the camera branch and request 1 in onActivityResult read. It
	 * therefore has to run before any avatar capture.
	 */
	private void refreshProfileViews() {
		nameText.setText(zhiboSetActivity.getNiName());
        ageText.setText(zhiboSetActivity.getAnchorAge());
        genderText.setText(AppKernelManager.currentUser.isMbSex() ? getString(R.string.moresettingmydataupdate_txt_sex_female)
                : getString(R.string.moresettingmydataupdate_txt_sex_male));
        moodText.setText(zhiboSetActivity.getUserMood());
        photoPath = FileUtils.getPhotoPath(getContext());
        String phoneNum = AppKernelManager.currentUser.getBindPhone();
        // An empty value and "0" both count as "no phone bound". Only a real number hides the "not
        // bound" label and shows the masked number.
        if (phoneNum != null && !phoneNum.isEmpty() && phoneNum.compareToIgnoreCase("0") != 0) {
            rootView.findViewById(R.id.tv_phone_num_not).setVisibility(View.GONE);
            showMaskedPhone(phoneNum);
            phoneText.setVisibility(View.VISIBLE);
            phoneBound = true;
        } else {
            phoneBound = false;
        }
	}

	/**
	 * Codes 1, 3, 4 and 5 match those posted by checkAuthStatus. Code 1 hides the auth row, 3
	 * leaves it enabled, and 4 and 5 disable it. Other codes are ignored.
	 */
	private Handler authHandler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Exceptions are swallowed, for example if getResources() is called after the fragment
			// has detached.
			try {
				switch (msg.what) {
				case 1:
					authLayout.setVisibility(View.GONE);

					break;
				case 3:
					authLayout.setVisibility(View.VISIBLE);
					authStatusText
							.setText(getResources().getString(
									R.string.moresetting_txt_auth_un));
					authLayout.setEnabled(true);
					break;


                    case 4:
                        authLayout.setVisibility(View.VISIBLE);
						authLayout.setEnabled(false);
                        authStatusText
                                .setText(getResources().getString(
                                        R.string.moresetting_txt_auth_ing));
                        authStatusText.setTextColor(getResources().getColor(R.color.zbrz_t));
                        break;
					case 5:
						authLayout.setVisibility(View.VISIBLE);
						authLayout.setEnabled(false);

						Drawable drawable2 = getResources().getDrawable(
								R.mipmap.icon_auth);

						// The icon is scaled to a square whose side is the textsize_15dp
						// dimension. That way setCompoundDrawables, which needs bounds already
						// set, draws it left of the text.
						drawable2.setBounds(0, 0, getResources()
										.getDimensionPixelSize(R.dimen.textsize_15dp),
								getResources()
										.getDimensionPixelSize(R.dimen.textsize_15dp));

						authStatusText.setText(getResources().getString(
								R.string.moresetting_txt_auth_passed));
						authStatusText.setCompoundDrawables(drawable2, null, null, null);
						authStatusText.setTextColor(getResources().getColor(
								R.color.user_level_2));
						break;
                    default:
                        break;

				}
			} catch (Exception e) {

			}
		}
	};
	private void bindViews() {
		// The title and the save, cancel and back views belong to the host activity's layout, not
		// rootView. So they are found through the activity.
		TextView title = (TextView) getActivity().findViewById(R.id.tv_zhibo_set_title);
		if (hostActivity != null){

			saveText = (TextView) hostActivity.findViewById(R.id.tv_baocun);
			cancelText = (TextView) hostActivity.findViewById(R.id.tv_cancle);
			backButton = (ImageView) hostActivity
					.findViewById(R.id.iv_zhibo_set_back);
		}
		title.setText(getString(R.string.ziliao));
		niNameFragment = new ZhiboNiNameFragment();

		avatarLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_tou);
		niNameLayout = (RelativeLayout) rootView.findViewById(R.id.rl_niname);
		genderLayout = (RelativeLayout) rootView.findViewById(R.id.rl_gender);
		ageLayout = (RelativeLayout) rootView.findViewById(R.id.rl_age);
		nameText = (TextView) rootView.findViewById(R.id.tv_main_name);
		phoneText = (TextView) rootView.findViewById(R.id.tv_phone_num);
        authStatusText =(TextView)rootView.findViewById(R.id.tv_auth_status);

		genderText = (TextView) rootView.findViewById(R.id.tv_main_gender);
		avatarImage = (RoundImageView) rootView.findViewById(R.id.iv_tou);
		ageText = (TextView) rootView.findViewById(R.id.tv_main_age);
		signatureLayout = (RelativeLayout) rootView.findViewById(R.id.rl_qian);
		moodText = (TextView) rootView.findViewById(R.id.tv_mood);

		reviewText = (TextView) rootView.findViewById(R.id.tv_shenhe);
		reviewText1 = (TextView) rootView.findViewById(R.id.tv_shenhe1);

		authLayout = (RelativeLayout) rootView.findViewById(R.id.zhibo_set_auth);
		authLayout.setClickable(false);

		rootView.findViewById(R.id.rl_user_phone).setOnClickListener(this);
		niNameLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		ageLayout.setOnClickListener(this);
		avatarLayout.setOnClickListener(this);
		signatureLayout.setOnClickListener(this);
		authLayout.setOnClickListener(this);
		// This must be assigned before refreshProfileViews and onResume, which call the host's
		// getters and loadData through it.
		zhiboSetActivity = (ZhiboSetActivity)getActivity();

	}

	private void showPhoneBindDialog() {
		// Once a phone is bound, tapping the phone row does nothing.
		if (!phoneBound) {
			if (phoneBindDialog == null)
				phoneBindDialog = new PhoneBindNewDialog(getActivity());
			// The listener is replaced on each tap. When the dialog closes, a bound phone other
			// than empty or "0" is shown masked and sets phoneBound.
			phoneBindDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					String phone = phoneBindDialog.getBoundPhone();
					if (phone != null && !phone.isEmpty() && phone.compareTo("0") != 0) {
                        rootView.findViewById(R.id.tv_phone_num_not).setVisibility(View.GONE);
                        phoneText.setVisibility(View.VISIBLE);
                        showMaskedPhone(phone);
                        phoneBound = true;
                    }
				}
			});
			phoneBindDialog.loadBindPage();
		}
	}

	/**
	 * Static, so it takes colours from the application's resources rather than from a fragment.
	 * Code "100" gives one state with the row not clickable, and "-101" gives the other with it
	 * clickable. Other codes and failures leave the views unchanged.
	 */
	private static void loadAuthStatus() {
		String url = String
				.format("https://api.liveapp.example/userinfo/zmop/user.html?user_id=%s&token=%s&reg_mac=%s",
						AppKernelManager.currentUser.getAiUserId(), AppKernelManager.currentUser.getToken(),
						ZhiboContext.getMac());
		HttpUtils utils = new HttpUtils();
		final Gson gson = new Gson();
		utils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				UtilLog.log("zmrz", "访问接口" + info.result);
                ZMinfo zMinfo = gson.fromJson(info.result, ZMinfo.class);
                if ("100".equals(zMinfo.code)) {
                    authStatusText.setText("已认证");
                    authStatusText.setTextColor(MyApplication.application.getResources().getColor(
							R.color.zhibo_me_text_2));
                    authLayout.setClickable(false);
                } else if ("-101".equals(zMinfo.code)) {
                    authStatusText.setText("未认证");
					authStatusText.setTextColor(MyApplication.application.getResources().getColor(
							R.color.title));
					authLayout.setClickable(true);
                }
			}

		});
	}


	private void showMaskedPhone(String phoneNumFull)
    {
        // Keeps the first three and the characters from index 7 on, so "12345678901" becomes
        // "123****8901". Input shorter than seven characters makes substring throw.
        String phoneNumMask = phoneNumFull.substring(0, 3) + "****" + phoneNumFull.substring(7);
        phoneText.setText(phoneNumMask);
        // The full number is written back to currentUser, so later refreshProfileViews calls see
        // it as bound.
        AppKernelManager.currentUser.setBindPhone(phoneNumFull);
    }

    private void loadUserInfo(String user_id)
    {
        // The result is stored in userInfo and then handed to avatarHandler by message. This lets
        // the avatar views and the avatar-row click rely on it afterwards.
        UserSet.instatnce().getUserInfo(getContext(), user_id, true, new UserSet.IUserlisnter() {
            @Override
            public void onStateError(String tip) {

            }

            @Override
            public void onSuc(UserInfo object) {
                userInfo = object;
                avatarHandler.sendEmptyMessage(0);
            }
        });
    }
    Handler avatarHandler = new Handler() {
        public void handleMessage(Message msg) {

            try {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 0:
                        // Avatar codes 0 and 1 show the first review label, the placeholder image,
                        // and set the reload flag. Code 3 shows the second label. Code 5 hides
                        // both and loads the image URL. Any other code leaves the views as they
                        // were.
                        if (userInfo.data.avatar == 1 || userInfo.data.avatar == 0) {
                            reviewText.setVisibility(View.VISIBLE);
                            reviewText1.setVisibility(View.GONE);

                            Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.avatar_lose1);
                            avatarImage.setImageBitmap(bitmap);
                            AppKernelManager.currentUser.setHeadNeadToReload(true);

                        } else if (userInfo.data.avatar == 3) {
                            reviewText.setVisibility(View.GONE);
                            reviewText1.setVisibility(View.VISIBLE);
                            AppKernelManager.currentUser.setHeadNeadToReload(false);

                        } else if (userInfo.data.avatar == 5) {
                            reviewText1.setVisibility(View.GONE);
                            reviewText.setVisibility(View.GONE);
                            //对头像图片处理
                            String avatar = BitmapUtil.getAvatarUrl(Long.parseLong(userInfo.data.user_id),userInfo.data.photo_num);
                            ImageLoader.getInstance().displayImage(avatar, avatarImage, MyApplication.application.getDisplayOptionsNoFade());
                            AppKernelManager.currentUser.setHeadNeadToReload(false);
                        }


                        break;
                }
            } catch (Exception e) {

            }
        }
    };
}
