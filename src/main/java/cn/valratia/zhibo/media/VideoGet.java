/*
 * Runs the local capture side of a live broadcast as one app-wide instance. init stores the
 * preview surface and display views, sizes the surface to 480x720, picks the front camera, creates
 * the audio grabber, and starts a hardware H.264 encoder when the device supports one. BeginSpeak
 * asks the native layer for a mic slot. Only on success does it start audio, set the speaking
 * flags and publish speaker info. While mBeginSpeak is true, encoded frames from the encoder
 * callback go to TaskManager. StopSpeak reverses this, and drawImage shows decoded RGB frames only
 * when software encoding is in use.
 */
package cn.valratia.zhibo.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.valratia.bin.BinManager;
import cn.valratia.controller.TaskManager;
import cn.valratia.manager.AppKernelManager;
import cn.valratia.zhibo.JNIAdapter;
import com.brirovio.sina.libcommon.utils.UtilLog;

import com.ixnono.magicfilter.encoder.AvcEncoder;
import com.ixnono.magicfilter.encoder.CallBackInterface;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import norvitec.info.MicInfo;
import norvitec.info.SpeakerAudioInfo;
import norvitec.info.SpeakerInfo;
import norvitec.info.SpeakerVideoInfo;

public class VideoGet {

	/**
	 * Created eagerly when the class loads. The private constructor makes a no-argument Handler,
	 * so the thread that first touches VideoGet must have a Looper.
	 */
	static VideoGet sVideoGet = new VideoGet();
	int framerate = 30;
	/**
	 * 250000, passed with framerate as the bit-rate argument of every AvcEncoder this class
	 * creates.
	 */
	int biterate = 250 * 1000;

	private View2MicIndex mVideoShow;
	private AudioGet mAudioGet;
	private GLSurfaceView mSurfaceView;
	private Context mContext;
	private static String TAG = "VideoGet";
	private int mMicindex = 0;
	private boolean mBeginSpeak = false;
	private boolean bShowImage = false;
	private static byte[] globalBuffer = null;
	private byte[] globalBuffer2 = null;
	private Handler mMainHandler = null;
	private boolean isFrontCamera = true;
	private boolean isLightOpen = false;
	private int nCameraId = 0;
	private int nWidth = 480;
	private int nHeigth = 720;
	/**
	 * Computed once at field initialisation from the defaults, 480 * 720 = 345600.
	 */
	private int nSize = nWidth * nHeigth;
	private boolean isBeautyFilter = true;
	/**
	 * Shared 480x720 ARGB_8888 scratch bitmap. bufferToBitmap(ByteBuffer) overwrites it on each
	 * call, so concurrent calls would race on its pixels.
	 */
	private Bitmap mBitmap = Bitmap.createBitmap(nWidth, nHeigth,
			Bitmap.Config.ARGB_8888);
	boolean isRoomType;
	private AvcEncoder mavcCodec;
	private OutputStream mOutputStream;
	private OutputStream mOutputStreamyuv;
	boolean isHardWraeEncode;

	public static VideoGet getInstance() {
		return sVideoGet;
	}

	private VideoGet() {
		mMainHandler = new Handler();
	}

	public void onDestroy() {

	}

	public boolean onPause(boolean isBackGround) {
		return mBeginSpeak;
	}

	public boolean onResume(boolean isBackGround) {
		return true;
	}

	/**
	 * Single-view setup: isRoomType is false, so drawImage always draws into the default view.
	 */
	public void init(Context context, GLSurfaceView view, View viewBig) {
		mContext = context;
		this.mSurfaceView = view;
		isRoomType = false;
		JNIAdapter.getInstance();
		this.mVideoShow = new View2MicIndex(viewBig, null);
		onPause(true);
		initCamera();
	}

