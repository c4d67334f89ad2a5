/*
 * Stand-in for the cocos2d-x engine's host view (a renderer, not rebuilt): only the members this
 * app calls, written from its callers. Work for the engine runs in order on one "GL" thread. Like
 * the engine's own host it loads the engine library (stubs/native/cocos2dcpp.c, which draws nothing);
 * without it the engine's calls fail on the GL thread and are dropped.
 */
package org.cocos2dx.libex;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.ViewGroup;

public class Cocos2dxActivity {
    static {
        try {
            System.loadLibrary("cocos2dcpp");
        } catch (UnsatisfiedLinkError e) {
            Log.w("Cocos2dxActivity", "no cocos2d-x engine: " + e);
        }
    }

    private final Handler glHandler;
    private boolean paused;

    public Cocos2dxActivity(Activity activity, ViewGroup container) {
        HandlerThread thread = new HandlerThread("cocos2dx-gl");
        thread.start();
        glHandler = new Handler(thread.getLooper());
    }

    public void runOnGLThread(final Runnable runnable) {
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (LinkageError e) {
                    Log.w("Cocos2dxActivity", "no cocos2d-x engine: " + e);
                }
            }
        });
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public boolean isPause() {
        return paused;
    }
}
