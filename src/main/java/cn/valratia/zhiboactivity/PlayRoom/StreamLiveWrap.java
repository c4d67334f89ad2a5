/*
 * Wraps a KSYStreamer that shows the camera in a GLSurfaceView inside the container and pushes the
 * stream to an RTMP address. The constructor builds the streamer at once. initStreamer sets
 * resolution, frame rate and bitrate from UtilSwitch or fixed defaults, then applies either the
 * sticker filter or beauty. It also starts a short frame-rate watch that can lower the beauty
 * level. startPublish starts an NGB thread, rebuilds the streamer if it was released, then sets
 * the address and starts pushing. The error listener either restarts the camera preview or calls
 * reconnect, which stops the stream and calls startPublish again after 3 seconds on the shared
 * handler. releaseStreamer nulls the streamer and clears that handler, dropping pending reconnects
 * and frame-rate checks.
 */
package cn.valratia.zhiboactivity.PlayRoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.patch.KsyPatch;
import cn.valratia.zhiboactivity.handler.NGBRunnable;

import com.talnevia.live.R;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.brirovio.sina.libcommon.info.Bitrate;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.AudioStateManager;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.GifUtil;
import com.brirovio.sina.libcommon.utils.NetLoggerUtil;
import com.brirovio.sina.libcommon.utils.SNetworkInfo;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilSwitch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import widget.media.RoundConerFrameLayout;

public class StreamLiveWrap {
	/**
	 * Runs the frame-rate checks, the delayed preview restart and the delayed reconnects.
	 * releaseStreamer removes every callback and message on it.
	 */
	private final Handler handler;
	private final RoundConerFrameLayout container;
	private final FrameLayout previewLayout;
	/**
	 * Chooses at init time between the sticker filter and beauty.
	 */
	private final boolean stickerOnStart;
	/**
	 * Always false, so in startPublish only the null check on streamer decides whether the stream
	 * starts.
	 */
	private final boolean disabled = false;
	private boolean beauty;
	private boolean torchOn;
	private boolean frontCamera;
	private boolean mirror;
	KSYStreamer streamer;
	private String url;
	private String tempPath;
	private boolean streaming;
	private String host;
	private String photoUrl;
	/**
	 * When true the camera feeds the stream. When false, setCameraPreview swaps in a still image,
	 * and pauseStream/resumeStream leave the camera alone.
	 */
	private boolean cameraPreview = true;
	private ImgStickerFilter stickerFilter;
	/**
	 * Index into beautyLevels. It starts at the highest entry, 2, and stepDownBeauty can lower it
	 * to 0 but never raises it.
	 */
	int beautyLevel = 2;

	public StreamLiveWrap(View container, Handler handler, boolean sticker) {
		this.handler = handler;
		// 摄像头的默认位置是否为前置
		frontCamera = CameraEngine.cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
		// 默认关闭闪光灯
		torchOn = false;
		mirror = true;

		this.container = (RoundConerFrameLayout) container;
		// If the container has no such view this is null. initStreamer then returns early and
		// streamer stays null.
		this.previewLayout = (FrameLayout) container.findViewById(R.id.fl_cameraView);

		stickerOnStart = sticker;
		initStreamer();
	}

	/**
	 * Values passed to setFilter for levels 0 to 2. Level 0 passes the same 0 that is used when
	 * beauty is off.
	 */
	int beautyLevels[] = { 0, 16, 23 };

	/**
	 * Lowers the level by one and reapplies it only if beauty is on. Going from 2 to 1 applies
	 * beautyLevels[1], which is 16. At 0 the level stays 0 and the filter is not touched.
	 */
	private void stepDownBeauty() {
		beautyLevel--;
		if (beautyLevel < 0) {
			beautyLevel = 0;
			return;
		}
		if (beauty) {
			streamer.getImgTexFilterMgt().setFilter(
					streamer.getGLRender(), beautyLevels[beautyLevel]);
		} else {
			streamer.getImgTexFilterMgt().setFilter(
					streamer.getGLRender(), 0);
		}
	}