	/**
	 * Room setup with a second view for the speaking mic; drawImage then picks the view by mic
	 * index.
	 */
	public void init(Context context, GLSurfaceView view, View viewBig, View viewSpeakMic) {
		mContext = context;
		this.mSurfaceView = view;
		isRoomType = true;

		JNIAdapter.getInstance();
		this.mVideoShow = new View2MicIndex(viewBig, viewSpeakMic);
		onPause(true);
		initCamera();
	}

	public void initCamera() {

		// Without a surface the camera, audio grabber and encoder are all left uncreated, so later
		// BeginSpeak or StopSpeak calls would reach a null mAudioGet.
		if (mSurfaceView == null)
			return;
		nCameraId = FindFrontCamera();
		mAudioGet = new AudioGet(mContext);

		// Runs before isHardWraeEncode is assigned below, so its buffer check sees the flag left
		// by any earlier initCamera call (false on the first).
		initMagicPreview();

		if (AvcEncoder.isSupported()) {
			initHardwareEncoder();
			isHardWraeEncode = true;
		} else {
			// 设备不支持硬件编码
			BinManager.getInstance()._roomInBin.setIsEnableHardwareEncode(false);
			isHardWraeEncode = false;
		}
	}

	private void initMagicPreview() {
		Point displaySize = new Point();

		displaySize.x = nWidth;
		displaySize.y = nHeigth;

		if (isHardWraeEncode && globalBuffer == null) {
			// 480 * 720 * 3 / 2 = 518400 bytes. It is static and allocated at most once across
			// instances.
			globalBuffer = new byte[displaySize.x * displaySize.y * 3 / 2];

		}

        // Fixes the preview surface to 480x720 pixels and keeps it invisible; frames reach the
        // screen through the image views instead.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                displaySize.x, displaySize.y);
        mSurfaceView.setLayoutParams(param);

        mSurfaceView.setVisibility(View.INVISIBLE);

	}

