/*
 * Backs the host's mic settings page: it turns taps and radio changes into EventAudioMic requests
 * on the EventBus, and it mirrors session state arriving as EventAudioConMicInfo and
 * EventAudioConNotify events back into the views. Whether a session is running is read from the
 * start/end label text, which setRunning keeps in step with incoming events. While the event
 * handlers change checked buttons themselves, they detach the radio listeners so that syncing
 * state does not post requests back out. Subscriptions last from onViewCreated to onDestroyView,
 * because every handler touches views found in onViewCreated.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.valratia.zhiboactivity.connectmic.audiolib.EventAudioConMicInfo;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAudioConNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioMic;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
*
 * 设置界面
 *
*/
public class FragmentSetting extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup micCountGroup, micTypeGroup;
    private TextView startEndView;
    private boolean running;
    /**
     * Owning dialog, given through setDialog; it may be null, so dismissDialog checks it before
     * use.
     */
    private cn.valratia.zhiboactivity.connectmic.audiolib.ui.MicAnchorSettingDialog dialog;

    private RadioButton mic3Button, mic5Button, freeButton, chooseButton;

    public static FragmentSetting newInstance() {
        return new FragmentSetting();
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    /**
     * Chooses by the label, not by the running field: if it shows the begin string (compared
     * ignoring case), it posts an event built with mute() plus the chosen connect type and on-mic
     * mode; otherwise it posts an unmute() event. Both paths then close the dialog.
     */
    private void toggleMic() {
        if (startEndView.getText().toString().compareToIgnoreCase(getString(R.string.begin)) == 0) {
            // Mode is 1 only when rb_choose is checked; free or nothing checked gives 2.
            int mode = 2;
            if (micTypeGroup.getCheckedRadioButtonId() == R.id.rb_choose) {
                mode = 1;
            }
            // Type is 11 only for rb_mic3; rb_mic5 or no selection gives 12, which matches the ids
            // onCheckedChanged maps to switchMicCount.
            int type = 12;
            if (micCountGroup.getCheckedRadioButtonId() == R.id.rb_mic3) {
                type = 11;
            }
            EventBus.getDefault().post(new EventAudioMic().mute().setConnectType(type).setOnMicType(mode));
        } else {
            EventBus.getDefault().post(new EventAudioMic().unmute());
        }
        dismissDialog();
    }

    /**
     * While running, the label offers end and both on-mic mode buttons are disabled; the mic count
     * buttons stay enabled.
     */
    private void setRunning(boolean run) {
        running = run;
        startEndView.setText(running ? R.string.end : R.string.begin);
        freeButton.setEnabled(!running);
        chooseButton.setEnabled(!running);
    }

    /**
     * 切换麦位数
     *
     * @param type
     */
    private void switchMicCount(int type) {
        // Acts only while the label shows end. Before a session starts, the new check just stays
        // in the view and is read later by toggleMic.
        if (startEndView.getText().toString().compareToIgnoreCase(getString(R.string.end)) == 0) {
            int mode = 2;
            if (micTypeGroup.getCheckedRadioButtonId() == R.id.rb_choose) {
                mode = 1;
            }
            final int finalMode = mode;
            final int finalType = type;
            CustomDialogUtil.showDialog(getContext(), getContext().getResources().getString(R.string.tishi), getContext().getResources().getString(R.string.audio_switch_mic_type), getContext().getResources().getString(R.string.confirm), getContext().getResources().getString(R.string.cancel), new CustomDialogUtil.CustomDlgOnClick() {
                @Override
                public void OnClick(boolean isRight) {
                    // isRight is the reverting branch here and false is the one that posts the
                    // request.
                    if (isRight) {
                        //取消操作,退回上一次选择
                        micCountGroup.setOnCheckedChangeListener(null);
                        // Restores the other button because the group has just two count buttons:
                        // after a tap on mic3, mic3 is checked, so mic5 is checked again.
                        if (mic3Button.isChecked()) {
                            mic5Button.setChecked(true);
                        } else {
                            mic3Button.setChecked(true);
                        }
                        micCountGroup.setOnCheckedChangeListener(FragmentSetting.this);
                    } else {
                        // Sends the type and mode captured when the check changed, not whatever is
                        // checked when the user answers.
                        EventBus.getDefault().post(new EventAudioMic().requestConnectType(finalType).setOnMicType(finalMode));
                    }
                }
            }, false);

        }
    }

    /**
     * 切换自由上麦/选麦模式
     *
     * @param isChecked
     */
    private void changeFreeMode(boolean isChecked) {
        // Only while running; isChecked is true for rb_free and false for rb_choose, and the
        // connect type again comes out as 11 for mic3 and 12 otherwise.
        if (startEndView.getText().toString().compareToIgnoreCase(getString(R.string.end)) == 0) {
            int connectType = 12;
            if (micCountGroup.getCheckedRadioButtonId() == R.id.rb_mic3) {
                connectType = 11;
            }
            EventBus.getDefault().post(new EventAudioMic().requestOnMicType(isChecked).setConnectType(connectType));
        }

    }


    public void setDialog(MicAnchorSettingDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * One listener serves both groups, so the checked id alone decides which request is made. It
     * also fires for setChecked calls made in code unless the listener has been detached.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.rb_mic3:
                //3麦位
                switchMicCount(11);
                break;
            case R.id.rb_mic5:
                switchMicCount(12);
                break;
            case R.id.rb_choose:
                //选麦
                changeFreeMode(false);
                break;
            case R.id.rb_free:
                changeFreeMode(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                dismissDialog();
                break;
            case R.id.tv_start_end:
                toggleMic();
                break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_connect_mic_setting, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Sticky, so the latest info is delivered at registration in onViewCreated, after the views
     * have been found. The running state comes from isFivePeople. Mode 11 checks mic3 and 12
     * checks mic5; any other mode leaves the count group as it is. A seat count of 2 checks
     * rb_free, and other counts leave the mode group unchanged.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventAudioConMicInfo(EventAudioConMicInfo eventAudioAnchorInfo) {
        if (eventAudioAnchorInfo == null) {
            return;
        }
        micCountGroup.setOnCheckedChangeListener(null);
        micTypeGroup.setOnCheckedChangeListener(null);
        setRunning(eventAudioAnchorInfo.isFivePeople());
        if (eventAudioAnchorInfo.getMode() == 11) {
            mic3Button.setChecked(true);
        } else if (eventAudioAnchorInfo.getMode() == 12) {
            mic5Button.setChecked(true);
        }
        if (eventAudioAnchorInfo.getSeatCount() == 2) {
            freeButton.setChecked(true);
        }
        micCountGroup.setOnCheckedChangeListener(this);
        micTypeGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Not sticky: only notices posted while this view is registered reach it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAudioConNotify(EventAudioConNotify notify) {
        if (notify == null) {
            return;
        }
        setRunning(notify.running);

    }

    /**
     * The views are looked up before register() because a sticky MAIN-thread event can be
     * delivered during register() when it is called on the main thread, and its handler uses these
     * fields.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_back).setOnClickListener(this);
        startEndView = view.findViewById(R.id.tv_start_end);
        startEndView.setOnClickListener(this);
        micCountGroup = view.findViewById(R.id.rg_mic_count);
        micCountGroup.setOnCheckedChangeListener(this);
        micTypeGroup = view.findViewById(R.id.rg_on_mic_type);
        micTypeGroup.setOnCheckedChangeListener(this);
        mic3Button = view.findViewById(R.id.rb_mic3);
        mic5Button = view.findViewById(R.id.rb_mic5);
        freeButton = view.findViewById(R.id.rb_free);
        chooseButton = view.findViewById(R.id.rb_choose);
        EventBus.getDefault().register(this);
    }
}