	/**
	 * Creates the sticker filter once and reuses it. releaseStreamer nulls it, so the next init
	 * builds one on the new GL renderer.
	 */
	private void applySticker() {
		if (stickerFilter == null) {
			stickerFilter = new ImgStickerFilter(this.previewLayout.getContext(),
					streamer.getGLRender());
		}

		streamer.getImgTexFilterMgt().setExtraFilter(stickerFilter);
	}

	private void initStreamer() {
		if (this.previewLayout == null) {
			return;
		}
		streamer = new KSYStreamer(this.previewLayout.getContext());
		// Clears any earlier preview surface, so a rebuilt streamer does not stack views.
		this.previewLayout.removeAllViews();
		//Setup a CameraPreview for the streamer
		GLSurfaceView preview = new GLSurfaceView(this.previewLayout.getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		preview.setZOrderMediaOverlay(true);
		preview.setLayoutParams(lp);
		preview.setZOrderMediaOverlay(true);
		this.previewLayout.addView(preview);

		streamer.setDisplayPreview(preview);
		streamer.setPreviewResolution(480, 0);
		streamer.setTargetResolution(432, 0);

		int fps = 15;
		int kbrate = 1000;
		int maxBitrate = 1200;
		int minBitrate = 800;
		// Exceptions are swallowed. A getter that throws keeps the defaults, plus any values read
		// before it.
		Bitrate bitrate = UtilSwitch.getInstance().getBitrate();
		try {
			if (bitrate != null) {
				fps = bitrate.getStandard().getFrames();
				kbrate = bitrate.getStandard().getBit();
				minBitrate = bitrate.getMinimum().getBit();
				maxBitrate = bitrate.getHighest().getBit();
			}
		} catch (Exception e) {
		}

		// A negative standard bitrate replaces all four values with the fallback: 800 kbps at 15
		// fps, ranging from 600 to 1100.
		if (kbrate < 0) {
			kbrate = 800;
			fps = 15;
			minBitrate = 600;
			maxBitrate = 1100;
		}

		streamer.setPreviewFps((float) fps);
		streamer.setTargetFps((float) fps);

		// 目标码率 添加最大码率和最小码率设置
		streamer.setVideoKBitrate(kbrate, maxBitrate, minBitrate);

		// 采样率
		streamer.setAudioSampleRate(44100);
		// 音频码率
		streamer.setAudioKBitrate(48);

		// 设置编码规格
		streamer.setAudioEncodeProfile(1);

		// 前置摄像头是否镜像处理
		streamer.setFrontCameraMirror(mirror);

		// 视频编码方式
		streamer.setEncodeMethod(3);

		// 采集或预览角度 0-360
		streamer.setRotateDegrees(0);

		streamer.setCameraFacing(CameraEngine.cameraFacing);

		// 编码GOP大小要设置2s一个关键帧
		streamer.setIFrameInterval(2.0F);
		// Mute follows the shared audio state at the moment of init.
		streamer.setMuteAudio(!AudioStateManager.isAudioOpen());

		// On the sticker path beauty is not enabled, so beauty stays false until toggled.
		if (stickerOnStart) {
			applySticker();
		} else {
			setBeautyEnabled(true);
		}
		KsyPatch.getInstance().refresh(true);

		// 预览帧率持续偏低时降低美颜级别，最多检查8次
		handler.postDelayed(new Runnable() {
			// The same Runnable instance is reposted, so these counters persist across runs. It
			// runs once a second, 8 times in all. Five low readings in a row lower the beauty by
			// one step. For example, low readings on runs 1 to 5 step down at run 5 and reset the
			// count. Runs 6 to 8 cannot reach five again, so each init lowers the beauty by at
			// most one step.
			int lowFpsCount = 0, runCount = 0;

			@Override
			public void run() {
				if (streamer.getCurrentPreviewFps() < 14.) {
					lowFpsCount++;
				} else {
					lowFpsCount = 0;
				}
				if (lowFpsCount > 4) {
					stepDownBeauty();
					lowFpsCount = 0;
				}
				runCount++;
				if (handler != null && runCount < 8) {
					handler.postDelayed(this, 1000);
				}
			}
		}, 1000);

	}

	/**
	 * 在新线程中启动 NGB 任务
	 * @param rtmpUrl 推流地址
	 */
	private void startNgbTask(String rtmpUrl) {
		// A new thread is started on every startPublish, including each one triggered by
		// reconnect.
		Thread t = new Thread(new NGBRunnable(rtmpUrl,this));
		t.start();
	}

	/**
	 * Ignored while streamer is null, so the flag is not updated then. initStreamer applies
	 * whatever mirror holds at that time.
	 */
	public void setMirror(boolean m) {

		if (streamer == null) {
			return;
		}
		
		mirror = m;
		streamer.setFrontCameraMirror(mirror);
	}

	public void setTempPath(String path) {
		tempPath = path;
	}

	/**
	 * Marks streaming and stores the address before any rebuild. If the streamer was released, it
	 * is rebuilt with listeners and the preview is resumed before setUrl and startStream.
	 */
	public void startPublish(String rtmpUrl) {
		startNgbTask(rtmpUrl);

		previewLayout.setVisibility(View.VISIBLE);
		streaming = true;
		UtilLog.log("stream rtmp:", rtmpUrl);

		url = rtmpUrl;
		// streamer is null here after releaseStreamer, or when the preview view was missing at
		// construction.
		if (streamer == null && previewLayout != null) {
			initStreamer();
			setupListeners(previewLayout.getContext()
					.getApplicationContext());
			resumeStream();
		}


		if (streamer != null && !disabled) {
			streamer.setUrl(rtmpUrl);
			streamer.startStream();
			NetLoggerUtil.logMessage("开始推流");
		}
	}

	public void stopPublish() {
		if (streamer == null) {
			return;
		}
		streamer.stopStream();
	}

	/**
	 * Mutes when audio is currently open, then flips the shared state, so the streamer and
	 * AudioStateManager stay in step. It always returns true and needs a live streamer.
	 */
	public boolean toggleMute() {

		boolean mu = AudioStateManager.isAudioOpen();
		streamer.setMuteAudio(mu);
		AudioStateManager.toggleAudio();
		return true;
	}

	/**
	 * Records the new facing in CameraEngine.cameraFacing, so a rebuilt streamer opens the same
	 * camera. It always returns false.
	 */
	public boolean toggleCamera() {

		frontCamera = !frontCamera;
		streamer.switchCamera();
		CameraEngine.cameraFacing = frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT
				: Camera.CameraInfo.CAMERA_FACING_BACK;
		return false;
	}
	public void toggleBeauty(){
		setBeautyEnabled(!beauty);
	}
	/**
	 * Level 2 also sets grind and whiten to 0.99 on the first filter. This is skipped when the
	 * filter list is null or empty.
	 */
	public void setBeautyEnabled(boolean enable) {
		beauty = enable;

		if (beauty) {
			streamer.getImgTexFilterMgt().
					setFilter(streamer.getGLRender(), beautyLevels[beautyLevel]);
			List<ImgFilterBase> filters = streamer.getImgTexFilterMgt().getFilter();
			if (beautyLevel == 2 &&
					filters != null && !filters.isEmpty()) {
				ImgFilterBase filter = filters.get(0);
				filter.setGrindRatio(0.99f);
				filter.setWhitenRatio(0.99f);
			}
		} else {
			streamer.getImgTexFilterMgt().setFilter(
					streamer.getGLRender(), 0);
		}
	}

	/**
	 * Always returns false.
	 */
	public boolean toggleFlash() {
		torchOn = !torchOn;
		streamer.toggleTorch(torchOn);
		return false;
	}

	/**
	 * Turning the preview on stops image capture and restarts the camera. Turning it off loads
	 * photoUrl, set by loadUserPhoto. The camera keeps running until the image is ready, and is
	 * then replaced by the bitmap. If loading fails, the default head image path is used instead.
	 */
	public void setCameraPreview(boolean enable)
	{
		cameraPreview = enable;
		if (cameraPreview)
		{
			if (streamer != null) {
				streamer.stopImageCapture();
				streamer.startCameraPreview();
			}
		}
		else
		{
			ImageLoader.getInstance().loadImage(photoUrl, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {

				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					streamer.stopCameraPreview();
					streamer.startImageCapture(bitmap);
				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					String defGameBg = GifUtil.getDefaultHeadPath(getContainer().getContext().getApplicationContext());
					streamer.stopCameraPreview();
					streamer.startImageCapture(defGameBg);
				}

				@Override
				public void onLoadingCancelled(String s, View view) {

				}
			});
		}
	}

