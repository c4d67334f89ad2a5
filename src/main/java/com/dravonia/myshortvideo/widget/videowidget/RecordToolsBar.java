/*
 * Builds the recording tool strip and turns taps on its icons into calls on a single
 * OnRecordToolsBarItemClick listener. Two toggles keep their state here: the camera flag starts
 * false and the skin care flag starts true. Each flag is flipped on its own click before the
 * listener sees the new value, and skin care also mirrors its flag in the icon's selected state.
 * The special effects row is hidden at startup, and setMusicCover loads a cover string into the
 * music icon through Glide. Without a listener, taps change nothing, not even the toggle flags.
 */
package com.dravonia.myshortvideo.widget.videowidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.dravonia.myshortvideo.R;

public class RecordToolsBar extends LinearLayout implements View.OnClickListener {
    private ImageView bgMusicView;
    private LinearLayout bgMusicLayout;
    private ImageView specialEffectsView;
    private LinearLayout specialEffectsLayout;
    private LinearLayout eyesFaceLayout;
    private ImageView switchCameraView;
    private ImageView skinCareView;
    private ImageView filterView;
    private OnRecordToolsBarItemClick itemClickListener;
    /**
     * Tracks the camera toggle only through this bar's clicks, so the first tap reports true.
     */
    private boolean isFrontCameraOpen = false;
    /**
     * Starts true and is shown as the icon's selected state at init, so the first tap reports
     * false.
     */
    private boolean isSkinCareOpen = true;

    public RecordToolsBar(Context context) {
        this(context, null);
    }

    public RecordToolsBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordToolsBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_record_tools_bar, this, true);
        LinearLayout toolLayout = findViewById(R.id.ll_tools);
        switchCameraView = findViewById(R.id.iv_switch_camera);
        filterView = findViewById(R.id.iv_filter);
        skinCareView = findViewById(R.id.iv_skin_care);
        TextView skincareText=findViewById(R.id.tv_skin_care);
        specialEffectsLayout = findViewById(R.id.ll_special_effects);
        specialEffectsView = findViewById(R.id.iv_special_effects);
        eyesFaceLayout = findViewById(R.id.ll_eyes_face);
        ImageView eyesFaceView = findViewById(R.id.iv_eyes_face);
        bgMusicLayout = findViewById(R.id.ll_bg_music);
        bgMusicView = findViewById(R.id.iv_bg_music);


        switchCameraView.setOnClickListener(this);
        filterView.setOnClickListener(this);
        skinCareView.setOnClickListener(this);
        bgMusicView.setOnClickListener(this);
        // For the eyes and face entry the whole layout is the click target, whereas the other
        // tools use their icon.
        eyesFaceLayout.setOnClickListener(this);
        specialEffectsView.setOnClickListener(this);

        skinCareView.setSelected(isSkinCareOpen);
        // The special effects row is hidden here, and nothing in this class shows it again.
        specialEffectsLayout.setVisibility(GONE);

    }

    public void hideBgMusic(boolean isHide) {
        bgMusicLayout.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Returning before the toggles flip keeps the stored flags matching what the listener was
        // last told.
        if (itemClickListener == null) return;
        int viewId = v.getId();
        if (viewId == R.id.iv_switch_camera) {
            isFrontCameraOpen = !isFrontCameraOpen;
            itemClickListener.onSwitchCameraToggle(switchCameraView, isFrontCameraOpen);
        } else if (viewId == R.id.iv_filter) {
            itemClickListener.onFilterClick(filterView);
        } else if (viewId == R.id.iv_skin_care) {
            // The flag flips first and the icon's selected state follows it, so the icon and the
            // reported value always agree.
            isSkinCareOpen = !isSkinCareOpen;
            skinCareView.setSelected(isSkinCareOpen);
            itemClickListener.onSkinCareToggle(skinCareView, isSkinCareOpen);
        } else if (viewId == R.id.iv_bg_music) {
            itemClickListener.onBgMusicClick(bgMusicView);
        } else if (viewId == R.id.ll_eyes_face) {
            itemClickListener.onEyesFaceClick(specialEffectsView);
        } else if (viewId == R.id.iv_special_effects) {
            itemClickListener.onSpecialEffectsClick(specialEffectsView);
        }
    }


    public void setMusicCover(String cover) {
        // Glide loads the cover off the main thread and sets the result on bgMusicView when it is
        // ready, replacing the current icon.
        RequestOptions requestOptions = RequestOptions.I();
        RequestBuilder<Drawable> builder = Glide.with(getContext()).load(cover);
        builder.apply(requestOptions);
        builder.into(bgMusicView);
    }


    public void setOnRecordToolsBarItemClick(OnRecordToolsBarItemClick listener) {
        this.itemClickListener = listener;
    }

    /**
     * The toggle callbacks receive the new state after it has been flipped; the others get only a
     * view.
     */
    public interface OnRecordToolsBarItemClick {
        void onSwitchCameraToggle(View view, boolean isOpen);
        void onFilterClick(View v);
        void onSkinCareToggle(View view, boolean isOpen);
        void onBgMusicClick(View v);
        void onEyesFaceClick(View view);
        void onSpecialEffectsClick(View v);
    }
}
