/*
 * Wraps Fresco so callers can point a SimpleDraweeView at a url string, a Uri or an app resource,
 * optionally blurred, or can fetch a decoded Bitmap with no view at all. Each view load builds a
 * fresh controller from Fresco's builder and passes the view's current controller as the old one.
 * The many methods with the same signature end in show, loadResource, setAnimationPlaying,
 * resetView or evictFromCache. Fresco must be initialized before any load, cache or pause call,
 * since those reach its static builder or pipeline.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/** Shows images, gifs and app resources in Fresco's views, and fetches bitmaps through Fresco. */
public class FrescoUtil {

	/**
	 * One callback for both outcomes. The String loadBitmap passes a null result when the fetch
	 * fails.
	 */
	public interface FrescoBitmapCallback<T> {
		void onSuccess(Uri uri, T result);
	}

	private static Uri toUri(String url) {
		// Null or empty urls become Uri.EMPTY, so the view gets a controller with no image instead
		// of Uri.parse failing on null.
		return TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url);
	}

	public static Uri resUri(Context context, int resId) {
		return Uri.parse("res://" + context.getPackageName() + "/" + resId);
	}

	private static void show(Uri uri, SimpleDraweeView view, boolean autoPlay) {
		// A null view is ignored. Passing the current controller as the old one lets Fresco reuse
		// it. autoPlay starts an animated image as soon as it loads.
		if (view == null) {
			return;
		}
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setUri(uri)
				.setAutoPlayAnimations(autoPlay)
				.setOldController(view.getController())
				.build();
		view.setController(controller);
	}

	public static void loadImage(String url, SimpleDraweeView view) {
		show(toUri(url), view, true);
	}

	public static void loadImage(Uri uri, SimpleDraweeView view) {
		// A null Uri is treated like an empty url.
		show(uri == null ? Uri.EMPTY : uri, view, true);
	}

	public static void loadImage(Context context, String url, SimpleDraweeView view, ScalingUtils.ScaleType scaleType) {
		if (view == null) {
			return;
		}
		// The scale type is set on the hierarchy before the load starts, so the image is drawn
		// with it from the start.
		view.getHierarchy().setActualImageScaleType(scaleType);
		loadImage(url, view);
	}

	public static void loadImage(Context context, String url, SimpleDraweeView view, ScalingUtils.ScaleType scaleType,
								 int placeholderRes) {
		if (view == null) {
			return;
		}
		// The placeholder stays on the view's hierarchy, so later loads into the same view show it
		// too.
		view.getHierarchy().setPlaceholderImage(placeholderRes);
		loadImage(context, url, view, scaleType);
	}

	public static void loadUrl(String url, SimpleDraweeView view) {
		loadImage(url, view);
	}

	public static void loadUrl(String url, SimpleDraweeView view, boolean autoPlay) {
		show(toUri(url), view, autoPlay);
	}

	public static void loadImageUrl(String url, SimpleDraweeView view, boolean autoPlay) {
		show(toUri(url), view, autoPlay);
	}

	public static void loadUrlImage(String url, SimpleDraweeView view) {
		loadImage(url, view);
	}

	public static void displayImage(String url, SimpleDraweeView view) {
		loadImage(url, view);
	}

	public static void displayUrl(String url, SimpleDraweeView view) {
		loadImage(url, view);
	}

	public static void loadAvatar(String url, SimpleDraweeView view) {
		loadImage(url, view);
	}

	public static void loadGifUrl(String url, SimpleDraweeView view) {
		show(toUri(url), view, true);
	}

	public static void loadResource(int resId, SimpleDraweeView view, boolean autoPlay) {
		if (view == null) {
			return;
		}
		show(resUri(view.getContext(), resId), view, autoPlay);
	}

	public static void loadResImage(int resId, SimpleDraweeView view, boolean autoPlay) {
		loadResource(resId, view, autoPlay);
	}

	public static void loadRes(int resId, SimpleDraweeView view, boolean autoPlay) {
		loadResource(resId, view, autoPlay);
	}

	public static void displayResource(int resId, SimpleDraweeView view, boolean autoPlay) {
		loadResource(resId, view, autoPlay);
	}

	/** The image blurred (iterations passes of a box blur with the given radius). */
	public static void showBlurImage(SimpleDraweeView view, String url, int iterations, int blurRadius) {
		// An empty url returns early and leaves the view's current image, unlike loadImage, which
		// sets an empty controller.
		if (view == null || TextUtils.isEmpty(url)) {
			return;
		}
		// Built from an ImageRequest rather than setUri, because a postprocessor is attached
		// through the request.
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
				.setPostprocessor(new IterativeBoxBlurPostProcessor(iterations, blurRadius))
				.build();
		view.setController(Fresco.newDraweeControllerBuilder()
				.setImageRequest(request)
				.setOldController(view.getController())
				.build());
	}

	/** Starts or stops the view's animation (gif, webp) when one has loaded. */
	public static void setAnimationPlaying(SimpleDraweeView view, boolean playing) {
		if (view == null || view.getController() == null) {
			return;
		}
		// getAnimatable is null until an animated image has loaded, so calls made before then do
		// nothing.
		Animatable animatable = view.getController().getAnimatable();
		if (animatable == null) {
			return;
		}
		// Checking isRunning first keeps repeated calls from restarting a running animation or
		// stopping one twice.
		if (playing && !animatable.isRunning()) {
			animatable.start();
		} else if (!playing && animatable.isRunning()) {
			animatable.stop();
		}
	}

	public static void setAnimationRunning(SimpleDraweeView view, boolean running) {
		setAnimationPlaying(view, running);
	}

	public static void setAnimating(SimpleDraweeView view, boolean animating) {
		setAnimationPlaying(view, animating);
	}

	/** Drops the view's image, so a recycled view shows nothing old. */
	public static void resetView(SimpleDraweeView view) {
		if (view != null) {
			view.setController(null);
		}
	}

	public static void resetController(SimpleDraweeView view) {
		resetView(view);
	}

	public static void evictFromCache(String url) {
		if (!TextUtils.isEmpty(url)) {
			// Evicts the uri from the pipeline's memory and disk caches, so the next load fetches
			// it again.
			Fresco.getImagePipeline().evictFromCache(Uri.parse(url));
		}
	}

	public static void removeFromCache(String url) {
		evictFromCache(url);
	}

	public static void pause() {
		// Requests submitted after this wait until the pipeline is resumed.
		Fresco.getImagePipeline().pause();
	}

	public static void loadBitmap(Context context, Uri uri, BaseBitmapDataSubscriber subscriber) {
		// A plain request with no resize options, so the image is decoded at full size.
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
		DataSource<CloseableReference<CloseableImage>> dataSource =
				Fresco.getImagePipeline().fetchDecodedImage(request, context);
		// Subscriber callbacks run on whichever thread finishes the fetch, which need not be the
		// main thread. Callers that touch views must switch threads themselves.
		dataSource.subscribe(subscriber, CallerThreadExecutor.getInstance());
	}

	public static void loadBitmap(Context context, String url, BaseBitmapDataSubscriber subscriber) {
		loadBitmap(context, toUri(url), subscriber);
	}

	/** The callback hears the bitmap, or null when it could not be had. */
	public static void loadBitmap(Context context, String url, final FrescoBitmapCallback<Bitmap> callback) {
		// Kept final so both callbacks can report which uri they answer.
		final Uri uri = toUri(url);
		loadBitmap(context, uri, new BaseBitmapDataSubscriber() {
			@Override
			protected void onNewResultImpl(Bitmap bitmap) {
				// The pipeline's bitmap is only valid inside this callback, so the callback gets
				// an immutable copy with the same config.
				callback.onSuccess(uri, bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false));
			}

			@Override
			protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
				// Failure goes through the same onSuccess method, with a null result.
				callback.onSuccess(uri, null);
			}
		});
	}
}
