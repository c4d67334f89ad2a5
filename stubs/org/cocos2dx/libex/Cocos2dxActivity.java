/*
 * Stand-in for the cocos2d-x engine's host view (a renderer, not rebuilt): only the members this
 * app calls, written from its callers. Work for the engine runs in order on one "GL" thread;
 * without the native engine library its calls fail there and are dropped.
 */
package org.cocos2dx.libex;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.ViewGroup;

public class Cocos2dxActivity {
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
