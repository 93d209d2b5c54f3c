/*
 * Shows the comments for one news item in a WebView, loaded from a remote comment page, with a
 * native bar below for writing comments and replies. onCreate runs initView first, because
 * initData relies on the WebView and title view it creates. initData reads the ContentDetailVo
 * passed under "news_detail", attaches NewsCommentHelper to handle callbacks from the page, and
 * builds and loads the page URL. Replies are written through NewsReplyHelper, and mReplyCallback
 * keeps unsent text in mDefaultReply as a draft. The WebView client sets mLoadSuccess to false on
 * an error so the content is not revealed; the retry listener resets the flag and loads the page
 * again.
 */
package com.pritazo.news.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDetailVo;

import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.bean.NewsCommentVo;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Config;
import com.pritazo.news.support.utils.AppUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.NewsCommentHelper;
import com.pritazo.news.support.utils.NewsReplyHelper;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.support.utils.UIHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 评论列表页
 * 
 */
public class NewsCommentListActivity extends BaseNewsActivity {
	/** 日志 */
	private static final String TAG = "NewsCommentListActivity";

	/** 标题文本框 */
	private TextView mTitle;

	/** 网页视图 */
	private WebView mWebView;

	/** 进度条 */
	private ProgressBar mProgressBar;

	/** 新闻详情 */
	private ContentDetailVo mNewsDetail;

	/** 评论内容 */
	private NewsCommentVo mComment;

	/** 回复框 */
	private TextView mReplyBox;

	/** 回复布局，默认不显示 */
	private View mReplyLayout;

	/** 默认文本 */
	private String mDefaultReply;

	/** 加载失败布尔值 */
	private boolean mLoadSuccess = true;

	/** 回复文本框 */
	private TextView mReplyTxt;

