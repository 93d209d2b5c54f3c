/*
 * Receives the title a WebView reports for its page.
 */
package com.pritazo.news.Interface;

import android.webkit.WebView;

public interface OnReceivedTitleListener {
	void onReceivedTitle(WebView view, String title);
}
