/*
 * Plays a frame-by-frame animation into an ImageView, decoding each frame on a background thread
 * and showing it on the thread that built the player. Frames come either from an animation-list
 * XML resource (playResource) or from an array of ids (setFrames). start, restart or playResource
 * asks the loader to decode frame 0. The loader hands the bitmap to setBitmap, which posts message
 * 0 after the frame's remaining delay; playNextFrame then shows that bitmap and requests the next
 * frame, so decoding and display alternate until the list ends or stop is called. The previous
 * bitmap is kept so the loader can decode into its memory.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class AnimationDrawablePlay {
    /**
     * Held weakly so a running animation does not keep the view alive. A view must be bound before
     * start, playResource or log is called, because they dereference this reference.
     */
    private WeakReference<ImageView> imageViewRef;
    private Handler handler;
    /**
     * True makes the frame index wrap around forever; false ends playback after the last frame.
     */
    private boolean loop;
    /**
     * Only read when a non-looping animation ends: true posts message 1, which clears the image
     * and reports the stop.
     */
    public boolean repeat;
    private int frameWidth;
    private boolean running;


    /**
     * Created along with the object, so its background decode thread starts during construction.
     */
    private AnimationDrawalbeLoader loader = new AnimationDrawalbeLoader(new WeakReference(this));


    private PorterDuffColorFilter colorFilter;
    public boolean debug;
    OnAnimationPlayListener listener;

    public static class MyFrame {
        int resId;
        int duration;
    }


    ArrayList<MyFrame> frames = new ArrayList<>();
    private int resourceId;
    private int frameHeight;
    private int frameIndex;


    public static AnimationDrawablePlay create() {
        return new AnimationDrawablePlay();
    }

    public AnimationDrawablePlay() {
        initHandler();

    }

    private void initHandler() {
        // Handler(Callback) binds to the calling thread's Looper, so the player must be built on a
        // thread with a Looper, normally the main thread where the view is touched.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Message 1 is the end-of-play cleanup posted by playNextFrame. Every other
                // message, sent as 0 by setBitmap, means a decoded frame is ready.
                if (msg.what == 1) {
                    if (imageViewRef.get() != null) {
                        imageViewRef.get().setImageBitmap(null);
                        OnAnimationPlayListener listener = AnimationDrawablePlay.this.listener;
                        if (listener != null) {
                            listener.onAnimationStop();
                        }
                    }
                } else {
                    playNextFrame();
                }

                return false;
            }
        });
    }


    /**
     * Reads item tags in document order and turns each one into a frame. A missing duration gives
     * 1000 ms and a missing drawable gives id 0. An oneshot attribute sets loop to its inverse;
     * without one, loop keeps its previous value. Parse errors are printed, and the frames read so
     * far are kept.
     */
    private void parseFrames(Context context, int resId) {
        XmlResourceParser xml = context.getResources().getXml(resId);
        int eventType = 0;
        try {
            eventType = xml.getEventType();
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlResourceParser.START_TAG) {
                    if (xml.getName().equals("item")) {
                        int resId2 = 0;
                        int dur = 1000;
                        for (int i = 0; i < xml.getAttributeCount(); i++) {
                            if (xml.getAttributeName(i).equals("drawable")) {
                                String drawable = xml.getAttributeValue(i);
                                // Compiled XML returns a resource reference as "@" followed by the
                                // decimal id, so the first character is dropped before parsing.
                                resId2 = Integer.parseInt(drawable.substring(1));

                            } else if (xml.getAttributeName(i).equals("duration")) {
                                dur = xml.getAttributeIntValue(i, 1000);

                            }
                        }

                        MyFrame frame = new MyFrame();
                        frame.resId = resId2;
                        frame.duration = dur;
                        frames.add(frame);
                    } else if (xml.getName().equals("animation-list")) {
                        for (int i = 0; i < xml.getAttributeCount(); i++) {
                            if (xml.getAttributeName(i).equals("oneshot")) {
                                loop = !xml.getAttributeBooleanValue(i, false);
                            }
                        }
                    }
                }
                eventType = xml.next();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }


    private void log(String content) {
        if (debug) {
            Log.e("playx_" + imageViewRef.get().hashCode(), hashCode() + "  " + content);
        }
    }


    private void playNextFrame() {
        // A decode that was already queued when stop ran can still deliver a bitmap and post a
        // message; this check discards it.
        if (!running) {
            return;
        }
        try {
            Bitmap bitmap = getCurrentBitmap();
            if (bitmap != null && imageViewRef.get() != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(imageViewRef.get().getContext().getResources(), bitmap);
                if (colorFilter != null) {
                    bitmapDrawable.setColorFilter(colorFilter);
                }
                imageViewRef.get().setImageDrawable(bitmapDrawable);
            }
            // Wrap-around example with 3 frames: index 2 becomes 3, and 3 % 3 = 0. That ends a
            // non-looping animation and restarts a looping one at frame 0.
            int end = frames.size();
            frameIndex++;
            frameIndex %= end;
            if (frameIndex == 0 && !loop) {
                setPlaying(false);
                if (repeat) {
                    // The cleanup waits one frame-0 duration, so the final frame stays visible
                    // that long.
                    handler.sendEmptyMessageDelayed(1, frames.get(0).duration);
                }
                log("play end" );
                return;
            }
            int resId = frames.get(frameIndex).resId;

            // The loader waits this frame's duration, minus its decode time, before handing the
            // bitmap back for display.
            loader.loadFrame(resId, frames.get(frameIndex).duration, frameWidth, frameHeight);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public AnimationDrawablePlay clearFrames() {
        if (frames != null) {
            frames.clear();
        }
        return this;
    }

    public AnimationDrawablePlay setColorFilter(PorterDuffColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        return this;
    }

    public Context getContext2() {
        return imageViewRef.get().getContext();
    }


    public static interface OnAnimationPlayListener {
        void onAnimationStart();

        void onAnimationStop();
    }


    Bitmap getCurrentBitmap() {
        if (currentBitmapRef == null) {
            return null;
        }
        return currentBitmapRef.get();
    }

    Bitmap getPreviousBitmap() {
        if (previousBitmapRef == null) {
            return null;
        }
        return previousBitmapRef.get();
    }


    public boolean isRunning() {
        return running;
    }

    /**
     * Removes all pending frame and cleanup messages, then notifies the listener once and drops
     * it. A later start reports nothing until setListener is called again.
     */
    public void stop() {
        if (!running) {
            return;
        }
        setPlaying(false);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (listener != null) {
            listener.onAnimationStop();
            listener = null;
        }

    }

    /**
     * Returns null without playing when no view is bound, the view is gone or not visible, or
     * playback is already running. Width and height are not read here, so they keep the values set
     * by an earlier playResource, or 0, which disables downsampling. With no frames, get(0)
     * throws, the error is printed and playback stays off.
     */
    public AnimationDrawablePlay start() {
        if (imageViewRef.get() == null || running) {
            return null;
        }
        if (imageViewRef.get().getVisibility() != View.VISIBLE) {
            return null;
        }

        try {
            MyFrame frame = frames.get(0);

            loader.loadFrame(frame.resId, frame.duration, frameWidth, frameHeight);
            frameIndex = 0;
            setPlaying(true);
            log("play start");
            if (listener != null) {
                listener.onAnimationStart();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return this;
    }

    /**
     * Replaces the frame list with the XML resource's frames and records the view's current size,
     * so frames are downsampled to it. A view that has not been laid out yet has size 0, and its
     * frames decode at full size.
     */
    public AnimationDrawablePlay playResource(int resId) {
        if (imageViewRef.get() == null || running) {
            return null;
        }
        if (imageViewRef.get().getVisibility() != View.VISIBLE) {
            return null;
        }
        this.resourceId = resId;
        clearFrames();
        parseFrames(imageViewRef.get().getContext(), resId);

        try {
            MyFrame frame = frames.get(0);
            setPlaying(true);
            frameWidth = imageViewRef.get().getWidth();
            frameHeight = imageViewRef.get().getHeight();
            loader.loadFrame(frame.resId, frame.duration, frameWidth, frameHeight);
            frameIndex = 0;
            if (listener != null) {
                listener.onAnimationStart();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return this;
    }

    /**
     * The loader is set to null once it has quit, so a second call returns at the first check.
     * Only the soft references are cleared here, not the bitmaps themselves.
     */
    public void release() {

        if (loader == null) {
            return;
        }
        stop();
        try {
            loader.quit();

            loader = null;
            imageViewRef.get().setImageBitmap(null);
            handler.removeCallbacksAndMessages(null);
            if (currentBitmapRef != null && currentBitmapRef.get() != null) {
                currentBitmapRef.clear();
            }
            if (previousBitmapRef != null && previousBitmapRef.get() != null) {
                previousBitmapRef.clear();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    /**
     * Ignored when frames are already present, so call clearFrames first to replace them. Every
     * frame gets the same duration.
     */
    public AnimationDrawablePlay setFrames(int[] resIds, int duration, boolean loop) {
        if (frames.size() > 0) {
            return this;
        }
        this.loop = loop;
        for (int resId : resIds) {
            MyFrame frame = new MyFrame();
            frame.resId = resId;
            frame.duration = duration;
            frames.add(frame);
        }
        return this;
    }

    public void restart() {
        if (running) {
            return;
        }
        try {

            MyFrame frame = frames.get(0);
            loader.loadFrame(frame.resId, frame.duration, frameWidth, frameHeight);
            frameIndex = 0;
            setPlaying(true);
            if (listener != null) {
                listener.onAnimationStart();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public AnimationDrawablePlay setRepeat(boolean repeat) {
        this.repeat = repeat;
        return this;
    }


    /**
     * Soft references let the system reclaim frame bitmaps under memory pressure. A cleared
     * reference simply means that frame is not drawn or reused.
     */
    SoftReference<Bitmap> currentBitmapRef;
    SoftReference<Bitmap> previousBitmapRef;

    public AnimationDrawablePlay setListener(OnAnimationPlayListener listener) {
        this.listener = listener;
        return this;
    }

    public void setImageView(ImageView view) {
        this.imageViewRef = new WeakReference(view);

    }

    /**
     * Called on the loader's thread. The outgoing current bitmap becomes the previous one, which
     * the loader may decode the next frame into. A negative remaining delay, from a decode slower
     * than the frame's duration, is sent as 0.
     */
    void setBitmap(Bitmap bitmap, long delayMillis) {
        if (currentBitmapRef != null && currentBitmapRef.get() != null) {
            previousBitmapRef = new SoftReference(currentBitmapRef.get());
        }
        currentBitmapRef = new SoftReference(bitmap);
        handler.sendEmptyMessageDelayed(0, delayMillis > 0 ? delayMillis : 0);

    }


    public void setPlaying(boolean running) {
        this.running = running;
    }


    public void destroy() {
        stop();
    }

    public AnimationDrawablePlay bindImageView(ImageView imageView) {
        setImageView(imageView);
        return this;
    }
}
