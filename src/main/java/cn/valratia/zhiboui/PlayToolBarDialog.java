/*
 * Shows a bottom-anchored toolbar over a live room screen, with buttons for flash, camera flip,
 * camera preview, beauty filter, mirror, mic, two extra panels and a VIP room switch. The
 * constructor loads the layout and window settings. showToolBar must then be called: it stores
 * weak references to the bottom bar and the room activity, hides that bar until the dialog is
 * dismissed, wires the click handlers and sets each button's starting look from the activity's
 * state. onClick sends each tap to the activity and updates the matching icon and label. After
 * setup, the VIP room state lives only in its label text, which both setVipRoom and
 * showVipRoomConfirm read.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.PlayRoom.StreamLiveWrap;
import cn.valratia.zhiboactivity.PlayRoomActivity;
import cn.valratia.zhiboactivity.connectmic.audiolib.logic.AudioConnectLogic;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.crs.CrsAnchorSetNobilityRoom;
import com.brirovio.sina.libcommon.crs.CrsLoadPwdRQ;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.lang.ref.WeakReference;

public class PlayToolBarDialog extends Dialog implements View.OnClickListener {
    private ImageView cameraIcon;
    private TextView cameraText;
    /**
     * Camera preview state shown by the camera switch row. showToolBar replaces it with the
     * publisher's state, and each tap on the row flips it locally.
     */
    private boolean cameraOn = true;
    /**
     * Held weakly so the open dialog does not by itself keep the room activity reachable. It is
     * assigned only in showToolBar, so onClick depends on that call having run.
     */
    WeakReference<PlayRoomActivity> activityRef;
    WeakReference<LinearLayout> layoutRef;
    /**
     * Assigned after the delegated constructor has run, and read only in showToolBar. When true,
     * the video row and camera switch are hidden and the mute state comes from the audio connect
     * logic.
     */
    private boolean audioMode;
    /**
     * Starting VIP state. It only seeds the icon and label in showToolBar; from then on the label
     * text is the state.
     */
    private boolean vipRoomOn;
    private ImageView vipRoomIcon;
    private TextView vipRoomText;

    public PlayToolBarDialog(Context context, boolean showAudio, boolean vipRoomOn) {
        // The two-argument constructor loads the layout and window first. It does not read the two
        // flags, so assigning them afterwards is enough.
        this(context, R.style.TransDialog);
        this.audioMode = showAudio;
        this.vipRoomOn = vipRoomOn;
    }

    public PlayToolBarDialog(Context context, int theme) {
        super(context, theme);
        setupWindow(context);
    }

    /**
     * 加载好布局
     * @param context
     */
    private void setupWindow(Context context) {
        setContentView(R.layout.play_toolbar_dialog);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The context is cast to Activity, so passing any other Context throws ClassCastException
        // here.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();

        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.mystyle);

        // Together with bottom gravity, taking the whole display width turns the toolbar into a
        // full-width strip along the bottom edge of the screen.
        lp.width = d.getWidth(); // 宽度
        lp.alpha = 1f;             // 透明度
        dialogWindow.setAttributes(lp);
    }

    /**
     * Sends the current user's id as a JSON load-password request through the JNI adapter. No
     * reply is handled here.
     */
    private void sendLoadPwdRequest() {
        CrsLoadPwdRQ crsLoadPwdRQ = new CrsLoadPwdRQ(AppKernelManager.currentUser.getAiUserId());
        LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsLoadPwdRQ.CRS_MSG, GsonTools.toJsonTyped(crsLoadPwdRQ, CrsLoadPwdRQ.class));
    }

    /**
     * When mute is true, the closed-mic icon shows with a label offering to open the mic; when
     * false, the reverse. Either way the label names the next action.
     */
    private void updateMicState(boolean mute) {
        ((ImageView) findViewById(R.id.iv_mic)).setImageResource(mute ? R.mipmap.icon_mic_is_close : R.mipmap.icon_mic_is_open);
        ((TextView) findViewById(R.id.tv_mic_text)).setText(mute ? R.string.open_mic : R.string.close_mic);
    }

    /**
     * When cameraOn is true, the label offers to close the camera; when false, it offers to open
     * it.
     */
    private void updateCameraState() {
        cameraIcon.setImageResource(cameraOn ? R.mipmap.icon_camera_siwtch_c : R.mipmap.icon_camera_siwtch_o);
        cameraText.setText(cameraOn ? R.string.close_camera : R.string.open_camera);
    }

    /**
     * Toggles the VIP switch based on its current label. If the label is the room_set_vip_room_on
     * text, the icon becomes open, the label becomes the off text and, unless isOnlyLocal, the
     * request carries 1. Otherwise everything flips to closed and the request carries 0. Returns
     * quietly if showToolBar has not yet looked up the views.
     */
    public void setVipRoom(boolean isOnlyLocal) {
        if (vipRoomIcon == null || vipRoomText == null) {
            return;
        }
        boolean isOpen = getContext().getString(R.string.room_set_vip_room_on).equals(vipRoomText.getText().toString());
        vipRoomIcon.setImageResource(isOpen ? R.drawable.ic_vip_room_open : R.drawable.ic_vip_room_close);
        vipRoomText.setText(isOpen ? R.string.room_set_vip_room_off : R.string.room_set_vip_room_on);
        if (!isOnlyLocal) {
            CrsAnchorSetNobilityRoom crsAnchorSetNobilityRoom = new CrsAnchorSetNobilityRoom(AppKernelManager.currentUser.getAiUserId(), isOpen ? 1 : 0);
            LogicCenter.getInstance().getJniAdapter().sendCrsRequest(CrsAnchorSetNobilityRoom.CRS_MSG, crsAnchorSetNobilityRoom);
        }
    }
    /**
     *显示工具条
     * @param layout  底部默认按钮条
     * @param activity 播放房间
     * @param b 是否直播中
     */
    public void showToolBar(LinearLayout layout, PlayRoomActivity activity, boolean b) {
        layoutRef = new WeakReference<LinearLayout>(layout);
        activityRef = new WeakReference<PlayRoomActivity>(activity);
        // The constructor already set the content view, so the lookups after show() find their
        // views.
        show();
        layoutRef.get().setVisibility(View.INVISIBLE);
        // Brings the bottom bar back when the dialog closes, but only if the bar is still
        // reachable.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
               if(layoutRef.get() != null) {
                   layoutRef.get().setVisibility(View.VISIBLE);
               }
            }
        });
        vipRoomIcon = (ImageView) findViewById(R.id.iv_set_vip_room);
        vipRoomText = (TextView) findViewById(R.id.tv_set_vip_room);
        findViewById(R.id.item_ligth).setOnClickListener(this);
        findViewById(R.id.item_beauty).setOnClickListener(this);
        findViewById(R.id.item_mengyan).setOnClickListener(this);
        findViewById(R.id.item_tiezhi).setOnClickListener(this);
        findViewById(R.id.item_camera).setOnClickListener(this);
        findViewById(R.id.item_mirror).setOnClickListener(this);
        findViewById(R.id.item_password).setVisibility(View.INVISIBLE);
        findViewById(R.id.item_vip_room_switch).setVisibility(View.VISIBLE);
        findViewById(R.id.item_vip_room_switch).setOnClickListener(this);
        // The label offers the opposite of the icon's state, so an open room shows the turn-off
        // text.
        vipRoomIcon.setImageResource(vipRoomOn ? R.drawable.ic_vip_room_open : R.drawable.ic_vip_room_close);
        vipRoomText.setText(vipRoomOn ? R.string.room_set_vip_room_off : R.string.room_set_vip_room_on);
        findViewById(R.id.item_audio).setOnClickListener(this);

        View  camearView = findViewById(R.id.item_camera_switch);
        if (camearView != null) {
            // The camera preview switch is visible only while live (b) and outside audio mode. It
            // gets the click listener even when hidden.
            camearView.setVisibility(b && !audioMode ? View.VISIBLE : View.GONE);
            camearView.setOnClickListener(this);
            cameraIcon = (ImageView) findViewById(R.id.iv_camera);
            cameraText = (TextView) findViewById(R.id.tv_camera_text);
            StreamLiveWrap publisher = activityRef.get().getPublisher();
            // A missing publisher counts as camera off, so the row then offers to open the camera.
            cameraOn = publisher != null && publisher.isCameraPreview();
            updateCameraState();
        }
        // Audio mode shows the mic item, hides the whole video row and takes the mute state from
        // the audio connect logic. Otherwise the mute state comes from the activity's isSilence.
        if (audioMode) {
            AudioConnectLogic audioLogic = activityRef.get().getAudioConnectLogic();
            findViewById(R.id.item_audio).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_video_bar).setVisibility(View.GONE);
            updateMicState(audioLogic.isMuted());
        } else {
            updateMicState(activityRef.get().isSilence());
        }
        // Both of these items are shown only when the activity's mIsNewFilter flag is set.
        findViewById(R.id.item_mengyan).setVisibility(activityRef.get().mIsNewFilter ? View.VISIBLE : View.GONE);
        findViewById(R.id.item_tiezhi).setVisibility(activityRef.get().mIsNewFilter ? View.VISIBLE : View.GONE);

    }

    /**
     * Calls setVipRoom(false) only on confirm (the listener hears false for it), with a network
     * send. Cancel sends nothing. The
     * title is chosen from the current label in the same way setVipRoom reads it.
     */
    public void showVipRoomConfirm() {
        boolean isOpen = getContext().getString(R.string.room_set_vip_room_on).equals(vipRoomText.getText().toString());
        // Picks the open tip when the label currently reads the on text, otherwise the close tip.
        String title = getContext().getString(isOpen ? R.string.guizu_room_tip_open : R.string.guizu_room_tip_close);
        String contentTip = getContext().getString(R.string.guizu_room_tip_content);
        CustomDialogUtil.show(getContext(), title, contentTip, getContext().getString(R.string.confirm), getContext().getString(R.string.cancel), new CustomDialogUtil.CustomDlgOnClick() {
            @Override
            public void OnClick(boolean isOK) {
                if (!isOK) {
                    setVipRoom(false);
                }
            }
        }, true);
    }

    @Override
    public void onClick(View v) {
        // Any exception in a branch, including one from a cleared activity reference, is caught
        // and ignored. Any UI updates made before the throw stay as they are.
        try {
            int id = v.getId();
            // The publisher is fetched on every tap, though only the camera switch branch uses it.
            StreamLiveWrap publisher = activityRef.get().getPublisher();
            switch (id) {
                case R.id.item_ligth:
                    // Flash is refused with a toast while the front camera is active. Otherwise
                    // switchLight's result drives the icon and a label offering the opposite
                    // action.
                    if (activityRef.get().isFontCamera()) {
                        ZhiboUIUtils.showShortToastRes(MyApplication.application, R.string.room_set_flash_invalid);
                    } else {
                        boolean isLightOn = activityRef.get().switchLight();
                        ((ImageView) findViewById(R.id.iv_set_flash)).setImageResource(isLightOn ? R.drawable.room_set_flash_on : R.drawable.room_set_flash_off);
                        ((TextView) findViewById(R.id.tv_zhibo_flash)).setText(isLightOn ? R.string.room_set_flash_off : R.string.room_set_flash_on);
                    }
                    break;
                case R.id.item_audio:
                    // swichtVolumn's return value is passed as the mute flag to refresh the mic
                    // item.
                    updateMicState(activityRef.get().swichtVolumn());
                    break;
                case R.id.item_camera:
                    // After the camera flips, the flash row is reset to its off look without
                    // asking the activity for the light state.
                    activityRef.get().switchCamera();
                    TextView tvdisvibrate = (TextView) findViewById(R.id.tv_zhibo_flash);
                    ((ImageView) findViewById(R.id.iv_set_flash)).setImageResource ( R.drawable.room_set_flash_off);
                    tvdisvibrate.setText(R.string.room_set_flash_on);
                    break;
                case R.id.item_camera_switch:
                    // The flag flips first so both the row and the publisher get the new value.
                    // For example, on becomes off, the row offers to open the camera and the
                    // preview is turned off.
                    cameraOn = !cameraOn;
                    updateCameraState();
                    publisher.setCameraPreview(cameraOn);
                    break;
                case R.id.item_beauty:
                    // Only the beauty and password branches close the dialog; the others leave it
                    // open for more taps.
                    this.activityRef.get().switchFilter();
                    dismiss();
                    break;
                case R.id.item_mirror:
                    // swichMirror returns the new mirror state. The toast reports that state,
                    // while the label offers the opposite action.
                    boolean mirror = activityRef.get().swichMirror();
                    int title = mirror ? R.string.room_set_mirror_open_tip : R.string.room_set_mirror_off_tip;
                    ((ImageView) findViewById(R.id.iv_icon_mirror)).setImageResource(mirror ? R.drawable.mirror_open : R.drawable.mirror_close);
                    ((TextView) findViewById(R.id.tv_zhibo_mirror)).setText(mirror ?  R.string.room_set_mirror_off : R.string.room_set_mirror_open);
                    ZhiboUIUtils.showShortToastRes(getContext(), title);
                    break;
                case R.id.item_mengyan:
                    activityRef.get().showMengYan();
                    break;
                case R.id.item_password:
                    sendLoadPwdRequest();
                    dismiss();
                    break;
                case R.id.item_tiezhi:
                    activityRef.get().showTiezhi();
                    break;
                case R.id.item_vip_room_switch:
                    // Goes through a confirmation dialog; setVipRoom runs only from that dialog's
                    // callback.
                    showVipRoomConfirm();
                    break;
            }
        } catch (Exception e) {
            ;
        }

    }

}