	/** 显示加载框 */
	private boolean mShowLoadingDlg = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_comment_list);
		UIHelper.initWindowByDrawble(NewsCommentListActivity.this);

		// The order matters: initData uses mWebView and mTitle, which are only assigned inside
		// initView.
		initView();
		initData();
	}

	@Override
	protected void initData() {
		super.initData();
		/* 当前新闻 */
		mNewsDetail = (ContentDetailVo) getIntent().getSerializableExtra(
				"news_detail");

		/* 评论点击监听器 */
		new NewsCommentHelper(NewsCommentListActivity.this, mWebView,
				new NewsCommentHelper.Callback() {

					@Override
					public void onCommentReply(String contentId,
							String replyCommentId, String replyUserId,
							String replyUserName) {

						/* 评论回复ID */
						L.i("contentId:" + contentId + " replyCommentId:"
								+ replyCommentId + " replyUserId:" + replyUserId
								+ " replyUserName:" + replyUserName);
						// The reply is rejected with a toast if any of the comment id, user id or
						// user name is null or empty. The contentId argument is not checked; the
						// current article's id is used instead.
						if (replyCommentId == null
								|| TextUtils.isEmpty(replyCommentId)
								|| replyUserId == null
								|| TextUtils.isEmpty(replyUserId)
								|| replyUserName == null
								|| TextUtils.isEmpty(replyUserName)) {
							T.showShort(NewsCommentListActivity.this, "数据异常",
									2);
							return;
						}

						// Non-numeric ids make Integer.valueOf throw. That exception is caught
						// below and shown as the same data-error toast.
						try {
							User user = Config.getInstance().getUser(
									NewsCommentListActivity.this);

							/* 确认用户已经登录 */
							if (user == null) {
								// A reply is only possible when signed in; otherwise the retry tip
								// string is shown.
								T.showShort(
										NewsCommentListActivity.this,
										getResources().getString(
												R.string.retry_tip),
										2);
								return;
							}

							/* 评论内容 */
							NewsCommentVo comment = new NewsCommentVo();
							comment.setCommentUserId(Integer.valueOf(user
									.getUserId()));
							comment.setCommentUserName(user.getNickName());
							comment.setContentId(mNewsDetail.getContentId());
							comment.setReplyCommentId(Integer
									.valueOf(replyCommentId));
							comment.setReplyUserId(Integer
									.valueOf(replyUserId));
							comment.setReplyUserName(replyUserName);
							// The helper is given the current draft, so text kept from an earlier
							// dismissed or failed attempt is passed back in.
							NewsReplyHelper helper = new NewsReplyHelper(
									NewsCommentListActivity.this, comment,
									mDefaultReply);
							helper.setCallback(mReplyCallback);
							helper.init();
						} catch (Exception e) {
							e.printStackTrace();
							T.showShort(NewsCommentListActivity.this, "数据异常",
									2);
						}
					}

					// These page callbacks are accepted but not used on this screen.
					@Override
					public void onCommentReplyByType(String contentId, String replyCommentId,
							String replyUserId, String replyUserName, String replyCommentText, String commentType) {

					}

					@Override
					public void onCallContent(String contentId, String contentType,
							String specialType) {

					}

					@Override
					public void onInitNews(String id, String type) {

					}

					@Override
					public void onCallReplyHidden(final String isHidden) {
						// The view change is posted to the UI thread, because views must only be
						// changed there.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// "1" hides the reply bar and "0" shows it. Any other value leaves
								// it as it is.
								if ("1".equals(isHidden)) {
									mReplyLayout.setVisibility(View.GONE);
								} else if ("0".equals(isHidden)) {
									mReplyLayout.setVisibility(View.VISIBLE);
								}
							}
						});
					}
				});

		/* 设置标题 */
		mTitle.setText("评论");

		/* 重新加载页面 */
		loadUrl();
	}

	/**
	 * 评论回复回调
	 */
	private NewsReplyHelper.Callback mReplyCallback = new NewsReplyHelper.Callback() {

		// On success the draft is cleared; on failure the text the user wrote is kept as the new
		// draft.
		@Override
		public void onResult(boolean isSuccess, String content) {
			if (isSuccess) {
				// After a successful reply the page reloads one second later and scrolls back to
				// the top, unless the screen was destroyed meanwhile.
				mWebView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mWebView == null) {
							return;
						}
						mShowLoadingDlg = false;
						/* 重新加载页面 */
						mWebView.loadUrl("javascript:window.location.reload( true )");
						mWebView.scrollTo(0, 0);
					}
				}, 1000);
				// Clearing the draft after a successful send stops the next reply from starting
				// with already-posted text.
				mDefaultReply = "";
				setReplyDraft(mReplyBox, mDefaultReply);
			} else {
				mDefaultReply = content;
				setReplyDraft(mReplyBox, mDefaultReply);
			}
		}

		@Override
		public void onDismiss(String content) {
			// Closing the reply box without sending keeps its text for the next time it opens.
			mDefaultReply = content;
			setReplyDraft(mReplyBox, mDefaultReply);
		}

	};

	/**
	 * 加载页面
	 */
	private void loadUrl() {
		/* 参数 */
		String contentId = mNewsDetail.getContentId().toString();
		// userId stays empty for anonymous viewers, and the check below then leaves it out of the
		// query entirely.
		String userId = "";
		User user = Config.getInstance().getUser(NewsCommentListActivity.this);
		if (user != null)
			userId = user.getUserId();
		try {
			// HashMap iteration order is unspecified, so the order of the query parameters can
			// vary between runs.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("contentid", contentId);
			if (userId != null && !TextUtils.isEmpty(userId)) {
				map.put("userId", userId);
			}
			map.put("ostype", "android");
			map.put("appversion",
					AppUtils.getVersionName(AppContext.getInstance()));

			StringBuilder sb = new StringBuilder();
			// Only values are URL-encoded, and every pair is followed by '&'; for example
			// contentid 12 becomes "contentid=12&".
			for (Map.Entry<String, String> entry : map.entrySet()) {
				sb.append(entry.getKey()).append('=')
						.append(URLEncoder.encode(entry.getValue(), "utf-8"))
						.append('&');
			}
			// This removes the trailing '&'. The map always holds at least three entries, so the
			// builder is never empty here.
			sb.deleteCharAt(sb.length() - 1);

			String url = "https://app.news.example/palm-http/comment/?" + sb.toString();

			/* 加载页面 */
			mWebView.loadUrl(url);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			e.printStackTrace();
		}
	}

	@Override
	protected void initView() {
		// The progress bar is set up before the WebView because the WebView's chrome client is
		// given mProgressBar.
		super.initView();
		initTitleBar();

		initProgressBar();
		initWebView();

		/* 评论默认隐藏，当收到h5回调后，再显示 */
		mReplyLayout = findViewById(R.id.news_reply);

		/* 回复对话框 */
		mReplyBox = (TextView) findViewById(R.id.reply_box);
		// This starts a new top-level comment. It needs a signed-in user and an article with a
		// content id.
		mReplyBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 评论内容 */
				User user = Config.getInstance().getUser(
						NewsCommentListActivity.this);
				if (user == null || mNewsDetail == null
						|| mNewsDetail.getContentId() == null) {
					T.showShort(
							NewsCommentListActivity.this,
							getResources().getString(R.string.retry_tip),
							2);
					return;
				}

				/* 评论内容 */
				NewsCommentVo comment = new NewsCommentVo();
				// Only the author and the article are set; the reply fields stay empty, so the
				// comment answers the article rather than another comment.
				comment.setCommentUserId(Integer.valueOf(user.getUserId()));
				comment.setCommentUserName(user.getNickName());
				comment.setContentId(mNewsDetail.getContentId());

				NewsReplyHelper helper = new NewsReplyHelper(
						NewsCommentListActivity.this, comment, mDefaultReply);
				helper.init();
				helper.setCallback(mReplyCallback);
			}
		});

		/* 隐藏图片评论按钮 */
		View imageBtn = findViewById(R.id.reply_img);
		imageBtn.setVisibility(View.GONE);

		/* 返回到原文 */
		mReplyTxt = (TextView) findViewById(R.id.reply_txt);
		// This button closes the screen, returning to the article that opened it.
		mReplyTxt.setText("原文");
		mReplyTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// mLoadSuccess must be reset before loadUrl, or onPageFinished would keep the content
		// hidden after a successful retry.
		setOnLoadDataErrorListener(new BaseCtrlActivity.OnLoadDataErrorListener() {

			@Override
			public void onError() {
				showContent(BaseCtrlActivity.BackGroundType.DEFAULT);
				mLoadSuccess = true;
				loadUrl();
			}
		});
	}

	/**
	 * 初始化进度条
	 */
	private void initProgressBar() {
		/* 进度条 */
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		// Progress runs from 0 to 100, the range WebChromeClient reports.
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);
	}

	/**
	 * 初始化Web视图
	 */
	private void initWebView() {
		/* 内容 */
		mWebView = (WebView) findViewById(R.id.webview);
		// JavaScript is needed both by the comment page and by the javascript: reload in
		// mReplyCallback.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setInitialScale(1);
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setScrollbarFadingEnabled(false);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setUseWideViewPort(true); // 支持屏幕
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setDefaultFontSize(15);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.setWebViewClient(new MyWebViewClient());

		// The chrome client drives mProgressBar while pages load.
		mWebView.setWebChromeClient(new UIHelper.WebChromeClientIndicator(
				NewsCommentListActivity.this, mWebView, mProgressBar, null));
	}

	@Override
	protected void initTitleBar() {
		/* 隐藏按钮 */
		findViewById(R.id.favorite_layout).setVisibility(View.GONE);
		findViewById(R.id.share).setVisibility(View.GONE);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		// The WebView is hidden, emptied and destroyed before the superclass teardown. Setting it
		// to null makes the delayed reload in mReplyCallback return early.
		if (mWebView != null) {
			mWebView.setVisibility(WebView.GONE);
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean ret = false;

			// Links ending in ".mp4" go to an external viewer through ACTION_VIEW, and true stops
			// the WebView loading them; every other URL returns false and loads in place.
			if (url.endsWith(".mp4")) {
				/* 视频 */
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				return true;
			}

			return ret;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The failed page is replaced with a blank one. onPageFinished then also fires for
			// about:blank, but the false flag keeps the content hidden.
			view.loadUrl("about:blank");
			mLoadSuccess = false;
			showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Content is revealed only when no error happened during this load.
			if (mLoadSuccess) {
				showContent(BaseCtrlActivity.BackGroundType.CONTENT);
			}
		}
	}
}
