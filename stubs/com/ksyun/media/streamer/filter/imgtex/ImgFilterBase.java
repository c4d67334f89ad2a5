// Stand-in for the KSY live streamer SDK (camera capture, GL filters, encoder and RTMP push: a device, not served here).
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;

/** A video filter: frames come in on its sink pins and leave on its source pin. */
public abstract class ImgFilterBase {

    public interface OnErrorListener {
        void onError(ImgFilterBase filter, int errorCode);
    }

    protected OnErrorListener mErrorListener;
    private float grindRatio;
    private float whitenRatio;

    public abstract int getSinkPinNum();

    public abstract SinkPin<ImgTexFrame> getSinkPin(int index);

    public abstract SrcPin<ImgTexFrame> getSrcPin();

    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    public void setGrindRatio(float ratio) {
        grindRatio = ratio;
    }

    public float getGrindRatio() {
        return grindRatio;
    }

    public void setWhitenRatio(float ratio) {
        whitenRatio = ratio;
    }

    public float getWhitenRatio() {
        return whitenRatio;
    }

    public void release() {
        getSrcPin().disconnect(true);
    }
}