	public void initHardwareEncoder() {

			try {
				mavcCodec = new AvcEncoder(nWidth, nHeigth ,framerate,biterate);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			// If the constructor threw IOException, mavcCodec stays null and setup stops above.
			mavcCodec.setCallback(new CallBackInterface() {

				@Override
				public void executeCallback(byte[] buf, int size ,boolean key_frame) {
					// Encoded output arriving while not speaking is dropped, so an encoder started
					// early sends nothing until BeginSpeak's callback succeeds.
					if(mBeginSpeak){
							UtilLog.logInfo("AvcEncoder", "SetDataCallback begin, len:"+size);
							ByteBuffer byteBuffer = ByteBuffer.wrap(buf, 0,size);
							UtilLog.logInfo("AvcEncoder", "SetDataCallback begin 1");
							TaskManager.SendVideoByte(mMainHandler,
									byteBuffer.array(),key_frame);

							UtilLog.logInfo("AvcEncoder", "SetDataCallback begin 2");
					}
						}
			});

			// Starts encoding immediately; frames are gated only by mBeginSpeak in the callback.
			mavcCodec.start();
	}

	public void clear() {
		if (mVideoShow != null) {
			mVideoShow.clear();

		}
	}

	public void switchView(boolean isViewTop, boolean av) {
		if (mVideoShow != null) {
			mVideoShow.switchView();
			mVideoShow.setVisibility(1, isViewTop ? View.VISIBLE : View.INVISIBLE);
			mVideoShow.setVisibility(2, av ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public boolean isBigView(int nID) {
		return mVideoShow.isBigView(nID);
	}

	/**
	 * Returns false without touching audio when not speaking; otherwise flips the audio grabber
	 * and reports its new running state.
	 */
	public boolean switchAudioState() {
		boolean isRun = false;
		if (!mBeginSpeak)
			return isRun;
		if (mAudioGet != null) {
			if (mAudioGet.isRunning()) {
				mAudioGet.StopSpeak();
			} else {
				mAudioGet.BeginSpeak();
			}
		}
		isRun = mAudioGet.isRunning();
		return isRun;
	}

	public void BeginSpeak(int _mic) {

		mMicindex = _mic;
		// StopSpeak releases and nulls the encoder, so each new speaking session rebuilds it here
		// when hardware encoding was chosen.
		if (isHardWraeEncode && mavcCodec == null) {
			initHardwareEncoder();
		}

		// Asynchronous. Audio start, flags and the speaker broadcast all happen only inside a
		// successful callback, so a failed request leaves the state unchanged.
		JNIAdapter.getInstance().beginSpeak(mMicindex, new JNIAdapter.IListner() {

			@Override
			public void iCallBack(boolean result, Object data) {
				if (result) {

					mAudioGet.BeginSpeak();
					mBeginSpeak = true;
					bShowImage = true;
					BinManager.getInstance()._roomInBin.setStop(false);

					SparseArray<MicInfo> sml = AppKernelManager.localUserInfo
							.getInfoRoom().getMicList();
					if (sml.size() > 0) {

						// SparseArray.get is by key, not position: mic 1 reads key 0, mic 2 reads
						// key 1. A missing key yields null and the next line would throw.
						MicInfo mi = sml.get(mMicindex - 1);
						SpeakerInfo mSpeaker = mi.getmSpeaker();
						mSpeaker.setMi64SpeakerUserID(AppKernelManager.localUserInfo
								.getAiUserId());
						mSpeaker.setMbContainAudioInfo(true);
						mSpeaker.setMbContainVideoInfo(true);
						mSpeaker.setMbyMicIndex(mi.getMbyMicIndex());

						// Argument 0 gives the video channel and 1 the audio channel, as the log
						// line below labels them.
						long lVideID = AppKernelManager.jAvsMedia.GetAVidSL(0);
						long lAudID = AppKernelManager.jAvsMedia.GetAVidSL(1);
						UtilLog.logInfo(TAG, "video channel:"+lVideID + " audio channel:"+lAudID);
						mSpeaker.setMstrAudioInfo(new SpeakerAudioInfo(mi
								.getMstruAudioConfig(), lAudID));
						SpeakerVideoInfo mVideo = new SpeakerVideoInfo(mi
								.getMstruVideoConfig(), lVideID);
						// Advertised size matches nWidth x nHeigth, 480 wide by 720 high.
						mVideo.setMwFrameHeight((short) 720);
						mVideo.setMwFrameWidth((short) 480);
						mSpeaker.setMstrVideoInfo(mVideo);
						AppKernelManager.jMediaKernel.sendSpeakerInfo(mSpeaker);
					}
				}
			}
		});
	}

	public void StopSpeak() {
		// Stops the bin and audio before releasing the encoder and clearing the flags, then tells
		// the native side to free the same mic index used in BeginSpeak.
		BinManager.getInstance()._roomInBin.setStop(true);
		mAudioGet.StopSpeak();
		if(mavcCodec!=null){
			// The encoder is released and dropped on stop; a later BeginSpeak recreates it.
			mavcCodec.release();
			mavcCodec = null;
		}

        mBeginSpeak = false;
		bShowImage = false;
		JNIAdapter.getInstance().stopSpeak(mMicindex, null);
	}

	public void drawImage(Bundle mBundle) {
		// Hardware-encoded sessions never draw here; only the software path delivers RGB frames in
		// a Bundle.
		if (isHardWraeEncode) {
			return;
		}

		// Returns only when both conditions hold, i.e. no display view and preview off.
		if (mVideoShow == null && !bShowImage) return;

		// The bundle carries the frame as an int array under "videoBuffer", with "index", "width"
		// and "height". An index of 0 means the local mic set by BeginSpeak.
		int pixelArray[] = mBundle.getIntArray("videoBuffer");
		int nID = mBundle.getInt("index");
		Bitmap mBitmap = null;
		if (nID == 0)
			nID = mMicindex;

		// RGB_565 bitmap built from the int pixels. For example, a 480x720 frame needs a
		// 345600-element array.
		mBitmap = Bitmap.createBitmap(pixelArray, mBundle.getInt("width"),
				mBundle.getInt("height"), Bitmap.Config.RGB_565);
		ImageView mImageView = isRoomType ? mVideoShow.getShowView(nID)
				: mVideoShow.getDefaultView();
		mImageView.setImageBitmap(mBitmap);

	}

	/**
	 * 查找前置摄像头
	 */
	private int FindFrontCamera() {
		// Returns the first front-facing camera id in enumeration order, or -1 when the device has
		// none.
		int cameraId = -1;
		// Search for the front facing camera
		int numberOfCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				cameraId = i;
				break;
			}
		}

		return cameraId;
	}

	/**
	 * 查找后置摄像头
	 */
	private int FindBackCamera() {
		// Same scan as FindFrontCamera but for back-facing cameras, again -1 when none matches.
		int cameraId = -1;
		// Search for the back facing camera
		int numberOfCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraId = i;
				break;
			}
		}

		return cameraId;
	}

