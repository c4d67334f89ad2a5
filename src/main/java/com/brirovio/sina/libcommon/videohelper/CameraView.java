/*
 * Shows the camera preview on a GL surface through a beauty filter. Camera frames land in a
 * SurfaceTexture over oesTexture2, and onFrameAvailable flags each one and requests a render.
 * onDrawFrame then copies the frame into an offscreen texture, rotated and mirrored by camera
 * facing, and passes that texture with the raw preview bytes to FaceUnityWrap. It draws the result
 * scaled to the preview aspect. Nothing draws until startCameraPreview runs, either directly or
 * from onSurfaceChanged after setAutoOpen.
 */
package com.brirovio.sina.libcommon.videohelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.brirovio.sina.libcommon.R;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class CameraView extends GLSurfaceView implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
	private final Context context;
	/**
	 * Kept so that MyContextFactory hands back the same EGL context each time the surface is
	 * recreated; it stays null until the first context is made.
	 */
	private EGLContext eglContext;
	/**
	 * 全屏渲染显示的尺寸，请设置成自己手机分辨率的尺寸或比例
	 */
	public static final int LOCAL_WIDTH = 720;// 720 1280
	public static final int LOCAL_HEIGHT = 1280;
	/**
	 * 录制时切换大小窗口，渲染的位置
	 */
	private boolean hidden = false;
	/**
	 * 前后摄像头
	 */
	private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
	/** 摄像头的方向 */
	private int mOrientation = 0;
	private Camera mCamera;
	/**
	 * Replaced on each prepareCamera call, and read on the GL thread by updateTexImage.
	 */
	private volatile SurfaceTexture mSurfaceTexture;
	/**
	 * External texture that the SurfaceTexture fills with camera frames; its id is the input of
	 * the first render pass.
	 */
	public final OESTexture oesTexture2 = new OESTexture();
	private final Shader shader = new Shader();
	/**
	 * Set by onFrameAvailable and cleared by onDrawFrame once that frame is drawn.
	 */
	private volatile boolean hasNewFrame = false;
	/**
	 * True only after applyCameraSettings starts the preview; it is cleared on restart or detach,
	 * and onDrawFrame does nothing while it is false.
	 */
	private boolean previewing = false;
	/** surfaceView宽高 */
	private int surfaceWidth;
	private int surfaceHeight;
	private GL10 gl;

	private int fboTexture;
	private int fboFramebuffer;

	/**
	 * Desired preview size, overwritten by applyCameraSettings with the size actually chosen.
	 */
	private int mPreviewWidth = 1080;
	private int mPreviewHeight = 720;

	/**
	 * oesTextureRenderer draws the camera texture offscreen, previewRenderer draws the filtered
	 * frame to the screen, and fboRenderer draws the front camera's copy; all three are made
	 * lazily on the GL thread.
	 */
	private TextureRenderer oesTextureRenderer;
	private TextureRenderer previewRenderer;
	private TextureRenderer fboRenderer;

	private ByteBuffer vertexBuffer;

	/**
	 * Offscreen framebuffer and its RGBA texture, sized to the preview size in effect when first
	 * made; this texture is what FaceUnityWrap receives.
	 */
	private int oesTexture;
	private int oesFramebuffer;
	/**
	 * Created once by startCameraPreview and set as the camera's preview callback, so it holds the
	 * latest raw frame.
	 */
	private FaceUnityWrap mFaceUnityWrap;
	/**
	 * 自动开启
	 */
	private boolean autoOpen;

	public CameraView(Context context) {
		super(context);
		this.context = context;
		initGlView();
	}

	/**
	 * Reads preview_width and preview_height from XML, defaulting to 640 and 480; an exception
	 * while reading is ignored.
	 */
	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initGlView();
		try {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CameraView);
			mPreviewWidth = a.getInteger(R.styleable.CameraView_preview_width, 640);
			mPreviewHeight = a.getInteger(R.styleable.CameraView_preview_height, 480);
			a.recycle();
		} catch (Exception e) {
		}
	}

	/**
	 * Sets and returns the preview size. It takes an exact match if one is offered. Otherwise it
	 * picks, among sizes whose width/height ratio is within 0.1 of the target, the nearest height,
	 * keeping the first listed on ties. Failing that, it takes the smallest larger size covering
	 * both sides, or else the preferred video size. For 1280x720 with 1920x1080 and 960x540
	 * offered, the height gaps are 360 and 180, so 960x540 wins.
	 */
	private int[] chooseCameraPreviewSize(Camera.Parameters parameters, int desiredWidth, int desiredHeight) {
		android.hardware.Camera.Size size = parameters.getPreferredPreviewSizeForVideo();
		int previewSize[] = new int[2];
		List<android.hardware.Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
		boolean findPreviewSize = false;
		Iterator<android.hardware.Camera.Size> iterator = supportedPreviewSizes.iterator();
		while (iterator.hasNext()) {
			android.hardware.Camera.Size tmpSize = iterator.next();
			if (tmpSize.width == desiredWidth && tmpSize.height == desiredHeight) {
				parameters.setPreviewSize(desiredWidth, desiredHeight);
				previewSize[0] = desiredWidth;
				previewSize[1] = desiredHeight;
				findPreviewSize = true;
				break;
			}
		}
		if (!findPreviewSize) {
			android.hardware.Camera.Size bestSize = null;
			double desiredRatio = ((double) desiredWidth) / desiredHeight;
			double currentMinDiff = Double.MAX_VALUE;
			iterator = supportedPreviewSizes.iterator();
			while (iterator.hasNext()) {
				android.hardware.Camera.Size s = iterator.next();
				double ratio = ((double) s.width) / s.height;
				if (Math.abs(ratio - desiredRatio) > 0.1d) {
					continue;
				}
				if (Math.abs(s.height - desiredHeight) < currentMinDiff) {
					bestSize = s;
					currentMinDiff = Math.abs(s.height - desiredHeight);
				}
			}
			if (bestSize == null) {
				int minDiff = -1;
				int desiredSize = desiredWidth * desiredHeight;
				iterator = supportedPreviewSizes.iterator();
				while (iterator.hasNext()) {
					android.hardware.Camera.Size s = iterator.next();
					if (s.width < desiredWidth || s.height < desiredHeight) {
						continue;
					}
					int size2 = s.width * s.height;
					if (desiredSize < size2) {
						if (minDiff == -1 || size2 - desiredSize < minDiff) {
							minDiff = size2 - desiredSize;
							size = s;
						}
					}
				}
				parameters.setPreviewSize(size.width, size.height);
				previewSize[0] = size.width;
				previewSize[1] = size.height;
			} else {
				parameters.setPreviewSize(bestSize.width, bestSize.height);
				previewSize[0] = bestSize.width;
				previewSize[1] = bestSize.height;
			}
		}
		return previewSize;
	}

	/** 创建渲染到的目标纹理和帧缓冲对象 */
	private int[] createTextureFramebuffer(int width, int height) {
		// Returns {framebuffer, texture}: an empty RGBA image of width x height with linear
		// filtering and edge clamping, attached as colour 0. The new framebuffer is left bound,
		// and an incomplete framebuffer is only logged.
		int[] framebuffers = new int[1];
		int[] textures = new int[1];
		int[] ret = new int[2];
		GLES20.glGenFramebuffers(1, framebuffers, 0);
		GLES20.glGenTextures(1, textures, 0);
		ret[0] = framebuffers[0];
		ret[1] = textures[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ret[1]);

		GLES20.glTexImage2D(
				GLES20.GL_TEXTURE_2D,
				0,
				GLES20.GL_RGBA,
				width,
				height,
				0,
				GLES20.GL_RGBA,
				GLES20.GL_UNSIGNED_BYTE,
				null);

		GLES20.glTexParameteri(
				GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_WRAP_S,
				GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(
				GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_WRAP_T,
				GLES20.GL_CLAMP_TO_EDGE);

		GLES20.glTexParameteri(
				GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER,
				GLES20.GL_LINEAR);
		GLES20.glTexParameteri(
				GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER,
				GLES20.GL_LINEAR);

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ret[0]);
		GLES20.glFramebufferTexture2D(
				GLES20.GL_FRAMEBUFFER,
				GLES20.GL_COLOR_ATTACHMENT0,
				GLES20.GL_TEXTURE_2D,
				ret[1],
				0);
		int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
			Log.e(TAG, "Failed to create framebuffer!!!");
		}

		return ret;
	}

	/** 渲染第二遍 */
	private int renderFboPass(int texture, int width, int height) {
		// The target is made once, at the size of the first call, and later calls reuse it
		// whatever size they pass; its renderer is set here to flip both axes.
		if (fboFramebuffer == 0) {
			int[] frameBufferTexture = createTextureFramebuffer(width, height);
			fboFramebuffer = frameBufferTexture[0];
			fboTexture = frameBufferTexture[1];

			fboRenderer.setFlip(true, true);
		}

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboFramebuffer);
		fboRenderer.draw(texture);

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

		return fboTexture;
	}

	/**
	 * The vertex bytes fill an 8-byte direct buffer rewound to 0. The custom context factory and
	 * preserve-on-pause keep one EGL context, and when-dirty mode draws only after requestRender.
	 */
	private void initGlView() {
		byte[] vertices = {
				(byte) 0xFF, (byte) 0x01, (byte) 0xFF, (byte) 0xFF, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0xFF
		};
		vertexBuffer = ByteBuffer.allocateDirect(8);
		vertexBuffer.put(vertices).position(0);

		setEGLContextFactory(new MyContextFactory(this));
		setPreserveEGLContextOnPause(true);
		setEGLContextClientVersion(2);
		setRenderer(this);
		// render only when a frame is requested
		setRenderMode(RENDERMODE_WHEN_DIRTY);
		setDebugFlags(GLSurfaceView.DEBUG_LOG_GL_CALLS);
	}

	private void initRenderers() {
		// Each object is made only when missing, so per-frame calls do no work after the first;
		// this must run on the GL thread.
		if (oesFramebuffer == 0) {
			int[] frameBufferTexture = createTextureFramebuffer(mPreviewWidth, mPreviewHeight);
			oesFramebuffer = frameBufferTexture[0];
			oesTexture = frameBufferTexture[1];
		}

		if (oesTextureRenderer == null) {
			oesTextureRenderer = new TextureRenderer(true);
		}

		if (previewRenderer == null) {
			previewRenderer = new TextureRenderer(false);
		}

		if (fboRenderer == null) {
			fboRenderer = new TextureRenderer(false);
		}

	}

	/**
	 * Applies the chosen preview size, records the sensor orientation of cameraId for the first
	 * pass, then starts the preview and marks previewing.
	 */
	private void applyCameraSettings(GL10 gl10) {
		android.hardware.Camera.Parameters parameters = mCamera.getParameters();

		List<android.hardware.Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();

		if (supportedPreviewSizes.size() > 0) {
			int previewSize[] = chooseCameraPreviewSize(parameters, mPreviewWidth, mPreviewHeight);
			mPreviewWidth = previewSize[0];
			mPreviewHeight = previewSize[1];
		}
		mCamera.setParameters(parameters);

		android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo(cameraId, cameraInfo);
		mOrientation = cameraInfo.orientation;

		mCamera.startPreview();
		previewing = true;

		String title = "onSurfaceChanged end " + gl10 + " " + mCamera.getParameters().flatten() + " " + mOrientation + " " + previewing;
		Log.d(TAG, title);
	}

	/**
	 * Builds the shader program, opens the camera if none is open, and swaps in a new
	 * SurfaceTexture over a freshly initialised oesTexture2, releasing the old one after the swap;
	 * a shader error is printed and the rest still runs.
	 */
	public void prepareCamera() {
		try {
			shader.buildProgram(R.raw.vshader, R.raw.fshader, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mCamera == null) {
			mCamera = Camera.open(cameraId);
		}
		oesTexture2.init();
		SurfaceTexture oldSurfaceTexture = mSurfaceTexture;
		mSurfaceTexture = new SurfaceTexture(oesTexture2.getTextureId());
		mSurfaceTexture.setOnFrameAvailableListener(this);
		if (oldSurfaceTexture != null) {
			oldSurfaceTexture.release();
		}
	}

	public int getDisplayRotation() {
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int rotation = windowManager.getDefaultDisplay().getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
			return 0;
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		}

		return 0;
	}

	/**
	 * 美肤
	 * @return 磨皮
	 */
	public float getmFacebeautyBlurLevel() {
		// Each beauty getter returns 0 until startCameraPreview creates mFaceUnityWrap, and that
		// object's level after.
		if(mFaceUnityWrap == null) {
			return 0;
		}
		return mFaceUnityWrap.getBlurLevel();
	}
	/**
	 * 美肤 瘦脸
	 * @return 瘦脸
	 */
	public float getmFacebeautyCheeckThin() {
		if(mFaceUnityWrap == null) {
			return 0;
		}
		return mFaceUnityWrap.getThinLevel();
	}
	/**
	 * 肤色
	 * @return 美白
	 */
	public float getmFacebeautyColorLevel() {
		if(mFaceUnityWrap == null) {
			return 0;
		}
		return mFaceUnityWrap.getColorLevel();
	}
	/**
	 * 美肤 大眼
	 * @return 大眼
	 */
	public float getmFacebeautyEnlargeEye() {
		if(mFaceUnityWrap == null) {
			return 0;
		}
		return mFaceUnityWrap.getEyeEnlargeLevel();
	}
	/**
	 * If already previewing, the preview is stopped and its callback cleared before FaceUnityWrap
	 * is attached again, the texture bound and the settings applied; a setPreviewTexture
	 * IOException is only logged.
	 */
	public void startCameraPreview() {
		prepareCamera();
		if (mFaceUnityWrap == null) {
			mFaceUnityWrap = new FaceUnityWrap();
			mFaceUnityWrap.init(getContext());
		}
		if (previewing) {
			previewing = false;
			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);
		}
		mCamera.setPreviewCallback(mFaceUnityWrap);

		try {
			mCamera.setPreviewTexture(mSurfaceTexture);
		} catch (IOException e) {
			String msg = "setPreviewTexture " + Log.getStackTraceString(e);
			Log.w(TAG, msg);
		}

		applyCameraSettings(gl);
	}

	@Override
	public synchronized void onDrawFrame(GL10 gl10) {
		if (!previewing) {
			return;
		}
		initRenderers();

		int width;
		int height;

		int oesTextureId;
		int previewTexture;
		int currentWidth;
		int currentHeight;
		int rotation = getDisplayRotation();
		int flip;
		if (hasNewFrame) {
			GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
			GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

			// Latches the newest camera frame into oesTexture2; glFinish waits for GL work to
			// complete before the offscreen pass reads it.
			mSurfaceTexture.updateTexImage();
			GLES20.glFinish();
			// First pass into oesFramebuffer at preview size: the back camera is rotated by its
			// sensor orientation, the front one mirrored and rotated by 270.
			GLES20.glViewport(0, 0, mPreviewWidth, mPreviewHeight);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, oesFramebuffer);

			if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
				oesTextureRenderer.setRotation(mOrientation);
			} else {
				oesTextureRenderer.setFlip(true, false);
				oesTextureRenderer.setRotation(270);
			}
			oesTextureId = oesTexture2.getTextureId();
			oesTextureRenderer.draw(oesTextureId);

			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

			// The display size keeps the preview aspect with its sides swapped. Hidden fits the
			// surface width. Otherwise the height fits and the width grows to at least the surface
			// width, with the overflow past the surface edge; a 1080x2340 surface and a 1280x720
			// preview give 1316x2340.
			if (hidden) {
				width = surfaceWidth;
				height = (int) (width * mPreviewWidth * 100.0F / mPreviewHeight / 100.0F);
			} else {
				height = surfaceHeight;
				width = (int) (height * mPreviewHeight * 100.0F / mPreviewWidth / 100.0F);
				if (width < surfaceWidth) {
					width = surfaceWidth;
					height = (int) (width * mPreviewWidth * 100.0F / mPreviewHeight / 100.0F);
				}
			}
			// The offscreen texture and the latest preview bytes go to FaceUnityWrap, and its
			// result is drawn as the preview texture.
			previewTexture = mFaceUnityWrap.processFrame(oesTexture, mPreviewWidth,
					mPreviewHeight);
			currentWidth = width;
			currentHeight = height;
			// On-screen rotation: at display rotation 90 the back camera uses 270 and the front
			// camera uses 90.
			if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
				flip = (rotation + 180) % 360;
			} else {
				flip = (-rotation + 180) % 360;
			}

			GLES20.glViewport(0, 0, currentWidth, currentHeight);
			previewRenderer.setRotation(flip);
			if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
				previewRenderer.setFlip(true, false);
			}
			previewRenderer.draw(previewTexture);

			// Front camera frames also get a copy, flipped on both axes, drawn at display size
			// through renderFboPass.
			if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				renderFboPass(previewTexture, currentWidth, currentHeight);
			}
			hasNewFrame = false;
		}
	}

	/**
	 * Called when the camera delivers a frame; it flags the frame for the GL thread and requests a
	 * draw. The counter stops at the first frame, which sets firstFrameSeen.
	 */
	@Override
	public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
		hasNewFrame = true;
		requestRender();
		if (!firstFrameSeen) {
			frameCount++;
			if (frameCount == 1) {
				firstFrameSeen = true;
			}
		}
	}

	boolean firstFrameSeen = false;
	int frameCount = 0;

	/**
	 * Records the surface size used for display scaling; when setAutoOpen was called, the camera
	 * is started here on the GL thread.
	 */
	@Override
	@SuppressLint("NewApi")
	public synchronized void onSurfaceChanged(GL10 gl10, int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
		gl = gl10;

		if (autoOpen) {
			startCameraPreview();
		}
	}

	@Override
	public synchronized void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
		gl = gl10;
		String title = "onSurfaceCreated " + gl10 + " end";
		Log.d(TAG, title);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		previewing = false;
	}

	/**
	 * 自动开启
	 */
	public void setAutoOpen() {
		this.autoOpen = true;
	}

	public void setViewHiddenStatus(boolean hidden) {
		this.hidden = hidden;
	}

	public void setOnFrameAvailableHandler(OnFrameAvailableListener listener) {
	}

	public interface OnFrameAvailableListener {

	}

	public void setOnEGLContextHandler(OnEGLContextListener listener) {
	}

	public interface OnEGLContextListener {

	}

	/**
	 * Gives GLSurfaceView a single EGL context. The first createContext makes a GLES 2 context and
	 * stores it in the view, and later calls return that same context. destroyContext destroys
	 * only while none is stored, so the stored context outlives surface recreation.
	 */
	private static class MyContextFactory implements GLSurfaceView.EGLContextFactory {
		private final CameraView cameraView;

		public MyContextFactory(CameraView view) {
			String str = "MyContextFactory " + view;
			Log.d(TAG, str);
			this.cameraView = view;
		}

		private static void checkEglError(String prompt, EGL10 egl) {
			int error;
			while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
				Log.d(TAG, String.format(Locale.US, "%s: EGL error: 0x%x", prompt, error));
			}
		}

		@Override
		public EGLContext createContext(EGL10 egl10, EGLDisplay eglDisplay, EGLConfig eglConfig) {
			EGLContext eGLContext;
			String title =
					"createContext " + egl10 + " " + eglDisplay + " " + eglConfig;
			Log.d(TAG, title);
			checkEglError("before createContext", egl10);
			int attrib_list[] = {
					EGL14.EGL_CONTEXT_CLIENT_VERSION,
					2,
					EGL14.EGL_NONE
			};
			if (cameraView.eglContext == null) {
				eGLContext = egl10.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
				cameraView.eglContext = eGLContext;
			} else {
				eGLContext = cameraView.eglContext;
			}
			checkEglError("after createContext", egl10);
			return eGLContext;
		}

		@Override
		public void destroyContext(EGL10 egl10, EGLDisplay eglDisplay, EGLContext eglContext) {
			String title =
					"destroyContext " + egl10 + " " + eglDisplay + " " + eglContext
							+ " " + cameraView.eglContext;
			Log.d(TAG, title);
			if (cameraView.eglContext == null) {
				egl10.eglDestroyContext(eglDisplay, eglContext);
			}
		}
	}

	private static final String TAG = "CustomizedRenderer";
}
