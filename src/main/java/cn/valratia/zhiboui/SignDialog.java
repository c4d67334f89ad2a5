/*
 * Shows a daily sign-in dialog with seven prize slots, fetches the user's sign-in task from the
 * server, and submits a sign-in when the button is tapped. The caller constructs the dialog, then
 * calls initData, which captures the user credentials and calls loadSignTask. That response stores
 * taskInfo and may show the dialog; showing it runs onCreate, then initViews, then refreshViews,
 * which draws the slots from taskInfo. Tapping the button dismisses this dialog and calls
 * submitSign; on success, a SignedSucDialog is opened whose OK button marks the new day as signed.
 * The signDialogShown flag, set in show and cleared in dismiss, keeps showIfNotShown from showing
 * the dialog twice.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valratia.activity.custom.MyApplication;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.SignTaskInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.signedInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SignDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Per-day view arrays built in initViews, each with seven entries, where index 0 is the first
     * day; refreshViews and the success callback index them by prize position or sign count.
     */
    private View[] signedMarks;
    private View[] prizeIcons;
    private ImageView[] prizeImages;
    private TextView[] prizeTexts;
    /**
     * Request credentials filled by initData; loadSignTask and submitSign concatenate them into
     * the URL and digest, so initData must run first.
     */
    String userId;
    String version;
    String token;
    String mac;
    private Gson gson;
    /**
     * Sign-in state from the last loadSignTask response, null until it arrives or if parsing
     * failed; submitSign updates its signStatus and signCount locally on success.
     */
    private SignTaskInfo taskInfo;
    SignedSucDialog signedSucDialog;

    private FrameLayout buttonLayout;
    private ImageView closeButton;
    private ImageView buttonImage;
    private TextView dayText;
    private TextView resetText;
    private TextView buttonText;

    private ImageView prizeImage1;
    private ImageView prizeImage2;
    private ImageView prizeImage3;
    private ImageView prizeImage4;
    private ImageView prizeImage5;
    private ImageView prizeImage6;
    private ImageView prizeImage7;

    private TextView prizeText1;
    private TextView prizeText2;
    private TextView prizeText3;
    private TextView prizeText4;
    private TextView prizeText5;
    private TextView prizeText6;
    private TextView prizeText7;

    private ImageView signedMark1;
    private ImageView signedMark2;
    private ImageView signedMark3;
    private ImageView signedMark4;
    private ImageView signedMark5;
    private ImageView signedMark6;
    private ImageView signedMark7;

    private ImageView prizeIcon1;
    private ImageView prizeIcon2;
    private ImageView prizeIcon3;
    private ImageView prizeIcon4;
    private ImageView prizeIcon5;
    private ImageView prizeIcon6;
    private ImageView prizeIcon7;

    private Context context;
    /**
     * When true, the dialog is shown on every successful load and server errors are toasted; when
     * false, it is shown only if today is unsigned and not yet shown today for this user, and
     * errors are only logged.
     */
    private boolean mustShow;
    /**
     * Disk cache holding the last shown day and user id, used by loadSignTask to limit automatic
     * showing to once per day.
     */
    private ACache cache;

    public SignDialog(Context context, boolean isMustShow) {
        super(context);
        this.context = context;
        this.mustShow = isMustShow;
        this.cache = ACache.get(context);
    }

    /**
     * Runs from onCreate after the layout is set, so findViewById resolves against
     * activity_everyday_sign; the dialog's views therefore exist only after the first show.
     */
    private void initViews() {
        dayText = (TextView) findViewById(R.id.tv_sign_day);
        resetText = (TextView) findViewById(R.id.tv_sign_reset);
        buttonText = (TextView) findViewById(R.id.tv_sign_button);
        buttonImage = (ImageView) findViewById(R.id.iv_sign_button);
        buttonLayout = (FrameLayout) findViewById(R.id.fl_button);

        signedMark1 = (ImageView) findViewById(R.id.iv_signed1);
        signedMark2 = (ImageView) findViewById(R.id.iv_signed2);
        signedMark3 = (ImageView) findViewById(R.id.iv_signed3);
        signedMark4 = (ImageView) findViewById(R.id.iv_signed4);
        signedMark5 = (ImageView) findViewById(R.id.iv_signed5);
        signedMark6 = (ImageView) findViewById(R.id.iv_signed6);
        signedMark7 = (ImageView) findViewById(R.id.iv_signed7);

        prizeIcon1 = (ImageView) findViewById(R.id.iv_sign_tu1);
        prizeIcon2 = (ImageView) findViewById(R.id.iv_sign_tu2);
        prizeIcon3 = (ImageView) findViewById(R.id.iv_sign_tu3);
        prizeIcon4 = (ImageView) findViewById(R.id.iv_sign_tu4);
        prizeIcon5 = (ImageView) findViewById(R.id.iv_sign_tu5);
        prizeIcon6 = (ImageView) findViewById(R.id.iv_sign_tu6);
        prizeIcon7 = (ImageView) findViewById(R.id.iv_sign_tu7);

        prizeImage1 = (ImageView) findViewById(R.id.iv_sign_ima1);
        prizeImage2 = (ImageView) findViewById(R.id.iv_sign_ima2);
        prizeImage3 = (ImageView) findViewById(R.id.iv_sign_ima3);
        prizeImage4 = (ImageView) findViewById(R.id.iv_sign_ima4);
        prizeImage5 = (ImageView) findViewById(R.id.iv_sign_ima5);
        prizeImage6 = (ImageView) findViewById(R.id.iv_sign_ima6);
        prizeImage7 = (ImageView) findViewById(R.id.iv_sign_ima7);

        prizeText1 = (TextView) findViewById(R.id.tv_sign_text1);
        prizeText2 = (TextView) findViewById(R.id.tv_sign_text2);
        prizeText3 = (TextView) findViewById(R.id.tv_sign_text3);
        prizeText4 = (TextView) findViewById(R.id.tv_sign_text4);
        prizeText5 = (TextView) findViewById(R.id.tv_sign_text5);
        prizeText6 = (TextView) findViewById(R.id.tv_sign_text6);
        prizeText7 = (TextView) findViewById(R.id.tv_sign_text7);

        closeButton = (ImageView) findViewById(R.id.iv_sign_close);

        // Array order must match the layout's day order, because position i in each array is
        // paired with taskInfo.prize.get(i).
        signedMarks = new View[]{
                signedMark1,
                signedMark2,
                signedMark3,
                signedMark4,
                signedMark5,
                signedMark6,
                signedMark7,
        };

        prizeIcons = new View[]{
                prizeIcon1,
                prizeIcon2,
                prizeIcon3,
                prizeIcon4,
                prizeIcon5,
                prizeIcon6,
                prizeIcon7,
        };

        prizeImages = new ImageView[]{
                prizeImage1,
                prizeImage2,
                prizeImage3,
                prizeImage4,
                prizeImage5,
                prizeImage6,
                prizeImage7,
        };

        prizeTexts = new TextView[]{
                prizeText1,
                prizeText2,
                prizeText3,
                prizeText4,
                prizeText5,
                prizeText6,
                prizeText7,
        };

        buttonLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Draws data immediately if the task response arrived before the dialog was first shown;
        // otherwise refreshViews returns early.
        refreshViews();
    }

    /**
     * Fills the labels, signed marks, prize backgrounds, button state and prize icons from
     * taskInfo. The prize list must hold no more than seven entries, since each index is used
     * directly on the seven-slot arrays.
     */
    private void refreshViews() {
        if (taskInfo == null)
            return;

        // The day label receives signCount and the reset label receives remaining days and hours
        // as strings in the format placeholders.
        String s1 = String.format(getContext().getString(R.string.sign_day), "" + taskInfo.signCount);
        String s2 = String.format(getContext().getString(R.string.sign_reset), "" + taskInfo.remain_day, "" + taskInfo.remain_hours);

        dayText.setText(s1);
        resetText.setText(s2);

        // Marks the first signCount slots as signed; for example, signCount 3 makes indexes 0 to 2
        // visible and hides the rest.
        for (int i = 0; i < taskInfo.prize.size(); i++) {
            if (i < taskInfo.signCount)
                signedMarks[i].setVisibility(View.VISIBLE);
            else
                signedMarks[i].setVisibility(View.GONE);
        }

        // i_type picks the slot's background and caption: 0 is a plain prize, 1 a ranked prize
        // whose caption depends on level, and 2 a third kind; other values leave the slot
        // unchanged.
        for (int i = 0; i < taskInfo.prize.size(); i++) {
            if (taskInfo.prize.get(i).i_type == 0) {
                prizeImages[i].setBackgroundResource(R.drawable.sign_norm);
                prizeTexts[i].setText(context.getString(R.string.sign_text1));
            } else if (1 == taskInfo.prize.get(i).i_type) {
                prizeImages[i].setBackgroundResource(R.drawable.sign_gui);
                // Only levels 10 to 70 in steps of 10 set a caption; any other level keeps the
                // previous text.
                if (10 == taskInfo.prize.get(i).level)
                    prizeTexts[i].setText(context.getString(R.string.sign_guizu1));
                else if (20 == taskInfo.prize.get(i).level)
                    prizeTexts[i].setText(context.getString(R.string.sign_guizu2));
                else if (30 == taskInfo.prize.get(i).level)
                    prizeTexts[i].setText(context.getString(R.string.sign_guizu3));
                else if (40 == taskInfo.prize.get(i).level)
                    prizeTexts[i].setText(context.getString(R.string.sign_guizu4));
                else if (50 == taskInfo.prize.get(i).level)
                    prizeTexts[i].setText(context.getString(R.string.sign_guizu5));
                else if (60 == taskInfo.prize.get(i).level)
                    prizeTexts[i].setText(context.getString(R.string.sign_guizu6));
                else if (70 == taskInfo.prize.get(i).level)
                    prizeTexts[i].setText(context.getString(R.string.sign_guizu7));
            } else if (2 == taskInfo.prize.get(i).i_type) {
                prizeImages[i].setBackgroundResource(R.drawable.sign_liang);
                prizeTexts[i].setText(context.getString(R.string.sign_text3));
            }
        }

        // Status 0 enables the sign button; 1 shows the already-signed look and disables clicks;
        // other values leave the button as it was.
        int status = taskInfo.signStatus;
        if (status == 0) {
            buttonImage.setBackgroundResource(R.drawable.sign_button);
            buttonText.setText(getContext().getString(R.string.sign_button));
            buttonLayout.setClickable(true);
        } else if (1 == status) {
            buttonImage.setBackgroundResource(R.drawable.sign_button2);
            buttonText.setText(getContext().getString(R.string.sign_button2));
            buttonLayout.setClickable(false);
        }

        // Options for remote prize icons: disk cache only, with RGB_565 to halve memory per pixel
        // compared with ARGB_8888, stretched to the view and faded in over 200 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(200))
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(0)
                .considerExifParams(false)
                .build();

        // gift_type 1 and 2 use bundled drawables; only type 3 loads gift_pic from the sign image
        // base URL.
        for (int i = 0; i < taskInfo.prize.size(); i++) {
            if (1 == taskInfo.prize.get(i).gift_type) {
                ((ImageView) prizeIcons[i]).setImageResource(R.drawable.zhibo_money_s);
            } else if (2 == taskInfo.prize.get(i).gift_type) {
                ((ImageView) prizeIcons[i]).setImageResource(R.drawable.sign_game_money);
            } else if (3 == taskInfo.prize.get(i).gift_type) {
                ImageLoader.getInstance().displayImage(ZhiboContext.URL_SIGN_IMAGE + taskInfo.prize.get(i).gift_pic, (ImageView) prizeIcons[i], options);
            }
        }
    }

    /**
     * Sends the sign-in request; the response handler updates taskInfo and opens the success
     * dialog, or shows a toast when mustShow is set.
     */
    private void submitSign() {
        String key = "YOUR_SIGN_IN_SALT";
        String lan = MultiLanguageUtil.getInstance().getFullLanguageTag();
        String country = MultiLanguageUtil.getInstance().getUserCountryCode();

        // request signature: md5 over user data, salt and action name
        StringBuilder urlBuilder = new StringBuilder();
        // Digest input is the concatenation userId, version, key, token, mac, action name in this
        // exact order; reordering or changing any part changes the md5 sent in the URL.
        urlBuilder.append(userId).append(version).append(key).append(token).append(mac).append("user_signIn");
        String md5 = MD5.md5OfBytes(urlBuilder.toString().getBytes());
        // Arguments must follow the placeholder order of URL_USER_SIGN: mac, md5, token, userId,
        // version, PID.
        String baseUrl = String.format(ZhiboContext.URL_USER_SIGN, mac, md5, token, userId, version, ZhiboContext.PID);
        String url = baseUrl + "&languageCode=" + lan + "&regionCode=" + country;
        IHttpClient.create().setUrl(url).setListener(new URLListner<signedInfo>() {
            @Override
            public signedInfo parse(String s) {
                try {
                    // Returns null when parsing throws, which onData treats as a parse failure.
                    return GsonTools.fromJson3(s, signedInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onData(signedInfo info) {
                if (info != null) {
                    if (0 == info.ret) {
                        // Captures the count before the increment so the callback marks the newly
                        // signed slot: with 2 days already signed, index 2 (the third slot)
                        // becomes visible.
                        final int previous = taskInfo.signCount;
                        taskInfo.signStatus = 1;
                        taskInfo.signCount++;
                        // The success dialog is passed the raw response; only a click on fl_ok
                        // dismisses it and updates this dialog's views.
                        signedSucDialog = new SignedSucDialog(context, info, R.style.MyDialog2, new SignedSucDialog.SignedClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (view.getId() == R.id.fl_ok) {
                                    signedSucDialog.dismiss();
                                    // This dialog was already dismissed in onClick, so these view
                                    // changes are seen the next time it is shown.
                                    signedMarks[previous].setVisibility(View.VISIBLE);
                                    buttonImage.setBackgroundResource(R.drawable.sign_button2);
                                    buttonText.setText(getContext().getString(R.string.sign_button2));
                                    buttonLayout.setClickable(false);
                                }
                            }
                        });
                        signedSucDialog.show();
                    } else if (-1000 == info.ret && mustShow) {
                        if (!TextUtils.isEmpty(info.msg)) {
                            ZhiboUIUtils.showShortToast(MyApplication.application, info.msg);
                        } else {
                            ZhiboUIUtils.showShortToast(MyApplication.application, context.getString(R.string.cur_login_check_unsupport));
                        }
                    }else if(-400 == info.ret && mustShow){
                        // Reached for code -400 with mustShow; the toast falls back to the
                        // already-signed text.
                        UtilLog.d("signed", "1 "+info.ret + "isMustShow="+mustShow);
                        if (!TextUtils.isEmpty(info.msg)) {
                            ZhiboUIUtils.showShortToast(MyApplication.application, info.msg);
                        } else {
                            ZhiboUIUtils.showShortToast(MyApplication.application, context.getString(R.string.user_have_checked));
                        }
                    }  else{
                        // All other codes, and -1000 or -400 without mustShow, end here; without
                        // mustShow nothing is shown and the code is only logged.
                        if (mustShow){
                            UtilLog.d("signed", "2 " + info.ret);
                            if (!TextUtils.isEmpty(info.msg)) {
                                ZhiboUIUtils.showShortToast(MyApplication.application, info.msg);
                            } else {
                                ZhiboUIUtils.showShortToast(MyApplication.application, context.getString(R.string.user_have_checked));
                            }
                        }else {
                            UtilLog.d("signed", "3 " + info.ret);
                        }
                    }
                } else {
                    UtilLog.d("signed", "parse failed");
                }
            }
        }).execute2();
    }

    /**
     * Clears the flag so a later showIfNotShown can show the dialog again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        signDialogShown = false;
    }


    /**
     * Fetches the sign-in task, stores it in taskInfo, and decides whether to show the dialog; it
     * uses the same digest scheme as submitSign with a different key and action name.
     */
    public void loadSignTask() {
        String key = "YOUR_SIGN_TASK_SALT";
        String lan = MultiLanguageUtil.getInstance().getFullLanguageTag();
        String country = MultiLanguageUtil.getInstance().getUserCountryCode();

        // request signature: md5 over user data, salt and action name
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(userId).append(version).append(key).append(token).append(mac).append("get_signIn_task");
        String md5 = MD5.md5OfBytes(urlBuilder.toString().getBytes());
        String baseUrl = String.format(ZhiboContext.URL_GET_SIGNED_TASK, mac, md5, token, userId, version);
        String url = baseUrl + "&languageCode=" + lan + "&regionCode=" + country;

        // The appended millisecond timestamp makes each request URL unique.
        final String urlRandomTimeParam = url + "&" + System.currentTimeMillis();
        IHttpClient.create().setUrl(urlRandomTimeParam).setListener(new URLListner<SignTaskInfo>() {
            @Override
            public SignTaskInfo parse(String s) {
                try {
                    return GsonTools.fromJson3(s, SignTaskInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onData(SignTaskInfo info) {
                // Assigned before any checks, so a null or error response replaces earlier state
                // and refreshViews then draws nothing.
                taskInfo = info;
                if (taskInfo != null) {
                    // ret is a string here, unlike the integer ret in the sign-in response; "0"
                    // means success.
                    if (!TextUtils.isEmpty(taskInfo.ret) && taskInfo.ret.equals("0")) {
                        String sever_time = cache.getAsString("sever_time");
                        String userID = cache.getAsString("USERID");
                        UtilLog.d("signed", "--------Sever_time="+sever_time + "  id="+userID+"   MYID="+cache.getAsString("MYID"));
                        // server_time is in seconds and is scaled to milliseconds; "dd" gives only
                        // the day of the month in the device's default zone, for example "07".
                        Date date = new Date(Long.valueOf(taskInfo.server_time) * 1000);
                        String day = new SimpleDateFormat("dd").format(date);
                        // Only sign_type 2 leads to the dialog being shown; other types load
                        // silently.
                        if (2 == taskInfo.sign_type) {
                            if (mustShow){
                                showIfNotShown();
                                // Redraws after showing, because onCreate runs only on the first
                                // show and would not pick up newer data on a later load.
                                refreshViews();
                            }else{
                                // Without mustShow, a day that is already signed (status not 0)
                                // never shows the dialog.
                                if (taskInfo.signStatus != 0)
                                    return;

                                // show at most once per day and user
                                if(sever_time == null || !(day.equals(sever_time)) || !(String.valueOf(AppKernelManager.currentUser.getAiUserId()).equals(userID))){
                                    // Shows when there is no cached day, when the cached day
                                    // differs (cached "06", today "07"), or when the current user
                                    // id differs from the cached one; the cache entries are then
                                    // updated to today and this user.
                                    showIfNotShown();
                                    cache.put("sever_time", ""+day);
                                    cache.put("MYID",day);
                                    cache.put("USERID",""+AppKernelManager.currentUser.getAiUserId());
                                }
                            }
                        }
                    }else if(!TextUtils.isEmpty(taskInfo.ret) && taskInfo.ret.equals("-500") && mustShow){
                        // Code "-500" with mustShow toasts the server message or the
                        // unsupported-login text.
                        if (!TextUtils.isEmpty(taskInfo.msg)) {
                            ZhiboUIUtils.showShortToast(MyApplication.application, taskInfo.msg);
                        } else {
                            ZhiboUIUtils.showShortToast(MyApplication.application, context.getString(R.string.cur_login_check_unsupport));
                        }
                    } else {
                        // Any other failure code toasts only with mustShow, falling back to the
                        // unsupported-login text; otherwise it is logged.
                        if (mustShow){
                            if (!TextUtils.isEmpty(taskInfo.msg)) {
                                ZhiboUIUtils.showShortToast(MyApplication.application, taskInfo.msg);
                            } else {
                                ZhiboUIUtils.showShortToast(MyApplication.application, context.getString(R.string.cur_login_check_unsupport));
                            }
                        }else {
                            UtilLog.d("signed", taskInfo.ret);
                        }
                    }
                } else {
                    UtilLog.d("signed", "pares failed");
                }
            }
        }).execute2();
    }
    /**
     * Entry point after construction: reads user id, token, version and MAC, then starts the task
     * load, which shows the dialog asynchronously.
     */
    public void initData() {

        gson = new Gson();
        userId = "" + AppKernelManager.currentUser.getAiUserId();
        version = ZhiboContext.getVersion(getContext());
        token = AppKernelManager.currentUser.getToken();
        mac = ZhiboContext.getMac1();

        loadSignTask();
    }

    /**
     * True between show and dismiss; showIfNotShown checks it to avoid a second show.
     */
    public boolean signDialogShown = false;

    public void showIfNotShown(){
        if(signDialogShown)
            return;
        this.show();
    }

    @Override
    public void onClick(View view) {
        // The close icon only dismisses; the button dismisses first and then sends the sign-in,
        // whose result appears in SignedSucDialog.
        switch (view.getId()) {
            case R.id.iv_sign_close:
                dismiss();
                break;
            case R.id.fl_button:
                dismiss();
                submitSign();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent window background lets the layout's own artwork define the dialog's
        // visible shape.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.activity_everyday_sign);
        initViews();
    }


    @Override
    public void show() {
        super.show();
        this.signDialogShown = true;
    }
}
