/*
 * Adds sticker effects to camera texture frames inside the streaming pipeline. A frame enters
 * through the vertical-flip filter and reaches the texture pin. That pin hands the frame to a
 * texture-to-buffer converter and blocks until the buffer pin has copied the pixels into one of
 * two byte arrays, which it then queues. Back on the texture side, the frame's texture and the
 * queued pixels are drawn through the sticker displayer into a locked framebuffer texture. The
 * result goes out on the output pin with a flip matrix. GL context callbacks and release reset the
 * locked texture and the buffers, so both are created again on the next frame.
 */
package cn.valratia.zhiboactivity.PlayRoom;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.ConditionVariable;
import android.os.Handler;

import com.ksyun.media.streamer.encoder.ImgTexToBuf;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.framework.ImgBufFrame;
import com.ksyun.media.streamer.framework.ImgTexFormat;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.gles.GLRender;
import com.ixnono.magicfilter.widget.ShangTangWrap;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.util.concurrent.LinkedBlockingDeque;

import syvavan.senseme.com.effects.utils.STLicenseUtils;

/**
 * 贴纸滤镜
 */
public class ImgStickerFilter extends ImgFilterBase {

    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_UNSUPPORTED = -2;

    private final String TAG = "ImgStickerFilter";

    protected Handler handler = new Handler();

    /**
     * The framebuffer texture locked from the FBO manager, where -1 means none is held. After
     * processFrame runs, this holds the texture returned there, and that texture is the one sent
     * downstream.
     */
    private int lockedTexture = -1;
    private int framebuffer = -1;
    /**
     * The viewport is saved before drawing into the framebuffer and restored afterwards, so later
     * rendering by the pipeline sees the viewport it had before.
     */
    private final int[] savedViewport = new int[4];

    private ShangTangWrap stickerWrap;

    protected GLRender glRender;
    private final ImgYFlipFilter yFlipFilter;
    private final SinkPin<ImgTexFrame> texSinkPin;
    private final SinkPin<ImgBufFrame> bufSinkPin;
    private final SrcPin<ImgTexFrame> outputPin = new SrcPin<>();
    /**
     * Starts open; each texture frame closes it and blocks until the buffer pin has copied pixels
     * and reopened it, or a conversion error has reopened it.
     */
    private final ConditionVariable frameReady = new ConditionVariable(true);

    /**
     * Translating by 1 in y and then scaling y by -1 maps y to 1 - y. For example, 0 becomes 1 and
     * 1 becomes 0, which flips the output vertically.
     */
    private final float[] flipMatrix;
    private final ImgTexToBuf texToBuf;

    /**
     * These two arrays take turns receiving pixel copies. rgbaBuffer is sized to the buffer
     * frame's capacity, and yuvBuffer to width*height*3/2; for example, 720x1280 gives 1,382,400
     * bytes.
     */
    private ImgBufFrame latestBufFrame;
    private byte[] rgbaBuffer = null;
    private byte[] yuvBuffer = null;

    protected ImgFilterBase.OnErrorListener errorListener;
    private boolean needsReset = true;

    private ImgTexFormat inputFormat;

    protected volatile boolean glReady;

    private boolean hasNewFrame;

    /**
     * Holds at most two pixel copies, because the buffer pin trims the queue to one before it
     * offers another. The texture pin takes copies from the head.
     */
    LinkedBlockingDeque<byte[]> bufferQueue = new LinkedBlockingDeque<>();

    private final int frameIndexBase = 0;
    private final int frameIndexLimit = 0;

    /**
     * Guards the pixel arrays, the queue and the locked texture between the buffer pin's copy and
     * the texture pin's draw.
     */
    private final Object frameLock = new Object();


    /**
     * onReady drops the old locked-texture id before the surface is set up again. onReleased
     * unlocks the texture and nulls the buffers, so the next buffer frame allocates them again.
     */
    private final GLRender.GLRenderListener renderListener = new GLRender.GLRenderListener() {
        @Override
        public void onReady() {
            glReady = false;
            lockedTexture = -1;
            onGLContextReady();
        }

        @Override
        public void onSizeChanged(int width, int height) {
        }

        @Override
        public void onDrawFrame() {
        }

        @Override
        public void onReleased() {
            if (lockedTexture != -1) {
                glRender.getFboManager().unlock(lockedTexture);
                lockedTexture = -1;
            }
            rgbaBuffer = null;
            yuvBuffer = null;
            latestBufFrame = null;
            glReady = false;
            needsReset = true;
        }
    };

