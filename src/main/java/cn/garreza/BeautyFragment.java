/*
 * Shows beauty settings as a bottom dialog. onCreateView inflates the layout, reads the saved
 * settings JSON from shared preferences under beauty_params and parses it, falling back to a
 * default AnchorBeautyType, then reports the result through the callback. onViewCreated then hands
 * the callback's display to the embedded BeautySettingView and restores its saved basic values.
 * onStart stretches the dialog across the bottom with wrapped height, no dim and a transparent
 * background. The callback must be set before the view is built for the report and the display
 * hand-off to happen.
 */
package cn.garreza;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import cn.garreza.info.AnchorBeautyType;
import cn.garreza.view.BeautySettingView;

import com.brirovio.sina.libcommon.utils.channel.SharedPreferencedUtils;
import com.zalveren.base.BaseDialogFragment;

import sensetime.senseme.com.effects.R;

public class BeautyFragment extends BaseDialogFragment {

    private BeautyInfoCallBack infoCallBack;

    private BeautySettingView beautySettingView;

    /**
     * Replaced on every onCreateView, either with the parsed saved settings or with a fresh
     * default instance.
     */
    private AnchorBeautyType anchorBeautyType;


    public void setInfoCallBack(BeautyInfoCallBack infoCallBack) {
        this.infoCallBack = infoCallBack;
    }

    @Override
    public int getLayoutId() {
        return R.layout.beauty_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on infoCallBack being set before the view is created; with a null callback the
        // display is not set here, like the null check in notifyBeautyInfo.
        if (infoCallBack != null) {
            beautySettingView.setmCameraDisplay(infoCallBack.getDisplay());
            beautySettingView.restoreBeautyParams();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.beauty_layout, container, false);
        String json = SharedPreferencedUtils.getString(requireContext(), "beauty_params", "");
        AnchorBeautyType beautyType = GsonUtil.fromJson2(json, AnchorBeautyType.class);
        // 没有保存的配置或解析失败时使用默认配置
        if (beautyType != null) {
            anchorBeautyType = beautyType;
        } else {
            anchorBeautyType = new AnchorBeautyType();
        }
        // Looked up here so that onViewCreated, which runs after this method returns, can use it.
        beautySettingView = view.findViewById(R.id.beauty);
        notifyBeautyInfo();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //注意 设定对话框的宽度 高度和位置
        setWindowAttr(Gravity.BOTTOM, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Window window = this.getDialog().getWindow();
        // Zero dim keeps the content behind the dialog at full brightness.
        window.setDimAmount(0f);
        window.setBackgroundDrawableResource(R.color.transparent);
    }


    private void notifyBeautyInfo() {
        if (infoCallBack != null) {
            infoCallBack.onBeautyTypeChanged(anchorBeautyType);
        }

    }
}
