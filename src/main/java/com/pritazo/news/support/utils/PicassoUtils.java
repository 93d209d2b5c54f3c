/*
 * Loads remote images into ImageViews through one lazily built Picasso instance. loadImage
 * normalizes the URL with ImageUrlUtils.getValidImageUrl and adds optional placeholder and error
 * images. It then chooses the fitting from the view's scale type and starts the request, with or
 * without a callback.
 */
package com.pritazo.news.support.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PicassoUtils {
	private PicassoUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	private static Picasso mInstance;
	/**
	 * Only the first call's context matters, and only its application context is kept; the memory
	 * cache holds up to 24 * 1024 * 1024 = 25,165,824 bytes.
	 */
	private static Picasso getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new Picasso.Builder(context.getApplicationContext())
											   .listener(new Picasso.Listener() {
												@Override
												public void onImageLoadFailed(
														Picasso picasso,
														Uri uri, Exception ex) {
														L.e("PicassoUtils load image failed: " + uri + ", " + ex.getMessage());
														ex.printStackTrace();
												}	
											})
												   .memoryCache(new LruCache(24 * 1024 * 1024)).build();
			mInstance.setLoggingEnabled(true);
		}
		return mInstance;
	}
	
	public static void loadImage(Context context, ImageView view, String imgUrl, int defaultResId, int failResId,
			Callback callback) {
		// A null or empty URL, or a null view, returns without touching the view.
		if (imgUrl != null && !TextUtils.isEmpty(imgUrl) && view != null) {
			String validImageUrl = ImageUrlUtils.getValidImageUrl(imgUrl);
			RequestCreator rq = getInstance(context).load(validImageUrl);
			if (rq != null) {
				// -1 means no placeholder; the same rule holds for failResId below.
				if (-1 != defaultResId) {
					rq.placeholder(defaultResId);
				}
				if (-1 != failResId) {
					rq.error(failResId);
				}
				// fit() resizes to the view's measured size; CENTER_CROP and CENTER_INSIDE add the
				// matching crop or inset, and any other scale type only fits.
				switch(view.getScaleType()) {
				case CENTER_CROP:
					rq.fit().centerCrop();
					break;

				case CENTER_INSIDE:				
					rq.fit().centerInside();
					break;
					
				default:
					rq.fit();
					break;
				}
				
				if (callback != null) {
					rq.into(view, callback);
				} else {
					rq.into(view);
				}
			}
		}
	}
	
}
