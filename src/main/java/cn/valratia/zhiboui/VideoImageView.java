/*
 * OpenGL view that redraws continuously and moves through three states. First it waits for f,
 * passes it to OpenGlUtils.a and keeps the result in h. Next it waits for a frame from VideoData
 * and passes that frame with -1 as the last argument. From then on it passes each new frame
 * together with the current h. Each frame that does not return early clears to transparent black
 * and then calls g.a, or e.a when g is null.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.opengl.GLES20;
import android.util.AttributeSet;

import com.ixnono.magicfilter.utils.OpenGlUtils;
import com.ixnono.magicfilter.widget.MagicImageView;

import javax.microedition.khronos.opengles.GL10;

public class VideoImageView extends MagicImageView {
    public VideoImageView(final Context context) {
        this(context, null);
    }

    public VideoImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    public final int stateIdle = 0;
    public final int stateBitmap = 1;
    public final int stateVideo = 2;
    int state = stateIdle;

    @Override
    public void onDrawFrame(final GL10 gl) {
        switch (state){
            case stateIdle:
                // Returning here also skips the clear and draw below, so nothing is drawn until f
                // is set.
                if (f == null) return;
                c();
                h = OpenGlUtils.a(f, m, n, h);
                state = stateBitmap;
                break;
            case stateBitmap:
                if (!VideoData.getInstance().hasNewFrame()) break;
                c();
                // The flag is raised only for the duration of the OpenGlUtils.a call and is
                // cleared right after it.
                VideoData.getInstance().markFrameAvailable();
                h = OpenGlUtils.a(VideoData.getInstance().getFrameData(), VideoData.getInstance().getWidth(), VideoData.getInstance().getHeight(),-1);
                VideoData.getInstance().clearFrameAvailable();
                state = stateVideo;
                break;
            case stateVideo:
                if (!VideoData.getInstance().hasNewFrame()) break;
                VideoData.getInstance().markFrameAvailable();
                h = OpenGlUtils.a(VideoData.getInstance().getFrameData(), VideoData.getInstance().getWidth(), VideoData.getInstance().getHeight(),h);
                VideoData.getInstance().clearFrameAvailable();
                break;
        }


        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        if (g == null) {
            e.a(h, i, j);
        } else {
            g.a(h, i, j);
        }
    }

}
