package com.pritazo.news.support.utils;

import android.text.TextUtils;

import com.pritazo.news.common.Constant;

/**
 * The server gives image paths either as full URLs or relative to the image host.
 */
public class ImageUrlUtils {

	public static String getValidImageUrl(String url) {
		if (url == null || TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return Constant.IMAGE_URL_PREFIX + (url.startsWith("/") ? "" : "/") + url;
	}
}
