/*
 * Drives the settings panel for a multi-seat mic session: starting or ending it, choosing its
 * seat-count code, and choosing a select or automatic connect mode. micCount and micMode hold the
 * chosen values. While a session runs (the start/end label reads the end string), a change goes
 * through a confirmation dialog and is posted on EventBus; otherwise it is only stored and sent
 * when the session starts. Incoming session notifications update the label and re-check the radio
 * buttons to match the notified values. The eight-seat button and the connect-type controls are
 * hidden when the view is created.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.multi_user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.valratia.zhiboactivity.connectmic.audiolib.EventAudioConNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioMic;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.crs.connectmic.CrsConnectMicInfoNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsSet9MicModeRQNotify;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MultiUserFragmentSetting extends Fragment  implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    private TextView startEndText;
    private RadioGroup micModelGroup;
    private RadioGroup connectTypeGroup;
    private boolean micStarted;
    /**
     * Views set to GONE by hideViews; each id must exist in the inflated layout, since
     * findViewById's result is used without a null check.
     */
    private static final int[] hiddenViewIds = new int[]{R.id.rb_mic_eight
            , R.id.tv_mic_connect_type
            , R.id.rg_mic_connect_type
            , R.id.tv_connect_info};

    private RadioButton selectConnectRadio;
    private RadioButton automaticConnectRadio;
    private RadioButton singleMicRadio;
    private RadioButton multiMicRadio;
    private RadioButton eightMicRadio;
    private MultiUserMicAnchorSettingDialog anchorSettingDialog;

    public MultiUserFragmentSetting() {
    }
    private void hideViews(View parent) {
        for (int i = 0; i < hiddenViewIds.length; i++) {
            parent.findViewById(hiddenViewIds[i]).setVisibility(View.GONE);
        }
    }

    public static MultiUserFragmentSetting newInstance() {
        return new MultiUserFragmentSetting();
    }

    private void dismissDialog() {
        if (this.anchorSettingDialog != null) {
            this.anchorSettingDialog.dismiss();
        }

    }

    /**
     * The label picks the action. When it reads the begin string, the chosen seat-count code is
     * posted, then the current connect mode with the current user's id; otherwise the unmute
     * request is posted. The host dialog, if set, is dismissed either way.
     */
    private void toggleMicSession() {
        if (this.startEndText.getText().toString().compareToIgnoreCase(this.getString(R.string.begin)) == 0) {
            EventBus.getDefault().post((new EventAudioMic()).mute().setOnMicType(this.micCount));
            EventBus.getDefault().post(new CrsSet9MicModeRQNotify(this.micMode, AppKernelManager.currentUser.getAiUserId()));
        } else {
            EventBus.getDefault().post((new EventAudioMic()).unmute());
        }

        this.dismissDialog();
    }

    /**
     * Re-enables the seat-count group on connect, after switchMicCount disabled it on a confirmed
     * change; a disconnect leaves it as is. The label then shows end while connected and begin
     * otherwise, and the other methods read that label as the session state.
     */
    private void updateStartEndState(boolean isConnectingMic) {
        if (isConnectingMic) {
            this.micModelGroup.setEnabled(true);
        }

        this.micStarted = isConnectingMic;
        this.startEndText.setText(isConnectingMic ? R.string.end : R.string.begin);
    }

    /**
     * A seat-count code rather than a seat number: 2, 3 and 4 pick the one-, three- and eight-seat
     * prompts in switchMicCount.
     */
    private int micCount = 3;

    /**
     * Seat count awaiting confirmation in the live-session dialog, or 0 when none is pending.
     */
    private int pendingMicCount = 0;

    private void switchMicCount(final int count) {
        // Ignores the current code and one already awaiting confirmation, so repeated check events
        // cannot open a second dialog.
        if (count == this.micCount || count == this.pendingMicCount) {
            return;
        }

        // While a session runs, the change needs confirmation; the prompt follows the code, and an
        // unknown code keeps the generic switch text.
        if (this.startEndText.getText().toString().compareToIgnoreCase(this.getString(R.string.end)) == 0) {
            int textId = R.string.audio_switch_mic_model;
            switch (count) {
                case 2:
                    textId = R.string.swtich_mic_count_1;
                    break;
                case 3:
                    textId = R.string.swtich_mic_count_3;
                    break;
                case 4:
                    textId = R.string.swtich_mic_count_8;
            }
            // Set before the dialog shows, so further check events for the same code return early.
            pendingMicCount = count;

            CustomDialogUtil.show(this.getContext(),
                    this.getContext().getResources().getString(R.string.tishi),
                    this.getContext().getResources().getString(textId),
                    this.getContext().getResources().getString(R.string.confirm),
                    this.getContext().getResources().getString(R.string.cancel),
                    new CustomDialogUtil.CustomDlgOnClick() {
                        @Override
                        public void OnClick(boolean cancel) {
                            // Cleared on either answer. Confirming stores the code, disables the
                            // seat-count group until the next connect notification and posts the
                            // change; cancelling re-checks the radio of the unchanged micCount.
                            pendingMicCount = 0;
                            if (!cancel) {
                                micCount = count;
                                MultiUserFragmentSetting.this.micModelGroup.setEnabled(false);
                                EventBus.getDefault().post((new EventAudioMic()).mute().setOnMicType(count));
                            }
                            else {
                                restoreMicCountRadio();
                            }
                        }
                    },
                    false);

        } else {
            // With no running session the code is only stored; toggleMicSession sends it when the
            // session starts.
            micCount = count;
        }
    }

    /**
     * Connect mode: 1 is select and 2 is automatic, as restoreMicModeRadio maps them.
     */
    private int micMode = 1;

    private void switchMicMode(final int mode) {
        if (mode == this.micMode) {
            return;
        }
        // Same confirmation flow as switchMicCount but with no pending guard; confirming posts the
        // new mode with the current user's id.
        if (this.startEndText.getText().toString().compareToIgnoreCase(this.getString(R.string.end)) == 0) {
             int stringId = 0;
            if (mode == 1)
            {
                stringId = R.string.mode_to_select;
            }
            else  {
                stringId = R.string.mode_to_free;
            }
            CustomDialogUtil.show(this.getContext(),
                    this.getContext().getResources().getString(R.string.tishi),
                    this.getContext().getResources().getString(stringId),
                    this.getContext().getResources().getString(R.string.confirm),
                    this.getContext().getResources().getString(R.string.cancel),
                    new CustomDialogUtil.CustomDlgOnClick() {
                        @Override
                        public void OnClick(boolean cancel) {
                            if (!cancel) {
                                micMode = mode;
                                EventBus.getDefault().post(new CrsSet9MicModeRQNotify(micMode, AppKernelManager.currentUser.getAiUserId()));

                            }
                            else {
                                restoreMicModeRadio();
                            }
                        }
                    },
                    false);

        } else {
            micMode = mode;
        }
    }

    /**
     * Re-checks the radio for the stored mode; any other value leaves the radios unchanged.
     */
    private void restoreMicModeRadio() {
        switch (micMode) {
            case 1:
                selectConnectRadio.setChecked(true);
                break;
            case 2:
                automaticConnectRadio.setChecked(true);
        }
    }
    /**
     * Re-checks the radio for the stored code, in the same way as restoreMicModeRadio.
     */
    private void restoreMicCountRadio() {
        switch (micCount) {
            case 2:
                singleMicRadio.setChecked(true);
                break;
            case 3:
                multiMicRadio.setChecked(true);
                break;
            case 4:
                eightMicRadio.setChecked(true);
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int groupId = group.getId();
        // Only the three-seat button is handled here. It also reaches switchMicCount through the
        // per-button listener, and whichever call comes second returns early on the equal or
        // pending check.
        if (groupId == R.id.rg_mic_model) {
            switch (checkedId) {
                case R.id.rb_mic_multi:
                    this.switchMicCount(3);
                    break;
                default:
                    break;
            }

        } else if (groupId == R.id.rg_mic_connect_type) {
            // Any checked id other than the automatic button, including -1 when the group is
            // cleared, maps to mode 1.
            int mode = 1;
            switch (checkedId) {
                case R.id.rb_mic_connect_automatic:
                    mode = 2;
                    break;
                default:
                    break;
            }
            this.switchMicMode(mode);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_start_end) {
            this.toggleMicSession();
        } else if (id == R.id.tv_back) {
            this.dismissDialog();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connect_multi_mic_setting, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the unconditional register at the end of onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onEventAudioConMicInfo(CrsConnectMicInfoNotify connectMicInfoNotify) {
        if (connectMicInfoNotify == null) {
            return;
        }
        // The group listener is detached while the radios are set from the notify. The per-button
        // listeners stay attached, but they return early because micCount is assigned before any
        // radio is checked.
        this.micModelGroup.setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) null);
        this.updateStartEndState(connectMicInfoNotify.isConnectMic());
        this.micCount = connectMicInfoNotify.getMicType();
        if (this.micCount == 2) {
            singleMicRadio.setChecked(true);
        }
        else if (this.micCount == 3) {
            multiMicRadio.setChecked(true);
        }
        else if (this.micCount == 4) {
            eightMicRadio.setChecked(true);
        }
        this.micModelGroup.setOnCheckedChangeListener(this);
        // The mode is taken as notified and its radio re-checked; the connect-type listener then
        // reaches switchMicMode, which returns because the mode already matches.
        this.micMode = connectMicInfoNotify.getMicMode();
        restoreMicModeRadio();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventAudioConNotify(EventAudioConNotify notify) {
        if (notify == null) {
            return;
        }

        // Only the start/end state follows this event; the radios are left unchanged.
        this.updateStartEndState(notify.connected);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_back).setOnClickListener(this);
        this.startEndText = (TextView)view.findViewById(R.id.tv_start_end);
        this.startEndText.setOnClickListener(this);
        this.micModelGroup = (RadioGroup)view.findViewById(R.id.rg_mic_model);
        this.micModelGroup.setOnCheckedChangeListener(this);
        this.connectTypeGroup = (RadioGroup)view.findViewById(R.id.rg_mic_connect_type);
        this.connectTypeGroup.setOnCheckedChangeListener(this);
        selectConnectRadio = (RadioButton)view.findViewById(R.id.rb_mic_connect_select);
        automaticConnectRadio= (RadioButton)view.findViewById(R.id.rb_mic_connect_automatic);
        singleMicRadio= (RadioButton)view.findViewById(R.id.rb_mic_single);
        multiMicRadio= (RadioButton)view.findViewById(R.id.rb_mic_multi);
        eightMicRadio= (RadioButton)view.findViewById(R.id.rb_mic_eight);

        // Each seat button also reports here directly; the handler unchecks the other two, so only
        // one seat button stays checked.
        singleMicRadio.setOnCheckedChangeListener(this);
        multiMicRadio.setOnCheckedChangeListener(this);
        eightMicRadio.setOnCheckedChangeListener(this);

        hideViews(view);

        // Registered last, once every view field is set, because sticky events are delivered
        // during registration and their handlers use these views.
        EventBus.getDefault().register(this);
    }

    /**
     * Dialog closed after a start or end request and by the back button; it may stay null.
     */
    public void setAnchorSettingDialog(MultiUserMicAnchorSettingDialog dialog) {
        this.anchorSettingDialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a button becoming checked acts; the setChecked(false) calls on the others come back
        // here with isChecked false and do nothing.
        switch (buttonView.getId()) {
            case R.id.rb_mic_eight: {
                if (isChecked) {
                    singleMicRadio.setChecked(false);
                    multiMicRadio.setChecked(false);
                    this.switchMicCount(4);
                }
            }
            break;
            case R.id.rb_mic_multi: {
                if (isChecked) {
                    singleMicRadio.setChecked(false);
                    eightMicRadio.setChecked(false);
                    this.switchMicCount(3);
                }
            }
            break;
            case R.id.rb_mic_single: {
                if (isChecked) {
                    multiMicRadio.setChecked(false);
                    eightMicRadio.setChecked(false);
                    this.switchMicCount(2);
                }
            }
            break;
            default:
                break;
        }
    }
}
