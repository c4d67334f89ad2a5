/*
 * Bottom dialog with three seek bars that start from the saved face-beauty settings and pass each
 * change to a camera view. initView loads the stored settings, seeds the bars with colour level,
 * blur level and cheek thinning, and then registers this dialog as the listener of all three.
 * onProgressChanged uses the bar's view id to pick one bounds setter on the camera view.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.ui;

import cn.valratia.activity.custom.MyApplication;

import com.talnevia.live.R;
import com.repo.BubbleSeekBar;
import com.ixnono.magicfilter.utils.FaceUnitySetting;
import com.ixnono.magicfilter.widget.MagicCameraViewEx;
import com.brirovio.sina.libcommon.base.BaseShowDialog;

public class MicFillterSettingDialog extends BaseShowDialog implements BubbleSeekBar.OnProgressChangedListener {
    MagicCameraViewEx cameraView;

    protected MicFillterSettingDialog() {
        super(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.camera_filter_setting;
    }

    @Override
    public void initView() {
        BubbleSeekBar bsbFirt = (BubbleSeekBar) findViewById(R.id.bsb_firt_bar);
        BubbleSeekBar bsbFirt1 = (BubbleSeekBar) findViewById(R.id.bsb_firt_bar1);
        BubbleSeekBar bsbFirt2 = (BubbleSeekBar) findViewById(R.id.bsb_firt_bar2);

        // Loaded before the three getters are read, because their values seed the bars.
        FaceUnitySetting.loadSettings(MyApplication.application);
        bsbFirt.setProgress(FaceUnitySetting.getmFacebeautyColorLevel());
        bsbFirt1.setProgress(FaceUnitySetting.getmFacebeautyBlurLevel());
        bsbFirt2.setProgress(FaceUnitySetting.getmFacebeautyCheeckThin());

        // Listeners are attached only after the initial progress is set.
        bsbFirt.setOnProgressChangedListener(this);
        bsbFirt1.setOnProgressChangedListener(this);
        bsbFirt2.setOnProgressChangedListener(this);

    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

    }

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        // Progress changes are ignored while no camera view is attached.
        if (cameraView == null) {
            return;
        }
        switch (bubbleSeekBar.getId()) {
            case R.id.bsb_firt_bar:
                // Each setter receives the bar progress plus a fixed 100 as its second argument,
                // so a bar moved to 40 sends (40, 100).
                cameraView.setEffectBounds(progress, 100);
                break;
            case R.id.bsb_firt_bar1:
                cameraView.setBeautyBounds(progress, 100);
                break;
            case R.id.bsb_firt_bar2:
                cameraView.setFilterBounds(progress, 100);
                break;
        }
    }

    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

    }

    @Override
    public boolean isBottomDialog() {
        // Returning true asks the base dialog for bottom placement.
        return true;
    }
}
