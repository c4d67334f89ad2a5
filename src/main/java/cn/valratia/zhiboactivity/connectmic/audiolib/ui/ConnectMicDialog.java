/*
 * Bottom sheet for the listener's own mic: it lets them request a mic or cancel a request, and
 * once on mic, toggle mute or leave. Clicks are not acted on here but posted as EventMicOp events,
 * and the sheet dismisses itself after the request and leave actions. The layout is inflated once
 * by showDialog, and its widgets are bound only when the sheet is actually shown. So
 * updateMuteState needs an earlier showing, and setControlVisible does nothing before one.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.zhiboactivity.connectmic.videolib.EventMicOp;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import org.greenrobot.eventbus.EventBus;

public class ConnectMicDialog extends Dialog implements View.OnClickListener {
    private final Context context;
    private View contentView;
    private TextView applyMicButton, stopMicText;
    private ImageView muteIcon;
    private RelativeLayout controlLayout, applyLayout;
    /**
     * Set by showDialog; it picks both the button label and the op code posted on tap.
     */
    boolean applying;

    public ConnectMicDialog(Context context) {
        super(context, R.style.MyDialog2);
        this.context = context;
    }

    /**
     * Runs after show() on every showing, binding the same widgets and listeners again.
     */
    private void initViews() {
        applyMicButton = contentView.findViewById(R.id.tv_apply_mic);
        applyMicButton.setText(applying ? R.string.apply_mic : R.string.apply_mic_cancel);
        applyMicButton.setOnClickListener(this);

        controlLayout = contentView.findViewById(R.id.rly_control);
        applyLayout = contentView.findViewById(R.id.rly_apply);

        muteIcon = contentView.findViewById(R.id.iv_mute);
        stopMicText = contentView.findViewById(R.id.tv_stop_mic);
        muteIcon.setOnClickListener(this);
        stopMicText.setOnClickListener(this);
    }

    /**
     * 更新禁麦状态
     * */
    public void updateMuteState(boolean mute, long opUserId) {
        // A mute set by the AI user can be undone here, while a mute by any other operator
        // disables the icon. An unmute always leaves the icon enabled.
        muteIcon.setSelected(mute);
        if (mute) {
            muteIcon.setEnabled(AppKernelManager.currentUser.getAiUserId() == opUserId);
        } else {
            muteIcon.setEnabled(true);
        }
    }

    public void showDialog(boolean isApply) {
        // The layout is inflated on the first call and reused afterwards.
        if (contentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            contentView = inflater.inflate(R.layout.connect_mic_apply_layout, null);
        }
        applying = isApply;

        setContentView(contentView);
        Window dialogWindow = getWindow();
        setCanceledOnTouchOutside(true);
        int orientation = context.getResources().getConfiguration().orientation;
        // Only in portrait is the dialog sized and shown; in landscape its views stay unbound.
        if (orientation == 1) { // 竖屏
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.animation_from_bottom);
            WindowManager m = ((Activity) context).getWindowManager();
            Display d = m.getDefaultDisplay(); // 获取屏幕宽度
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            // The window spans the full screen width at 90% opacity, with its height fitted to the
            // content.
            p.width = d.getWidth();
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            p.alpha = 0.9f;
            dialogWindow.setAttributes(p);
            show();
            initViews();
        }
    }

    /**
     * 显示已经接麦之后的按钮
     * */
    public void setControlVisible(boolean isControlVisible) {
        // These layouts stay null until the first portrait showing. The control panel and the
        // apply panel are shown one at a time.
        if (null != controlLayout) {
            if (isControlVisible) {
                controlLayout.setVisibility(View.VISIBLE);
                applyLayout.setVisibility(View.GONE);
            } else {
                controlLayout.setVisibility(View.GONE);
                applyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_apply_mic:
                EventBus.getDefault().post(new EventMicOp(applying ? 0 : 1));// 申请或取消申请连麦
                dismiss();
                break;
            case R.id.tv_stop_mic:
                EventBus.getDefault().post(new EventMicOp(EventMicOp.OP_END_MIC));// 下麦操作
                dismiss();
                break;
            case R.id.iv_mute:
                // 切换禁麦状态
                muteIcon.setSelected(!muteIcon.isSelected());
                if (muteIcon.isSelected()) {
                    EventBus.getDefault().post(new EventMicOp(EventMicOp.OP_CLOSE_VOICE, true));
                } else {
                    EventBus.getDefault().post(new EventMicOp(EventMicOp.OP_OPEN_VOICE, false));
                }
                break;
            default:
                break;
        }
    }
}
