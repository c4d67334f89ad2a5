/*
 * Subclass of CameraRender that adds no behaviour; its constructor forwards the context, listener,
 * GL view, camera type and preview size unchanged to CameraRender.
 */
package syvavan.senseme.com.effects.display;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class CameraDisplaySingleBuffer extends CameraRender {
    public CameraDisplaySingleBuffer(Context mContext, ChangePreviewSizeListener listener, GLSurfaceView glSurfaceView, int cameraType, int previewWidth, int previewHeight) {
        super(mContext, listener, glSurfaceView, cameraType, previewWidth, previewHeight);
    }
}
