package com.pritazo.news.support.utils.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

public class ImageUtils {

	/**
	 * The picture at path, decoded at a reduced sample size and cropped to width x height; null if
	 * it cannot be decoded.
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		int sample = Math.min(options.outWidth / Math.max(width, 1), options.outHeight / Math.max(height, 1));
		options.inSampleSize = Math.max(sample, 1);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
