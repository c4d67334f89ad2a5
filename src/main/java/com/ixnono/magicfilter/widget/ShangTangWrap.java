/*
 * Wraps a third-party texture display engine as the beauty interface, kept as one shared instance.
 * The constructor checks a license and applies saved beauty settings to the engine. configure
 * stores the view and frame sizes, setCameraAngle passes camera geometry, and onPreviewFrame keeps
 * a copy of the latest preview bytes. renderFrame sets up the engine on first use and then
 * processes each texture together with those bytes; release frees the engine and clears the shared
 * instance.
 */
package com.ixnono.magicfilter.widget;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLES20;

import cn.garreza.BeautySaveManager;

import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import sensetime.senseme.com.effects.display.TextureDisplayDoubleInputMultithread;

import syvavan.senseme.com.effects.display.BaseDisplayI;
import syvavan.senseme.com.effects.utils.STLicenseUtils;

public class ShangTangWrap implements IThirdBeautyInterface {
    TextureDisplayDoubleInputMultithread displayer;
    /**
     * Cleared by release, so the next getInstance builds a fresh engine, license check included.
     */
    static ShangTangWrap instance;
    /**
     * Latest preview bytes, written in onPreviewFrame and read by renderFrame; null until the
     * first preview frame.
     */
    byte[] previewData;
    private int textureWidth, textureHeight;
    private int previewWidth;
    private int previewHeight;
    /**
     * Set on the first renderFrame; a fresh instance after release starts unset again.
     */
    private boolean initialized;

    public ShangTangWrap(Context ctx) {
        STLicenseUtils.checkLicense(ctx, ZhiboContext.lic);
        displayer = new TextureDisplayDoubleInputMultithread(ctx);
        //美颜设置
        BeautySaveManager.INSTANCE.applyBeautyRender(displayer.getDisplayInterface());
    }

    /**
     * The context is used only when the instance is first built; later calls return the existing
     * one whatever context they pass.
     */
    public static ShangTangWrap getInstance(Context ctx) {
        if (instance == null) {
            synchronized (ShangTangWrap.class) {
                if (instance == null) {
                    instance = new ShangTangWrap(ctx);
                }
            }
        }
        return instance;
    }

    @Override
    public void setMirrored(boolean mirrored) {
        displayer.setMirror(mirrored);
    }

    /**
     * All four level getters return 0, so the view reports 0 for every level with this engine.
     */
    @Override
    public float getBlurLevel() {
        return 0;
    }

    @Override
    public float getColorLevel() {
        return 0;
    }

    @Override
    public float getCheekThin() {
        return 0;
    }

    @Override
    public float getEnlargeEye() {
        return 0;
    }

    @Override
    public int renderFrame(boolean isFaceInput, int frameTexture, int width, int height) {
        // The engine is sized from configure's values on the first call only, so configure has to
        // run before it.
        if (!initialized) {
            displayer.onSurfaceChanged(previewWidth, previewHeight);
            displayer.setPreviewSize(textureWidth, textureHeight);
            initialized = true;
        }
        // Until a preview frame has been copied, the input texture comes back unchanged.
        if (previewData == null || !initialized) {
            return frameTexture;
        }
        // The viewport is set to the frame size for processing, then set back to the view size for
        // the caller's screen draw, e.g. 720x1280 and then 1080x1920.
        GLES20.glViewport(0, 0, textureWidth, textureHeight);
        int texture = displayer.processFrame(frameTexture, previewData, true, width, height);
        GLES20.glViewport(0, 0, previewWidth, previewHeight);
        return texture;
    }

    @Override
    public void setCameraAngle(float verticalViewedAngle, int displayRotation) {
        // Each call also re-runs the engine's onSurfaceCreated; the view calls this once per
        // surface change.
        displayer.updateCameraInfo(verticalViewedAngle, displayRotation);
        displayer.onSurfaceCreated(true);
    }

    /**
     * Returns true for every call, so the view always hands the raw camera texture to renderFrame
     * and skips its input filter.
     */
    @Override
    public boolean isFaceTrackingReady() {
        return true;
    }

    /**
     * The three bounds setters do nothing.
     */
    @Override
    public void setBeautyBounds(int beautyBoundsWidth, int beautyBoundsHeight) {

    }

    @Override
    public void setEffectBounds(int effectBoundsWidth, int effectBoundsHeight) {

    }

    @Override
    public void setFilterBounds(int filterBoundsWidth, int filterBoundsHeight) {

    }

    @Override
    public void configure(int viewWidth, int viewHeight, int frameWidth, int frameHeight) {
        // The view size becomes the preview size and the frame size the texture size; the view
        // passes its rotated image size as the frame size.
        this.previewHeight = viewHeight;
        this.previewWidth = viewWidth;
        this.textureWidth = frameWidth;
        this.textureHeight = frameHeight;
    }

    public BaseDisplayI getBaseDisplay() {
        return displayer.getDisplayInterface();
    }

    public TextureDisplayDoubleInputMultithread getDisplayer() {
        return displayer;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Reallocates only when the frame length changes, and copies the bytes so renderFrame
        // reads an array this object owns.
        if (previewData == null || previewData.length != data.length) {
            previewData = new byte[data.length];
        }
        System.arraycopy(data, 0, previewData, 0, data.length);
    }

    @Override
    public void release() {
        // Clearing instance makes the next create build a new engine.
        displayer.release();
        instance = null;
    }
}
