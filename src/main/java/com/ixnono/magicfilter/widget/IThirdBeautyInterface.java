/*
 * Contract between the camera view and a beauty engine: the view feeds it sizes, camera geometry,
 * raw preview bytes and GL textures, and it returns the processed texture for each frame.
 */
package com.ixnono.magicfilter.widget;

import android.hardware.Camera;

public interface IThirdBeautyInterface {
    void setMirrored(boolean mirrored);

    float getBlurLevel();

    float getColorLevel() ;

    float getCheekThin() ;

    float getEnlargeEye() ;

    /**
     * MagicCameraViewEx passes the raw camera texture with isFaceInput true when tracking is
     * ready, otherwise a texture already drawn through its input filter; a returned 0 skips the
     * on-screen draw.
     */
    int renderFrame(boolean isFaceInput, int frameTexture, int width, int height);

    void setCameraAngle(float verticalViewedAngle, int displayRotation);

    boolean isFaceTrackingReady();

    void setBeautyBounds(int beautyBoundsWidth, int beautyBoundsHeight);

    void setEffectBounds(int effectBoundsWidth, int effectBoundsHeight);

    void setFilterBounds(int filterBoundsWidth, int filterBoundsHeight);

    /**
     * Called before setCameraAngle in the view's camera setup.
     */
    void configure(int viewWidth, int viewHeight, int frameWidth, int frameHeight);

    void onPreviewFrame(byte[] data, Camera camera);

    void release() ;
}
