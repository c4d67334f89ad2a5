/*
 * Callbacks for player preparation, first rendered frame, errors and completion.
 */
package syvavan.senseme.com.effects.helper;

/**
 * 播放器回调
 * <p>
 */
public interface PlayerCallback {

    void onPrepare();

    void onRenderFirstFrame();

    boolean onError(int what, int extra);

    void onCompleteListener();
}
