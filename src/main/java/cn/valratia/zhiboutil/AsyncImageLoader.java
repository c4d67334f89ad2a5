/*
 * Declares a cache map from string keys to drawables. Each drawable is held through a
 * SoftReference, so a lookup can find a cleared entry.
 */
package cn.valratia.zhiboutil;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncImageLoader {

	// SoftReference是软引用，是为了更好的为了系统回收变量
	private final HashMap<String, SoftReference<Drawable>> drawableCache = new HashMap<String, SoftReference<Drawable>>();

}