	public RoundConerFrameLayout getContainer() {
		return container;
	}

	public String getHost() {
		return host;
	}

	public String getTempPath() {
		return tempPath;
	}

	public String getUrl() {
		return url;
	}
	
	/**
	 * Needs a built streamer. The constructor does not call it; startPublish does only when it
	 * rebuilds the streamer. Always returns true.
	 */
	public boolean setupListeners(Context context){
	
		context.getApplicationContext();
		streamer.setOnInfoListener(new KSYStreamer.OnInfoListener() {
			@Override
			public void onInfo(int what, int msg1, int msg2) {
				switch (what) {
				case 0:
					Log.d("StreamLiveWrap", "KSY_STREAMER_OPEN_STREAM_SUCCESS");
					break;
				case 3001:
					Log.d("StreamLiveWrap",
							"KSY_STREAMER_FRAME_SEND_SLOW " + msg1 + "ms");
					NetLoggerUtil.logMessage("网络弱，丢帧");
					break;
				case 3002:
					Log.d("StreamLiveWrap", "BW raise to " + msg1 / 1000
							+ "kbps");
					break;
				case 3003:
					Log.d("StreamLiveWrap", "BW drop to " + msg1 / 1000
							+ "kpbs");
					break;
				case 1000:
					Log.d("StreamLiveWrap", "KSY_STREAMER_CAMERA_INIT_DONE");
					// Once the camera is ready, passes the vertical view angle to any sticker
					// filter and copies the preview size into CameraEngine. Any exception here
					// only skips this step.
					try {
						if (stickerFilter != null) {
							Camera.CameraInfo info = new Camera.CameraInfo();
							Camera.getCameraInfo(streamer.getCameraCapture().getCameraFacing(), info);
							stickerFilter.setStickerParams(streamer.getCameraCapture().getCameraParameters().getVerticalViewAngle(), 180);
						}
						Camera.Size size = streamer.getCameraCapture().getCameraParameters().getPreviewSize();
						CameraEngine.previewHeight = size.height;
						CameraEngine.previewWidth = size.width;
						Log.d("StreamLiveWrap", "preViewSize=" +
								size.width + ":" + size.height + "  \n tPreview=" + streamer.getPreviewWidth() + ":" + streamer.getPreviewHeight() + "\n target = " + streamer.getTargetWidth() + " :" + streamer.getTargetHeight());
					}catch (Exception e){

					}
					break;
				default:
					Log.d("StreamLiveWrap", "OnInfo: " + what + " msg1: " + msg1
							+ " msg2: " + msg2);
					break;
				}
			}
		});
		streamer.setOnErrorListener(new KSYStreamer.OnErrorListener() {
			@Override
			public void onError(int what, int msg1, int msg2) {
				NetLoggerUtil.logMessage("推流失败：" + what);
				Map<String, String> params = new HashMap<String, String>(4);
				params.put("error_what",what+"");
				params.put("error_msg1",msg1+"");
				params.put("error_msg2",msg2+"");
				params.put("id",AppKernelManager.currentUser.getAiUserId() + "");
				switch (what) {
				case -1009:
					Log.d("StreamLiveWrap", "KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
					break;
				case -1006:
					Log.d("StreamLiveWrap", "KSY_STREAMER_ERROR_CONNECT_FAILED");
					break;
				case -1010:
					Log.d("StreamLiveWrap", "KSY_STREAMER_ERROR_PUBLISH_FAILED");
					break;
				case -1007:
					Log.d("StreamLiveWrap", "KSY_STREAMER_ERROR_CONNECT_BREAKED");
					break;
				case -1011:
					Log.d("StreamLiveWrap", "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN");
					break;
				case -1008:
					Log.d("StreamLiveWrap", "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED");
					break;
				case -2004:
					Log.d("StreamLiveWrap", "KSY_STREAMER_ERROR_AV_ASYNC "
							+ msg1 + "ms");
					break;
				case -2003:
					Log.d("StreamLiveWrap",
							"KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
					break;
				case -2005:
					Log.d("StreamLiveWrap",
							"KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
					break;
				case -1003:
					Log.d("StreamLiveWrap",
							"KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN");
					break;
				case -1004:
					Log.d("StreamLiveWrap",
							"KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED");
					break;
				case -2001:
					Log.d("StreamLiveWrap", "KSY_STREAMER_CAMERA_ERROR_UNKNOWN");

					break;
				case -2006:
					Log.d("StreamLiveWrap",
							"KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
					break;
				case -2002:
					Log.d("StreamLiveWrap",
							"KSY_STREAMER_CAMERA_ERROR_START_FAILED");


					break;
				default:
					Log.d("StreamLiveWrap", "what=" + what + " msg1=" + msg1
							+ " msg2=" + msg2);
					break;
				}
				// 摄像头服务终止时重启预览，采集错误不处理，其余错误重新推流
				switch (what) {
				case -2006:
					streamer.stopCameraPreview();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							streamer.startCameraPreview();
						}
					}, 3000);
					break;
				case -2005:
				case -2003:
				case -2002:
				case -2001:
					break;
				// Every other code, including unknown ones, reconnects to the last stored address.
				default:
					reconnect(url);
					break;
				}
			}
		});
		return true;
	}

	
	/**
	 * Sets photoUrl for setCameraPreview(false) and starts loading it now, with no listener.
	 */
	public void loadUserPhoto(){
		photoUrl = BitmapUtil.getBigImageUrl(AppKernelManager.currentUser.getAiUserId(),AppKernelManager.currentUser.getAusPhotoNumber());
		ImageLoader.getInstance().loadImage(photoUrl, null);
	}
	public boolean isBeauty() {
		return beauty;
	}

	public boolean isTorchOn() {
		return torchOn;
	}

	public boolean isFrontCamera() {
		return frontCamera;
	}

	public boolean isMirror() {
		return mirror;
	}

	public boolean isCameraPreview() {
		return cameraPreview;
	}

	public boolean isAudioOn() {
		return !AudioStateManager.isAudioOpen();
	}

	public boolean isStreaming() {
		return streaming;
	}

	/**
	 * Switches to dummy audio capture while paused. resumeStream reverses this in the opposite
	 * order: camera, then onResume, then real audio.
	 */
	public void pauseStream() {
		if (streamer == null) {
			return;
		}
		streamer.onPause();
		if (cameraPreview) {
			streamer.stopCameraPreview();
		}
		streamer.setUseDummyAudioCapture(true);
	}

	public void resumeStream() {
		if (streamer == null) {
			return;
		}
		if (cameraPreview) {
			streamer.startCameraPreview();
		}
		streamer.onResume();
		streamer.setUseDummyAudioCapture(false);
	}
	
	/**
	 * Listeners are removed before release, so no reconnect can start during teardown. Nulling
	 * streamer and stickerFilter makes the next startPublish rebuild both, and clearing the
	 * handler cancels pending reconnects and frame-rate checks.
	 */
	public void releaseStreamer(){
		if (streamer == null) {
			return;
		}
		streamer.setOnInfoListener(null);
		streamer.setOnErrorListener(null);
		try {
			streamer.release();
		} catch (Exception e) {
		}
		
        previewLayout.removeAllViews();
        stickerFilter = null;
        streamer = null;
        handler.removeCallbacksAndMessages(null);
	}
	/**
	 * Does nothing when the network is down or the address is empty. Otherwise it stores the
	 * address, stops the stream and calls startPublish 3 seconds later.
	 */
	public void reconnect(final String rtmpUrl){
		// 没有网络时不重连
		if(!SNetworkInfo.getInstance().checkNetworkAvailable(MyApplication.application)){
			return;
		}
		if(TextUtils.isEmpty(rtmpUrl)){
			return;
		}
		this.url = rtmpUrl;
		stopPublish();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startPublish(rtmpUrl);
			}
		}, 3000);
		

	}

	public void parseHost(String rtmpUrl) {
		host = rtmpUrl.substring("rtmp://".length(),rtmpUrl.indexOf("/", "rtmp://".length()+1));
	}

}
