/*
 * Feeds camera frames through the faceunity beauty filter. The camera hands each preview frame to
 * onPreviewFrame, which keeps it. processFrame is called on the GL thread with a texture; it
 * pushes the current levels to the beauty item and passes the texture and the kept bytes to
 * fuDualInputToTexture. init must run first: it copies the saved levels, sets up the library from
 * asset data and stores the beauty item handle in itemStatus[0].
 */
package com.brirovio.sina.libcommon.videohelper;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import com.faceunity.wrapper.faceunity;

import java.io.IOException;
import java.io.InputStream;

public class FaceUnityWrap implements Camera.PreviewCallback {
	private Context appContext;
	byte[] frameData;
	int frameIndex = 0;
	int beautyItem = 0;
	int defaultItem = 0;
	int unusedItem = 0;
	int itemStatus[] = {0, 0, 0};
	float colorLevel = 0.0f;
	float blurLevel = 9.8f;
	float thinLevel = 0.5f;
	float eyeEnlargeLevel = 0.2f;
	float redLevel = 0.2f;
	int faceShape = 3;
	float faceShapeLevel = 0.5f;


	public float getBlurLevel() {
		return blurLevel;
	}
	public float getThinLevel() {
		return thinLevel;
	}
	public float getColorLevel() {
		return colorLevel;
	}
	public float getEyeEnlargeLevel() {
		return eyeEnlargeLevel;
	}


	/**
	 * Parameters are set before the empty check, so level changes apply on the next frame; -1 is
	 * returned until a preview frame has arrived. The frame counter passed is 0 on the first
	 * processed frame and rises by one on each later call.
	 */
	public int processFrame(int textureId, int width, int height) {
		faceunity.fuItemSetParam(defaultItem, "isAndroid", 1.0d);
		faceunity.fuItemSetParam(beautyItem, "color_level", colorLevel);
		faceunity.fuItemSetParam(beautyItem, "blur_level", blurLevel);
		faceunity.fuItemSetParam(beautyItem, "cheek_thinning", thinLevel);
		faceunity.fuItemSetParam(beautyItem, "eye_enlarging", eyeEnlargeLevel);
		faceunity.fuItemSetParam(beautyItem, "face_shape", faceShape);
		faceunity.fuItemSetParam(beautyItem, "face_shape_level", faceShapeLevel);
		faceunity.fuItemSetParam(beautyItem, "red_level", redLevel);//红润
		byte[] data = frameData;
		if (data == null || data.length == 0) {
			return -1;
		}
		int frameIndex1 = frameIndex;
		frameIndex = frameIndex1 + 1;
		int itemStatus2 = faceunity.fuDualInputToTexture(data, textureId, 0, width, height, frameIndex1, itemStatus);
		return itemStatus2;
	}

	public void init(Context context) {
		try {
			appContext = context.getApplicationContext();
			FaceUnitySetting.load(context);
			colorLevel = FaceUnitySetting.colorLevel;
			blurLevel = FaceUnitySetting.blurLevel;
			thinLevel = FaceUnitySetting.thinLevel;
			InputStream open = context.getAssets().open("Faceunity/v3.mp3");
			byte[] bArr = new byte[open.available()];
			open.read(bArr);
			open.close();
			faceunity.fuSetup(bArr, null, authpack.getAuthData());
			InputStream open2 = context.getAssets().open("Faceunity/face_beautification.mp3");
			byte[] bArr2 = new byte[open2.available()];
			open2.read(bArr2);
			open2.close();
			beautyItem = faceunity.fuCreateItemFromPackage(bArr2);
			itemStatus[0] = beautyItem;
		} catch (IOException e) {
			Log.e("FaceUntiy", "IOException: " + e);
		}
	}

	@Override
	public void onPreviewFrame(byte[] bArr, Camera camera) {
		frameData = bArr;
	}
}
