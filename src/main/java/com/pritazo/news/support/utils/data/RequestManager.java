/*
 * Builds one Volley ImageLoader lazily on first use and routes every load through it; the listener
 * from getImageListener decides what an ImageView shows at each stage of a request.
 */
package com.pritazo.news.support.utils.data;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;
import com.pritazo.news.AppContext;

/**
 * Volley image loading over one request queue of the app, with decoded images kept in memory.
 * Calls must come from the main thread.
 */
public class RequestManager {
	private static ImageLoader mImageLoader;

	/**
	 * The null check has no lock, so there is one loader only while all calls come from one
	 * thread.
	 */
	private static ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			RequestQueue queue = Volley.newRequestQueue(AppContext.getInstance());
			// The limit is in bytes because sizeOf returns each bitmap's byte count: 8 * 1024 *
			// 1024 = 8,388,608, and one 1080 x 1920 ARGB_8888 bitmap takes 8,294,400 of them.
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
			mImageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return mImageLoader;
	}

	public static ImageContainer loadImage(String url, ImageListener listener) {
		return getImageLoader().get(url, listener);
	}

	public static ImageContainer loadImage(String url, ImageListener listener, int maxWidth, int maxHeight) {
		// Volley decodes the image no larger than maxWidth by maxHeight; 0 leaves that side
		// unbounded.
		return getImageLoader().get(url, listener, maxWidth, maxHeight);
	}

	/** Shows the image when it comes, defaultImage until then, errorImage if it fails (null: leave the view). */
	public static ImageListener getImageListener(final ImageView view, final Drawable defaultImage,
			final Drawable errorImage) {
		return new ImageListener() {
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				// A null bitmap comes with the immediate call Volley makes before a download
				// finishes, so the default image shows meanwhile.
				if (response.getBitmap() != null) {
					view.setImageBitmap(response.getBitmap());
				} else if (defaultImage != null) {
					view.setImageDrawable(defaultImage);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (errorImage != null) {
					view.setImageDrawable(errorImage);
				}
			}
		};
	}
}
