/*
 * In-memory image cache for Volley, measured in kilobytes. The limit is one eighth of the heap,
 * and each bitmap counts by its pixel bytes.
 */
package com.easemob.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public BitmapLruCache() {
		// For example, a 64 MB heap gives 65536 KB / 8 = 8192 KB.
		super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		// Counted in kilobytes to match the limit. A 100x100 ARGB_8888 bitmap counts 400*100/1024
		// = 39.
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