	//set the mic default image.
	public void setMicDefaultImage(int nMic, Bitmap mBitmap){
		// Throws if called before init, since mVideoShow is only created there.
		mVideoShow.setMicBackGround(nMic, mBitmap);
	}



	public Bitmap bufferToBitmap(ByteBuffer buf) {

		// buf must be array-backed with at least 480 * 720 * 4 = 1382400 bytes. Pixels land in the
		// shared mBitmap, and the returned bitmap is a new flipped copy.
		mBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(buf.array()));

		Matrix matrix = new Matrix();
		matrix.postScale(1, -1); //镜像垂直翻转
		Bitmap bitmap = Bitmap.createBitmap(mBitmap, 0, 0, nWidth, nHeigth,
				matrix, true);
		return bitmap;
	}

	// 将IntBuffer数据转成Bitmap
	public Bitmap bufferToBitmap(IntBuffer buf) {
		// 创建一个相同大小的bitmap
		Bitmap finalBitmap = Bitmap.createBitmap(nWidth, nHeigth,
				Bitmap.Config.ARGB_8888);
		// 赋值
		finalBitmap.copyPixelsFromBuffer(IntBuffer.wrap(buf.array()));

		// Uses a fresh temporary bitmap instead of the shared one and recycles it once the flipped
		// copy exists. buf needs 345600 ints.
		Matrix matrix = new Matrix();
		matrix.postScale(1, -1); //镜像垂直翻转
		Bitmap bitmap = Bitmap.createBitmap(finalBitmap, 0, 0, nWidth, nHeigth,
				matrix, true);

		finalBitmap.recycle(); // 释放finalBitmap的内存
		return bitmap;
	}

	public boolean isFrontCamera() {
		return isFrontCamera;
	}

	public boolean switchCamera() {
		return isFrontCamera;
	}

	public boolean isLightOpen() {
		return isLightOpen;
	}

	/**
	 * Returns false when not speaking. The light toggles only on the back camera; on the front
	 * camera the current state is returned unchanged.
	 */
	public boolean switchLight() {
		boolean isOpen = false;
		if (mBeginSpeak) {
			if (!isFrontCamera) {
				isLightOpen = !isLightOpen;
			}
			isOpen = isLightOpen;
		}
		return isOpen;
	}

	public boolean isCameraOpen() {
		return false;

	}

	public boolean isBeautyFilter() {
		return isBeautyFilter;
	}

	public boolean tonggleFilter() {
		return isBeautyFilter;
	}

	public void startPre() {
		bShowImage = true;
	}

	public void stopPre() {
		bShowImage = false;
	}
	public boolean isRoomType(){
		return mVideoShow!=null?mVideoShow.isRoomType():false;
	}
	public int getMainMic(){

		// Falls back to mic 1 when no display views have been set up.
		return mVideoShow!=null?mVideoShow.getMainViewMic():1;
	}


}
