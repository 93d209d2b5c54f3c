/*
 * Declares a single no-argument callback, onLoad, for an implementer to receive.
 */
package com.pritazo.news.common;

public interface OnWebViewOnLoadListener {
	void onLoad();
}
