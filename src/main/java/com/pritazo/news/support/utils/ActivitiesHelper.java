package com.pritazo.news.support.utils;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The comment bridge for activity (campaign) pages, which reach it under the given name, e.g.
 * window.activity_share.onCommentReplyByType(...).
 */
public class ActivitiesHelper extends NewsCommentHelper {

	public ActivitiesHelper(Activity activity, WebView webView, String jsName,
			NewsCommentHelper.Callback callback) {
		super(activity, webView, jsName, callback);
	}
}
