/*
 * A bottom dialog that offers video live, audio live, or cancel. Choosing a mode asks at runtime
 * for the microphone permission for audio, or for the camera and microphone for video, and then
 * dismisses the dialog. On success, audio mode starts the play room at once. Video mode either
 * starts it directly on alternate channels or opens the filter choice dialog. On denial, a toast
 * names the missing permission.
 */
package cn.valratia.zhiboactivity.PlayRoom;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.PlayRoomActivity;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class LiveStartChooseDialog extends Dialog implements View.OnClickListener {

    /**
     * This context is kept for the callbacks after the dialog is dismissed. The audio path casts
     * it to Activity, and so does the filter dialog, so it must be an Activity.
     */
    Context context;

    public LiveStartChooseDialog(Context context) {
        super(context, R.style.MyDialog2);
        this.context = context;
    }

    /**
     * Called from onCreate after setContentView, because the clicks are bound through
     * findViewById. The window width is set to the full screen width in pixels.
     */
    private void setupWindow() {
        setCanceledOnTouchOutside(true);
        findViewById(R.id.ll_live_vedio).setOnClickListener(this);
        findViewById(R.id.ll_audio_live).setOnClickListener(this);
        findViewById(R.id.iv_cancle_live).setOnClickListener(this);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.mystyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        dialogWindow.setAttributes(lp);
    }


    /**
     * isAudioRoom picks both the permissions and the rationale text. Audio asks only for the
     * microphone, and video asks for the camera and the microphone.
     */
    private void requestPermissions(boolean isAudioRoom) {
        String[] permission;
        String sMessage;
        if (isAudioRoom) {
            permission = new String[]{Manifest.permission.RECORD_AUDIO};
            sMessage = getContext().getString(R.string.permission_mic);
        } else {
            permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            sMessage = getContext().getString(R.string.permission_camera_mic);
        }
        // Request code 1003 is the only code that onSucceed acts on; a grant under any other code
        // does nothing.
        AndPermission.with(getContext())
                .requestCode(1003)
                .permission(permission)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int i, Rationale rationale) {
                        // Shows the library's rationale dialog with the mode-specific message
                        // chosen above.
                        AndPermission.rationaleDialog(getContext(), rationale).setMessage(sMessage).show();
                    }
                })
                .callback(new PermissionListener() {

                    @Override
                    public void onSucceed(int i, List<String> list) {
                        switch (i) {
                            case 1003:
                                if (isAudioRoom) {
                                    // Starts the room in audio mode, with the second flag false,
                                    // and sets the enter and exit animations on the context cast
                                    // to Activity.
                                    PlayRoomActivity.start(context, true, false);
                                    ((Activity) context).overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
                                } else {
                                    // Direct-start channels (those beyond the basic ones) skip the filter choice dialog.
                                    if (ChannelUtil.isAlternateChannel(context)) {
                                        PlayRoomActivity.start(getContext(), false, false);
                                        dismiss();
                                    } else {
                                        // The filter dialog starts the room itself once the user
                                        // picks old or new filters.
                                        new StartFilterChooseDilaog(context).show();
                                    }
                                }

                                break;
                        }

                    }

                    @Override
                    public void onFailed(int i, List<String> list) {
                        if (isAudioRoom) {
                            // The application context is used, because this dialog has usually
                            // been dismissed by the time the result arrives.
                            ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.no_mic_permission));
                        } else {
                            ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.no_camear_permission));
                        }
                    }
                })
                .start();
        // The dialog closes as soon as the request starts, without waiting for the outcome; the
        // callbacks rely on the stored context.
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Each option maps to one action. Audio and video request permissions with their mode, and
        // cancel only dismisses.
        switch (v.getId()) {
            case R.id.ll_audio_live: {
                requestPermissions(true);
            }
            break;
            case R.id.ll_live_vedio: {
                requestPermissions(false);
            }
            break;
            case R.id.iv_cancle_live: {
                dismiss();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before setupWindow looks up the option views.
        setContentView(R.layout.dialog_live_start_choose);
        setupWindow();
    }
}
