package com.pritazo.news.support.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps images the user made (the cropped avatar) as JPEG files in the app's files folder.
 */
public class DrawableManager {
	private static DrawableManager mInstance;

	public interface ImageCallback {
		void imageLoaded(Object imageView, String imageUrl, Drawable imageDrawable);

		/** Called on a worker thread. */
		void imageSaved(boolean success);
	}

	public static synchronized DrawableManager getInstance() {
		if (mInstance == null) {
			mInstance = new DrawableManager();
		}
		return mInstance;
	}

	public String getImageAbsolutePath(Context context, String fileName) {
		return new File(context.getFilesDir(), fileName).getAbsolutePath();
	}

	/** Writes on a worker thread, then tells the callback whether the file was written. */
	public void saveImageToFile(Context context, final Bitmap bitmap, String fileName, final ImageCallback callback) {
		final String path = getImageAbsolutePath(context, fileName);
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				if (bitmap != null) {
					try (FileOutputStream out = new FileOutputStream(path)) {
						success = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					} catch (Exception e) {
						L.e("DrawableManager save failed: " + path + ", " + e);
					}
				}
				if (callback != null) {
					callback.imageSaved(success);
				}
			}
		}).start();
	}
}
