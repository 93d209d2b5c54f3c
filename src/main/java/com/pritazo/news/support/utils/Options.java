/*
 * Builds display presets for the Universal Image Loader and holds one shared default logo
 * drawable. Each getter returns a freshly built DisplayImageOptions, so callers may keep or
 * discard it. The list presets differ only in placeholder image, fade-in length and whether memory
 * caching is set off explicitly. clearImageCache releases images: it empties the loader's memory
 * cache and then stops the loader.
 */
package com.pritazo.news.support.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;

public class Options {

	/**
	 * Loaded once, when the class is first touched, through AppContext.getInstance(), so Options
	 * must not be used before that instance can supply resources.
	 */
	private final static BitmapDrawable mDefaultLogo = (BitmapDrawable)AppContext.getInstance().getResources().getDrawable(R.drawable.moment_logo);
	
	public static BitmapDrawable getDefaultLogo() {
		return mDefaultLogo;
	}

	/**
	 * A null loader makes this a no-op; System.gc() is only a request to the runtime, not a
	 * guaranteed collection.
	 */
	public static void clearImageCache(String tag, ImageLoader loader) {
		if (loader != null) {
			loader.clearMemoryCache();
			loader.stop();
			System.gc();
			L.i(tag, "image loader cleared");
		}
	}
	
	public static DisplayImageOptions getNewsListOptions() {
		return new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.bg_moment_small)
			.showImageForEmptyUri(R.drawable.bg_moment_small)
			.showImageOnFail(R.drawable.bg_moment_small)
			.cacheInMemory(false)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.resetViewBeforeLoading(true)
			.displayer(new FadeInBitmapDisplayer(200)) // 淡入
			.build();
	}
	
	public static DisplayImageOptions getVisionListOptions() {
		return new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.bg_moment_big)
			.showImageForEmptyUri(R.drawable.bg_moment_big)
			.showImageOnFail(R.drawable.bg_moment_big)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.resetViewBeforeLoading(true)
			.displayer(new FadeInBitmapDisplayer(200)) // 淡入
			.build();
	}
	
	/**
	 * One caller-given resource id serves as the loading, empty-URI and failure image, and the
	 * fade lasts 400 ms instead of 200.
	 */
	public static DisplayImageOptions getImageListOptions(int defaultImageResId) {
		return new DisplayImageOptions.Builder()
			.showImageOnLoading(defaultImageResId)
			.showImageForEmptyUri(defaultImageResId)
			.showImageOnFail(defaultImageResId)
			.cacheInMemory(false)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.resetViewBeforeLoading(true)
			.displayer(new FadeInBitmapDisplayer(400)) // 淡入
			.build();
	}
	
}
