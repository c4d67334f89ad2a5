/*
 * Full-height bottom dialog that previews the camera with beauty and sticker panels before the
 * user starts or cancels mic sorting for a seat. onCreate sets up the window and calls initViews,
 * which wires the buttons, the sticker manager and the beauty view. onShow refreshes the camera
 * and, in sorting mode, starts a MicHandler that calls checkCamera two seconds later; the camera's
 * open callback re-queues that check sooner. onDismiss pauses the camera and clears the handler,
 * which also makes the open callback return early.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.garreza.view.BeautySettingView;
import cn.valratia.zhiboactivity.connectmic.videolib.EventMicOp;

import com.talnevia.live.R;
import com.ixnono.magicfilter.widget.MagicCameraViewEx;
import com.ixnono.magicfilter.widget.ShangTangWrap;
import com.ixnono.magicfilter.widget.ThirdBeautyWrap;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

import sensetime.senseme.com.effects.StikerFilterManager;

public class MicSettingDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, DialogInterface.OnShowListener {
    MagicCameraViewEx cameraView;
    boolean sorting;
    int seatIndex;
    private MicHandler handler;
    private AppCompatActivity activity;
    private BeautySettingView beautyView;

    public MicSettingDialog(Context context, boolean sorting, int seatIndex, AppCompatActivity activity) {
        super(context, R.style.MicSetDialog);
        this.activity = activity;
        this.sorting = sorting;
        this.seatIndex = seatIndex;
    }

    private void initViews() {
        // The cast requires ThirdBeautyWrap.create to return a ShangTangWrap; the sticker manager
        // draws through its displayer.
        ShangTangWrap stHubProxy = (ShangTangWrap) ThirdBeautyWrap.create(getContext());
        stikerManager = new StikerFilterManager(stHubProxy.getDisplayer());
        // the sticker panel reports a refused licence on the activity's UI thread: it needs the activity
        stikerManager.attachToView(activity, findViewById(R.id.stiker_root), false);
        findViewById(R.id.tv_start_sort).setOnClickListener(this);
        findViewById(R.id.iv_switch_camera).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        TextView btnStartSort = (TextView) findViewById(R.id.tv_start_sort);
        // Both label and enabled state follow sorting. While sorting, the button shows the start
        // text and stays disabled until checkCamera sees the camera open.
        btnStartSort.setText(sorting ? R.string.start_sort_mic : R.string.cancel_sort_mic);
        btnStartSort.setEnabled(!sorting);

        cameraView = (MagicCameraViewEx) findViewById(R.id.cameraView);
        // Registered on this dialog itself, so onShow and onDismiss below drive the camera's
        // lifecycle.
        setOnDismissListener(this);
        setOnShowListener(this);
        beautyView = (BeautySettingView) findViewById(R.id.beauty);
        // Points the beauty panel at the ShangTang display obtained for this activity, then
        // restores its saved parameters.
        beautyView.setmCameraDisplay(ShangTangWrap.getInstance(activity).getBaseDisplay());
        beautyView.restoreBeautyParams();
    }

    private void prepareCamera() {

    }

    private StikerFilterManager stikerManager;

    /**
     * Enables the start button once the camera reports open; otherwise it shows a no-permission
     * toast. Returns true only when no camera view exists.
     */
    public boolean checkCamera() {
        if (cameraView == null) {
            return true;
        }
        if (cameraView.isCameraOpened()) {
            findViewById(R.id.tv_start_sort).setEnabled(true);
        } else {
            ZhiboUIUtils.showShortToastRes(getContext(), R.string.no_camear_permission);
            return false;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_sort:
                // Posts 1 when not sorting and 0 when sorting, with the seat index attached as the
                // event value.
                EventBus.getDefault().post(new EventMicOp(!sorting ? 1 : 0).setValue(seatIndex));
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_switch_camera:
                // Guarded because onDismiss sets the camera view to null.
                if (cameraView != null) {
                    cameraView.switchCamera();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mic_setting);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = getContext().getResources().getDisplayMetrics().widthPixels;
        // Screen width plus full height makes the dialog cover the screen while staying anchored
        // at the bottom.
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        initViews();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (cameraView != null) {
            // Pauses the preview when the dialog closes. Nulling the field turns checkCamera and
            // the camera switch into no-ops afterwards.
            cameraView.onPause();
            cameraView = null;
        }
        if (handler != null) {
            // Removing all pending messages stops a queued camera check from running after
            // dismissal. Setting handler to null makes later open callbacks return early.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Any exception while refreshing or hooking up the camera ends in the no-permission toast
        // instead of escaping onShow.
        try {
            cameraView.updateCameraInfo();
            prepareCamera();
            // Each time the camera reports opening, any pending check is replaced by one due in 2
            // ms, so checkCamera runs almost at once. When not sorting, handler is null and the
            // callback does nothing.
            cameraView.setOnOpenRet(new Runnable() {
                @Override
                public void run() {
                    if (handler == null) {
                        return;
                    }
                    if (handler.hasMessages(1)) {
                        handler.removeMessages(1);
                    }
                    handler.sendEmptyMessageDelayed(1, 2L);
                }
            });
            if (sorting) {
                handler = new MicHandler(new WeakReference<MicSettingDialog>(this));
                // Schedules a check 2000 ms after showing, independent of the open callback.
                handler.sendEmptyMessageDelayed(1, 1000 * 2);
            }
        } catch (Exception e) {
            ZhiboUIUtils.showShortToastRes(getContext(), R.string.no_camear_permission);
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the dialog
     * reachable; once the dialog is collected, checks are skipped.
     */
    private static class MicHandler extends Handler {
        WeakReference<MicSettingDialog> dialogRef;

        public MicHandler(WeakReference<MicSettingDialog> dialog) {
            this.dialogRef = dialog;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 1) {
                    if (dialogRef.get() != null) {
                        dialogRef.get().checkCamera();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

}
