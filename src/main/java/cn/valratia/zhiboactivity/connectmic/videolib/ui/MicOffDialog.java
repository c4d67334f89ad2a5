/*
 * Bottom sheet shown during a mic connection that lets the user end the connection, switch camera,
 * and see the voice and video switches. Actions are not carried out here; they are posted as
 * EventMicOp events on the default EventBus. showForMode records the mode before showing, and that
 * mode decides which end event the stop button posts. onCreate anchors the window at the bottom at
 * full screen width and then wires the views.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import cn.valratia.zhiboactivity.connectmic.videolib.EventMicOp;

import com.talnevia.live.R;
import com.kyleduo.switchbutton.SwitchButton;

import org.greenrobot.eventbus.EventBus;

/**
 * 连麦时的 底部的弹框
 */
public class MicOffDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    boolean videoOn;
    boolean canToggle;
    int micType;

    public MicOffDialog(Context context, boolean videoOn, boolean canToggle) {
        super(context, R.style.MyDialog2);
        this.videoOn = videoOn;
        this.canToggle = canToggle;
    }

    private void initViews() {
        findViewById(R.id.tv_stop_mic).setOnClickListener(this);
        findViewById(R.id.iv_switch_camera).setOnClickListener(this);
        SwitchButton sbVoice = (SwitchButton) findViewById(R.id.iv_switch_voice);
        sbVoice.setOnCheckedChangeListener(this);
        SwitchButton sbVideo = (SwitchButton) findViewById(R.id.iv_switch_video);
        sbVideo.setOnCheckedChangeListener(this);
        // The video switch is locked only when video is on and toggling is not allowed. With
        // videoOn true and canToggle false it is disabled; every other pair leaves it enabled, so
        // video can always be switched on.
        sbVideo.setEnabled(!videoOn || canToggle);
        sbVideo.setChecked(videoOn);
    }

    /**
     * Looks up views created in onCreate, so call it only after the dialog has been shown once.
     */
    public void updateSwitches(boolean audioChecked, boolean canToggle) {
        this.canToggle = canToggle;
        SwitchButton sbVoice = (SwitchButton) findViewById(R.id.iv_switch_voice);
        // The listener is detached while setChecked runs so this programmatic change is not
        // reported as a toggle, then attached again.
        sbVoice.setOnCheckedChangeListener(null);
        // Same locking rule as the video switch: disabled only when audio is on and canToggle is
        // false.
        sbVoice.setEnabled(!audioChecked || canToggle);
        sbVoice.setChecked(audioChecked);
        sbVoice.setOnCheckedChangeListener(this);
    }

    public void showForMode(int type) {
        // Stored before show because onClick reads it when the stop button is tapped.
        micType = type;
        show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.getId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_stop_mic:
                // Mode 2 posts OP_END_MIC. Any other mode, including the initial 0 when show is
                // called directly, posts OP_END_SORT.
                if (micType == 2) {
                    EventBus.getDefault().post(new EventMicOp(EventMicOp.OP_END_MIC));
                } else {
                    EventBus.getDefault().post(new EventMicOp(EventMicOp.OP_END_SORT));
                }
                dismiss();
                break;
            case R.id.iv_switch_camera:
                // Switching camera leaves the sheet open, unlike stopping the mic.
                EventBus.getDefault().post(new EventMicOp(EventMicOp.OP_SWITCH_CAMERA));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_off_mic);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = getContext().getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(wl);
        initViews();
    }
}
