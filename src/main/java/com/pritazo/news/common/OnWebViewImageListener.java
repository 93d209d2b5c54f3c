/*
 * Declares one callback, onImageClick, which receives an image URL as a string.
 */
package com.pritazo.news.common;

public interface OnWebViewImageListener {
	public void onImageClick(String imgUrl);
}
