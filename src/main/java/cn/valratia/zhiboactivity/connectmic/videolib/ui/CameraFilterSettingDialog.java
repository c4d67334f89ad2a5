/*
 * Dialog with three BubbleSeekBars that start at FaceUnitySetting's stored effect, beauty and
 * filter levels and forward each change to a camera view. The dialog is the listener for all three
 * bars, and onProgressChanged tells them apart by view id. Each bar maps to one camera-view call
 * that takes the progress and 100. While cameraView is null, slider changes are ignored.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.ui;

import cn.valratia.activity.custom.MyApplication;

import com.talnevia.live.R;
import com.repo.BubbleSeekBar;
import com.ixnono.magicfilter.widget.MagicCameraViewEx;
import com.brirovio.sina.libcommon.base.BaseShowDialog;
import com.brirovio.sina.libcommon.videohelper.FaceUnitySetting;

public class CameraFilterSettingDialog extends BaseShowDialog implements BubbleSeekBar.OnProgressChangedListener {

    protected CameraFilterSettingDialog() {
        super(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_camera_filter_setting;
    }

    private MagicCameraViewEx cameraView;
    @Override
    protected void initView() {
        BubbleSeekBar bubbleSeekBar=(BubbleSeekBar) findViewById(R.id.bsb_firt_bar);
        BubbleSeekBar bubbleSeekBar1=(BubbleSeekBar) findViewById(R.id.bsb_firt_bar1);
        BubbleSeekBar bubbleSeekBar2=(BubbleSeekBar) findViewById(R.id.bsb_firt_bar2);
        // FaceUnitySetting is initialised with the application context before any of its level
        // getters are read.
        FaceUnitySetting.init(MyApplication.application);
        bubbleSeekBar.setProgress(FaceUnitySetting.getEffectLevel());
        bubbleSeekBar1.setProgress(FaceUnitySetting.getBeautyLevel());
        bubbleSeekBar2.setProgress(FaceUnitySetting.getFilterLevel());

        bubbleSeekBar.setOnProgressChangedListener(this);
        bubbleSeekBar1.setOnProgressChangedListener(this);
        bubbleSeekBar2.setOnProgressChangedListener(this);
    }

    /**
     * Required by the listener interface; final progress needs no separate handling here.
     */
    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {

    }

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        // Without a camera view there is nothing to apply, so the change is dropped rather than
        // dereferencing null.
        if(cameraView==null)
        {
            return;
        }
        int id=bubbleSeekBar.getId();
        if(id==R.id.bsb_firt_bar)
        {
            // Effect bar; the second argument, 100, is passed unchanged with every call, as it is
            // for the other two bars.
            cameraView.E(progress,100);
        }
        else if(id==R.id.bsb_firt_bar1)
        {
            cameraView.C(progress,100);
        }
        else if(id==R.id.bsb_firt_bar2)
        {
            cameraView.D(progress,100);
        }
    }

    /**
     * Required by the listener interface; release of the thumb adds nothing beyond
     * onProgressChanged.
     */
    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {

    }

}
