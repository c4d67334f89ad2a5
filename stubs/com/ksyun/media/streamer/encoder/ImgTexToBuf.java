// Stand-in for the KSY live streamer SDK (camera capture, GL filters, encoder and RTMP push: a device, not served here).
// Would read each texture back into memory; with no GL here, frames produce no buffer.
package com.ksyun.media.streamer.encoder;

import com.ksyun.media.streamer.framework.ImgBufFrame;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgTexToBuf {

    public interface ErrorListener {
        void onError(ImgTexToBuf imgTexToBuf, int error);
    }

    public final SrcPin<ImgBufFrame> mSrcPin = new SrcPin<ImgBufFrame>();
    public final SinkPin<ImgTexFrame> mSinkPin = new SinkPin<ImgTexFrame>() {
        @Override
        public void onFormatChanged(Object format) {
        }

        @Override
        public void onFrameAvailable(ImgTexFrame frame) {
        }

        @Override
        public void onDisconnect(boolean recursive) {
        }
    };

    private final GLRender glRender;
    private ErrorListener errorListener;
    private int outputColorFormat;

    public ImgTexToBuf(GLRender glRender) {
        this.glRender = glRender;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void setOutputColorFormat(int format) {
        outputColorFormat = format;
    }
}