    /**
     * onSurfaceCreated is queued on the GL thread rather than called here, because the displayer
     * needs the GL context to be current.
     */
    private void onGLContextReady() {
        if (stickerWrap.getDisplayer() != null) {
            glRender.queueEvent(new Runnable() {
                @Override
                public void run() {
                    stickerWrap.getDisplayer().onSurfaceCreated(true);

                }
            });
        }

        glReady = true;
    }

    /**
     * The order here builds the pipeline. The license is checked first. The flip filter's output
     * feeds the texture pin, and the converter's output feeds the buffer pin.
     */
    public ImgStickerFilter(Context ctx, GLRender glRender) {
        /* 传入License内容，设置权限 */
        STLicenseUtils.checkLicense(ctx, ZhiboContext.lic);
        this.glRender = glRender;

        stickerWrap = ShangTangWrap.getInstance(ctx);
        this.glRender.addListener(renderListener);

        yFlipFilter = new ImgYFlipFilter(this.glRender);
        texSinkPin = new ImgStickerTexSinkPin(0);
        bufSinkPin = new ImgStickerBufSinkPin(0);
        yFlipFilter.getSrcPin().connect(texSinkPin);

        flipMatrix = new float[16];
        Matrix.setIdentityM(flipMatrix, 0);
        Matrix.translateM(flipMatrix, 0, 0, 1, 0);
        Matrix.scaleM(flipMatrix, 0, 1, -1, 1);

        texToBuf = new ImgTexToBuf(this.glRender);
        // Without this, a failed conversion would leave the texture pin blocked on frameReady for
        // good.
        texToBuf.setErrorListener(new ImgTexToBuf.ErrorListener() {
            @Override
            public void onError(ImgTexToBuf imgTexToBuf, int error) {
                // conversion errors are not reported; the waiting texture pin is released
                frameReady.open();
            }
        });
        texToBuf.setOutputColorFormat(3);
        texToBuf.mSrcPin.connect(bufSinkPin);
    }

    /**
     * pinIndex is ignored, so both of the two advertised sink indices lead to the flip filter's
     * input.
     */
    @Override
    public SinkPin<ImgTexFrame> getSinkPin(int pinIndex)
    {
        return yFlipFilter.getSinkPin();
    }

    @Override
    public SrcPin<ImgTexFrame> getSrcPin() {
        return outputPin;
    }

    private class ImgStickerTexSinkPin extends SinkPin<ImgTexFrame> {
        private final int pinIndex;
        public ImgStickerTexSinkPin(int pinIndex) {
            this.pinIndex = pinIndex;
        }

        @Override
        public void onFormatChanged(Object formatData) {
            // The converter gets the new format before any frame of that size, and then the filter
            // records the width and height.
            if (texToBuf != null) {
                texToBuf.mSinkPin.onFormatChanged(formatData);
            }
            ImgStickerFilter.this.onFormatChanged(pinIndex, (ImgTexFormat) formatData);
        }

        @Override
        public void onFrameAvailable(ImgTexFrame frame) {
            // With no downstream consumer, a frame is dropped before any readback, so the
            // converter is not used for nothing.
            if (!outputPin.isConnected()) {
                return;
            }
            // If the converter delivers its buffer at once, open runs before block and block
            // returns straight away. If it delivers later, block waits for the buffer pin or the
            // error listener.
            frameReady.close();
            texToBuf.mSinkPin.onFrameAvailable(frame);
            frameReady.block();
            synchronized (frameLock) {
                /* update textureInput input textureid */
                if (yuvBuffer != null) {
                    // This setup runs only while no texture is held. It locks a texture sized to
                    // the frame, gets its framebuffer, and gives the displayer the preview and
                    // surface size.
                    if (lockedTexture == -1) {
                        lockedTexture = glRender.getFboManager().getTextureAndLock(frame.format.width,
                                frame.format.height);

                        framebuffer = glRender.getFboManager().getFramebuffer(
                                lockedTexture);

                        stickerWrap.getDisplayer().setPreviewSize(frame.format.width, frame.format.height);
                        stickerWrap.getDisplayer().onSurfaceChanged(frame.format.width, frame.format.height);
                    }
                    GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, savedViewport, 0);
                    GLES20.glViewport(0, 0, frame.format.width, frame.format.height);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT); /* Clear color buffer */

                    // The displayer draws only when a pixel copy is queued. It removes the oldest
                    // copy, and the texture it returns becomes the output texture.
                    if (stickerWrap.getDisplayer() != null && !bufferQueue.isEmpty()) {

                        lockedTexture = stickerWrap.getDisplayer().processFrame(frame.textureId, bufferQueue.remove(),
                                false, frame.format.width, frame.format.height);
                        hasNewFrame = false;
                    }
                }

