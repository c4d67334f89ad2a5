/*
 * Bridges the camera and the faceunity library. onPreviewFrame keeps the latest preview bytes, and
 * renderTexture pushes the current beauty parameters and feeds those bytes plus a GL texture to
 * fuDualInputToTexture, returning the filtered texture. loadItems starts the library and loads the
 * beautification package. The setters turn slider positions into levels and persist them through
 * FaceUnitySetting. previewData is written by the camera callback and read during rendering.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.helper;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import com.faceunity.wrapper.faceunity;

import java.io.IOException;
import java.io.InputStream;

public class FaceUnityWrap implements Camera.PreviewCallback{
    int frameCounter;
    int beautyItem;
    int deviceItem;
    int unusedItem;
    int[] itemHandles;
    float colorLevel;
    float blurLevel;
    float cheekThin;
    float eyeEnlarge;
    float redLevel;
    int faceShape;
    float faceShapeLevel;
    private boolean switching;
    byte[] previewData;

    public FaceUnityWrap(){
        frameCounter = 0;
        beautyItem = 0;
        deviceItem = 0;
        unusedItem = 0;
        // The array holds copies of the three handles, so loadItems must write beautyItem into
        // slot 0 itself for rendering to use the package.
        itemHandles = new int[]{beautyItem, deviceItem, unusedItem};

        // These defaults match FaceUnitySetting; loadItems replaces color, blur and cheek thinning
        // with the saved values.
        colorLevel = 0.00f;
        blurLevel = 9.8f;
        cheekThin = 0.5f;
        eyeEnlarge =  0.2f;
        redLevel = 0.2f;
        faceShape = 3;
        faceShapeLevel = 0.5f;
    }

    /**
     * Every parameter is pushed on each call, so a setter's change shows in the next frame.
     * Returns -1 when no preview bytes have arrived, e.g. right after onCameraChange; frameCounter
     * counts the frames handed to the library.
     */
    public int renderTexture(int tex, int width, int height){
        if(deviceItem == 0) {
        }

        // 下面是美颜参数
        faceunity.fuItemSetParam(deviceItem, "isAndroid", 1.0);
        faceunity.fuItemSetParam(beautyItem, "color_level", colorLevel);
        faceunity.fuItemSetParam(beautyItem, "blur_level", blurLevel);
        faceunity.fuItemSetParam(beautyItem, "cheek_thinning", cheekThin);
        faceunity.fuItemSetParam(beautyItem, "eye_enlarging", eyeEnlarge);
        faceunity.fuItemSetParam(beautyItem, "face_shape", faceShape);
        faceunity.fuItemSetParam(beautyItem, "face_shape_level", faceShapeLevel);
        faceunity.fuItemSetParam(beautyItem, "red_level", redLevel);

        int rst = tex;
        if (null != previewData && previewData.length != 0)
            rst = faceunity.fuDualInputToTexture(previewData, tex, 0, width, height, frameCounter++, itemHandles);
        else
            rst = -1;
        return rst;
    }

    /**
     * Destroys both items, zeroes their handles and tells the library the GL device is gone.
     */
    public void release(){
        faceunity.fuDestroyItem(deviceItem);
        deviceItem = 0;
        faceunity.fuDestroyItem(beautyItem);
        beautyItem = 0;
        faceunity.fuOnDeviceLost();
    }

    /**
     * progress/max, e.g. 25 of 50 gives 0.5, after which all three levels are saved; a max of 0
     * gives Infinity or NaN under float division rather than an exception.
     */
    public void setCheekThin(int progress, int max){
        cheekThin = (float)progress
                * 1 / (float)max;
        FaceUnitySetting.setThinLevel(cheekThin);
        FaceUnitySetting.save();
    }

    /**
     * Saved levels are read first. Each asset is read by a single read into a buffer sized by
     * available(). An IOException is logged and ends the method, so the later steps do not run
     * and, for example, beautyItem stays 0.
     */
    public void loadItems(Context context) {
        try {
            FaceUnitySetting.load();
            colorLevel = FaceUnitySetting.colorLevel;
            blurLevel = FaceUnitySetting.blurLevel;
            cheekThin = FaceUnitySetting.thinLevel;

            InputStream is;
            byte[] buffer;
            int byteCount;

            is = context.getAssets().open("Faceunity/v3.mp3");
            byteCount = is.available();
            buffer = new byte[byteCount];
            is.read(buffer);
            is.close();
            faceunity.fuSetup(buffer, null, authpack.getAuthData());

            is = context.getAssets().open("Faceunity/face_beautification.mp3");
            byteCount = is.available();
            buffer = new byte[byteCount];
            is.read(buffer);
            is.close();
            beautyItem = faceunity.fuCreateItemFromPackage(buffer);
            itemHandles[0] = beautyItem;
        }catch (IOException e) {
            Log.e("FaceUntiy", "IOException: " + e);
        }
    }

    /**
     * Dropping previewData makes renderTexture return -1 until the new camera's first frame, and
     * the frame counter restarts at 0.
     */
    public void onCameraChange(boolean isFrontCamera){
        switching = true;
        faceunity.fuOnCameraChange();
        previewData = null;
        frameCounter = 0;
        switching = false;
    }

    public float getColorLevel() {
        return this.colorLevel;
    }

    public void setColorLevel(int progress, int max) {
        this.colorLevel = (((float)progress)) * 1 / ((float)max);
        FaceUnitySetting.setColorLevel(this.colorLevel);
        FaceUnitySetting.save();
    }

    public float getBlurLevel() {
        return this.blurLevel;
    }

    public void setBlurLevel(int progress, int max) {
        // Blur maps onto 0 to 10, so 49 of 100 gives 4.9.
        this.blurLevel = (((float)progress)) * 10 / ((float)max);
        FaceUnitySetting.setBlurLevel(this.blurLevel);
        FaceUnitySetting.save();
    }

    public float getCheekThin() {
        return this.cheekThin;
    }

    public float getEyeEnlarge() {
        return this.eyeEnlarge;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Keeps a reference to the latest frame; renderTexture uses whatever is stored when it
        // runs.
        previewData = data;
    }
}
