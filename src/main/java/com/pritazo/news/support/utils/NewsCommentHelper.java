package com.pritazo.news.support.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Bridge of the comment pages: the page's script calls window.mNewsCommentHelper.&lt;method&gt;(...)
 * with the Callback's methods and arguments (all strings); each call reaches the Callback on the
 * activity's UI thread.
 */
public class NewsCommentHelper {
	public static final String JS_NAME = "mNewsCommentHelper";

	public interface Callback {
		/** Reply to a comment of a news page. */
		void onCommentReply(String contentId, String replyCommentId, String replyUserId, String replyUserName);

		/** Reply to a comment of another kind of page (activities), commentType telling which. */
		void onCommentReplyByType(String contentId, String replyCommentId, String replyUserId,
				String replyUserName, String replyCommentText, String commentType);

		/** "1": the page hides the native reply bar, "0": it shows it. */
		void onCallReplyHidden(String isHidden);

		/** Open the content the page links to. */
		void onCallContent(String contentId, String contentType, String specialType);

		/** The page tells which content (id, type) it shows. */
		void onInitNews(String id, String type);
	}

	private final Activity mActivity;
	private final Callback mCallback;

	public NewsCommentHelper(Activity activity, WebView webView, Callback callback) {
		this(activity, webView, JS_NAME, callback);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	protected NewsCommentHelper(Activity activity, WebView webView, String jsName, Callback callback) {
		mActivity = activity;
		mCallback = callback;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this, jsName);
	}

	private void post(Runnable call) {
		if (mCallback != null && !mActivity.isFinishing()) {
			mActivity.runOnUiThread(call);
		}
	}

	@JavascriptInterface
	public void onCommentReply(final String contentId, final String replyCommentId, final String replyUserId,
			final String replyUserName) {
		post(new Runnable() {
			@Override
			public void run() {
				mCallback.onCommentReply(contentId, replyCommentId, replyUserId, replyUserName);
			}
		});
	}

	@JavascriptInterface
	public void onCommentReplyByType(final String contentId, final String replyCommentId, final String replyUserId,
			final String replyUserName, final String replyCommentText, final String commentType) {
		post(new Runnable() {
			@Override
			public void run() {
				mCallback.onCommentReplyByType(contentId, replyCommentId, replyUserId, replyUserName,
						replyCommentText, commentType);
			}
		});
	}

	@JavascriptInterface
	public void onCallReplyHidden(final String isHidden) {
		post(new Runnable() {
			@Override
			public void run() {
				mCallback.onCallReplyHidden(isHidden);
			}
		});
	}

	@JavascriptInterface
	public void onCallContent(final String contentId, final String contentType, final String specialType) {
		post(new Runnable() {
			@Override
			public void run() {
				mCallback.onCallContent(contentId, contentType, specialType);
			}
		});
	}

	@JavascriptInterface
	public void onInitNews(final String id, final String type) {
		post(new Runnable() {
			@Override
			public void run() {
				mCallback.onInitNews(id, type);
			}
		});
	}
}