                // The default framebuffer is bound again and the saved viewport restored before
                // the frame is emitted.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glViewport(savedViewport[0], savedViewport[1], savedViewport[2],
                        savedViewport[3]);
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                // The output texture is the locked texture if one is held, and the input texture
                // if not. The flip matrix is attached, and the input timestamp is kept.
                outputPin.onFrameAvailable(new ImgTexFrame(frame.format,
                        lockedTexture == -1 ? frame.textureId : lockedTexture,
                        flipMatrix, frame.pts));
            }
        }

        @Override
        public synchronized void onConnected() {
            super.onConnected();
            stickerWrap.getDisplayer().onSurfaceCreated(true);
        }

        @Override
        public void onDisconnect(boolean recursive) {
            // Only a recursive disconnect releases the whole filter; a plain disconnect leaves it
            // as it is.
            if (recursive) {
                ImgStickerFilter.this.release();
            }
        }
    }

    protected void onFormatChanged(int pinIndex, ImgTexFormat formatData) {
        // Only the width and height are kept from the incoming format.
        inputFormat = new ImgTexFormat(1, formatData.width, formatData.height);
    }

    private class ImgStickerBufSinkPin extends SinkPin<ImgBufFrame> {
        int frameCount = 0;
        private final int pinIndex;
        public ImgStickerBufSinkPin(int pinIndex) {
            this.pinIndex = pinIndex;
        }
        @Override
        public void onFormatChanged(Object o) {

        }

        @Override
        public void onFrameAvailable(ImgBufFrame frame) {
            synchronized (frameLock) {
                frameCount++;
                latestBufFrame = frame;
                // Allocation happens on the first buffer frame, and again after a release or GL
                // teardown has nulled the arrays.
                if (rgbaBuffer == null) {
                    rgbaBuffer = new byte[latestBufFrame.buf.capacity()];
                    yuvBuffer = new byte[latestBufFrame.format.width * latestBufFrame.format.height * 3 / 2];
                }
                // Removes items from the tail until one remains, so the oldest queued copy stays
                // for the texture pin.
                while (bufferQueue.size() > 1) {
                    bufferQueue.pollLast();
                }
                // Writes into whichever array is not queued. For example, if rgbaBuffer is queued,
                // the copy goes to yuvBuffer; if the queue is empty or holds only yuvBuffer, it
                // goes to rgbaBuffer. contains compares arrays by identity.
                byte[] destiny = (bufferQueue.contains(rgbaBuffer)) ? yuvBuffer : rgbaBuffer;

                latestBufFrame.buf.get(destiny);
                bufferQueue.offer(destiny);
                // Rewinding resets the buffer's position after the bulk get, so the same buffer
                // can be read from the start again.
                latestBufFrame.buf.rewind();
                hasNewFrame = true;
            }
            // Opened outside the lock, which wakes the texture pin that is blocked in
            // onFrameAvailable.
            frameReady.open();

        }

        @Override
        public void onDisconnect(boolean recursive) {

        }
    }

    protected void onRelease() {
        releaseStickerWrap();
    }


    /**
     * The output is disconnected before the texture is unlocked and the sticker resources are
     * released. The render listener is removed last.
     */
    @Override
    public void release() {
        outputPin.disconnect(true);
        if (lockedTexture != -1) {
            glRender.getFboManager().unlock(lockedTexture);
            lockedTexture = -1;
        }
        onRelease();
        glRender.removeListener(renderListener);
    }

    /**
     * The teardown is queued on the GL thread and runs only when a displayer exists. It nulls
     * stickerWrap, so a later call does nothing.
     */
    public void releaseStickerWrap() {

        if (stickerWrap != null && stickerWrap.getDisplayer() != null) {
            glRender.queueEvent(new Runnable() {
                @Override
                public void run() {
                    stickerWrap.release();
                    stickerWrap = null;
                    if (lockedTexture != -1) {
                        glRender.getFboManager().unlock(lockedTexture);
                        lockedTexture = -1;
                    }
                    rgbaBuffer = null;
                    yuvBuffer = null;
                    latestBufFrame = null;
                    glReady = false;
                    needsReset = true;
                }
            });
        }
    }


    /**
     * Mirroring is set to true whatever frontCamera is.
     */
    public void setStickerParams(float earthPosition, int frontCamera) {
        stickerWrap.getDisplayer().updateCameraInfo(earthPosition, frontCamera);
        stickerWrap.getDisplayer().setMirror(true);
    }

    @Override
    public int getSinkPinNum() {
        return 2;
    }

}
