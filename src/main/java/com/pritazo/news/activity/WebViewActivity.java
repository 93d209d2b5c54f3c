/*
 * Shows a web page in a WebView for a service or news item passed in the launching Intent, with a
 * title bar, a progress bar, an overflow popup menu and a comment reply bar. onCreate builds the
 * views through initView, then initData reads the Intent, adjusts the title bar to the
 * activity_type extra, appends client parameters to moment URLs and calls loadUrl. Page callbacks
 * and the listeners given to WebViewUtils fill the shared mContent record (share URL, title,
 * content id) and mCommentId/mCommentType, which sharing and comment building read later. Back
 * navigation walks WebView history before closing, and every finish reports RESULT_OK.
 */
package com.pritazo.news.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDetailVo;
import cn.melrario.moment.vo.ServiceInfoVo;

import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.Interface.OnReceivedTitleListener;
import com.pritazo.news.bean.NewsCommentVo;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Config;
import com.pritazo.news.common.Constant;
import com.pritazo.news.support.utils.AppUtils;
import com.pritazo.news.support.utils.DensityUtils;
import com.pritazo.news.support.utils.ImageUrlUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.NewsCommentHelper;
import com.pritazo.news.support.utils.NewsReplyHelper;
import com.pritazo.news.support.utils.Options;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.support.utils.UIHelper;
import com.pritazo.news.support.utils.WebViewUtils;
import com.pritazo.news.support.utils.data.RequestManager;

public class WebViewActivity extends BaseNewsActivity implements OnReceivedTitleListener, OnClickListener {
	private static final String TAG = "WebViewActivity";
	private WebView mWebView;
	private String mUrl;
	private TextView mTitle;
	private String mType;
	private View mMore;
	private PopupWindow mPopWind;
	private ProgressBar mProgressBar;
	private ImageView mLogo;
	private ImageView collectView,closeView,shareView,refreshView;
	private String mCommentId;
	private String mCommentType;
	/**
	 * Read once when the activity object is constructed and appended as the appversion query
	 * parameter to moment URLs in initData.
	 */
	private String mAppVersion = AppUtils.getVersionName(AppContext.getInstance());
	/**
	 * True only when activity_type is activity_news_external_url and the is_news_link extra is
	 * true; onReceivedTitle then replaces the logo with the page title.
	 */
	private boolean mIsNewsLink = false;
	/**
	 * Receives a page's content id. It creates mContent from mUrl when neither this listener nor
	 * onReceivedTitle has done so yet; otherwise it only updates the id. Null or empty ids are
	 * ignored, and an id must be a decimal integer string because Integer.valueOf parses it.
	 */
	private WebViewUtils.ContentIdListener mContentListener = new WebViewUtils.ContentIdListener() {

		@Override
		public void onContentIdReceived(final String contentId) {
			if (mContent == null && contentId != null && !TextUtils.isEmpty(contentId)) {
				setContentId(contentId);
				mContent = new ContentDetailVo();
				mContent.setShareUrl(mUrl);
				mContent.setContentId(Integer.valueOf(contentId));
			} else {
				if (contentId != null && !TextUtils.isEmpty(contentId)) {
					setContentId(contentId);
					mContent.setContentId(Integer.valueOf(contentId));					
				}
			}
		}
	};

	private NewsCommentHelper.Callback mCommentHelperCallback = new NewsCommentHelper.Callback() {

		@Override
		public void onCommentReply(String contentId, String replyCommentId, String replyUserId, String replyUserName) {

		}

		@Override
		public void onCommentReplyByType(String contentId, String replyCommentId, String replyUserId,
				String replyUserName, String replyCommentText, String commentType) {
			// All six values must be non-null; any null shows the error toast and no reply box
			// opens.
			L.i("contentId:" + contentId + " replyCommentId:" + replyCommentId + " replyUserId:" + replyUserId
					+ " replyUserName:" + replyUserName + " replyCommentText:" + replyCommentText + " commentType"
					+ commentType);
			if (contentId == null || replyCommentId == null || replyUserId == null || replyUserName == null
					|| replyCommentText == null || commentType == null) {
				T.showShort(WebViewActivity.this, "数据异常", 2);
				return;
			}

			// Replying needs a logged-in user; without one the retry tip is shown.
			User user = Config.getInstance().getUser(WebViewActivity.this);
			if (user == null) {
				T.showShort(WebViewActivity.this, getResources().getString(R.string.retry_tip), 2);
				return;
			}
			// The reply record combines the current user as author with the replied-to comment;
			// the id strings must parse as integers.
			NewsCommentVo comment = new NewsCommentVo();
			comment.setCommentUserId(Integer.valueOf(user.getUserId()));
			comment.setCommentUserName(user.getUserName());
			comment.setContentId(Integer.valueOf(contentId));
			comment.setReplyCommentId(Integer.valueOf(replyCommentId));
			comment.setReplyUserId(Integer.valueOf(replyUserId));
			comment.setReplyUserName(replyUserName);
			comment.setReplyCommentText(replyCommentText);
			comment.setCommentType(commentType);

			// The reply UI uses the inherited mDefaultReply and mNewsReplyCallback and only starts
			// after init().
			NewsReplyHelper helper = new NewsReplyHelper(WebViewActivity.this, comment, mDefaultReply);
			helper.setCallback(mNewsReplyCallback);
			helper.init();
		}

		@Override
		public void onCallContent(String contentId, String contentType, String specialType) {

		}

		@Override
		public void onInitNews(String id, String type) {
			// Stored for buildNewsCommentVo, which returns null until both values are set here.
			WebViewActivity.this.mCommentId = id;
			WebViewActivity.this.mCommentType = type;
		}

		@Override
		public void onCallReplyHidden(final String isHidden) {
			// The view change is posted with runOnUiThread, so it runs on the main thread
			// whichever thread delivers the callback.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// "1" hides the reply bar, "0" shows it, and any other value leaves it
					// unchanged.
					if ("1".equals(isHidden)) {
						mReplyLayout.setVisibility(View.GONE);
					} else if ("0".equals(isHidden)) {
						mReplyLayout.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// initView must run before initData, because initData uses mMore, mTitle and the WebView
		// that initView sets up.
		initView();
		initData();
	}

	@Override
	protected void initData() {
		super.initData();
		String userId = "";
		User user = Config.getInstance().getUser(this);
		if (user != null) {
			userId = user.getUserId();
		}
		ServiceInfoVo info = (ServiceInfoVo) getIntent().getSerializableExtra("news_detail");
		mType = getIntent().getStringExtra("activity_type");
		// activity_share hides the more button and the logo and shows the title. External news
		// URLs show the more button only when is_news_link is set and show the area logo. Every
		// other type hides the more button.
		if(mType != null && mType.equals("activity_share")){
			mMore.setVisibility(View.GONE);
			mLogo.setVisibility(View.GONE);
			mTitle.setVisibility(View.VISIBLE);
		}else if(mType != null && mType.equals("activity_news_external_url")){
			mIsNewsLink = getIntent().getBooleanExtra("is_news_link",false);
			if(mIsNewsLink){
				mMore.setVisibility(View.VISIBLE);
			}else{
				mMore.setVisibility(View.GONE);
			}
			ImageView logo = (ImageView) findViewById(R.id.logo);
			logo.setVisibility(View.VISIBLE);
			String logoUrl = Config.getInstance().getAreaLogo();
			if (logoUrl != null && !TextUtils.isEmpty(logoUrl)) {
				// The logo URL is cut at ".png" and "_r.png" is appended after normalising; for
				// example "a/b.png" becomes "a/b" and then the normalised form of "a/b" followed
				// by "_r.png".
				int pngIndex = logoUrl.indexOf(".png");
				if (pngIndex != -1) {
					logoUrl = logoUrl.substring(0, pngIndex);
				}
				L.i(logoUrl);
				logoUrl = ImageUrlUtils.getValidImageUrl(logoUrl) + "_r.png";
				RequestManager.loadImage(logoUrl, RequestManager.getImageListener(logo, Options.getDefaultLogo(), Options.getDefaultLogo()));
			}
		}else{			
			mMore.setVisibility(View.GONE);
		}
		mUrl = info.getServiceUrl();
		boolean isMomentUrl = false;
		// Only URLs that start with one of the moment prefixes get client parameters, and the
		// first match ends the scan.
		for (int i = 0; i < Constant.VALID_MOMENT_URL_PREFIX.length; i++) {
			if (mUrl.startsWith(Constant.VALID_MOMENT_URL_PREFIX[i])) {
				isMomentUrl = true;
				break;
			}
		}
		if (isMomentUrl) {
			// The separator depends on whether a query already exists: a URL without "?" gets
			// "?ostype=android&userid=42&appversion=" plus mAppVersion for user 42, while one with
			// a query gets the same string starting with "&". The userid pair is left out when no
			// user is logged in.
			int index = mUrl.indexOf("?");
			if (-1 == index) {//无参数
				if(userId != null && !TextUtils.isEmpty(userId)){
					mUrl += "?ostype=android&userid=" + userId + "&appversion=" + mAppVersion;
				}else{
					mUrl += "?ostype=android&appversion=" + mAppVersion;					
				}
			} else {//已经有参数
				if(userId != null && !TextUtils.isEmpty(userId)){
					mUrl += "&ostype=android&userid=" + userId + "&appversion=" + mAppVersion;
				}else{
					mUrl += "&ostype=android&appversion=" + mAppVersion;					
				}
			}
			// Writes the extended URL back into the Intent's ServiceInfoVo so the object holds the
			// same URL that is loaded.
			info.setServiceUrl(mUrl);
		}
		mTitle.setText(info.getServiceName());

		loadUrl();
	}
	
	/**
	 * 动态显示关闭按钮
	 */
	@SuppressLint("NewApi")
	public void isShowView(){
		// The close button appears only when the WebView has history to go back through; the
		// collect button stays hidden in both cases.
		if(mWebView.canGoBack()){
			if(closeView != null){
				closeView.setVisibility(View.VISIBLE);
				collectView.setVisibility(View.GONE);
			}
		}else{
			if(closeView != null){
				closeView.setVisibility(View.GONE);
				collectView.setVisibility(View.GONE);
			}			
		}
	}
	private void loadUrl() {
		try {
			// Switches back to the content view before loading, so a retry after an error shows
			// the page again; any exception falls back to the error view.
			showContent(BackGroundType.CONTENT);
			mWebView.loadUrl(mUrl);
		} catch (Exception e) {
			e.printStackTrace();
			showContent(BackGroundType.DEFAULT_ERROR);
		}
	}

	protected void initView() {
		super.initView();
		// The error view's retry action reloads the starting mUrl.
		setOnLoadDataErrorListener(new OnLoadDataErrorListener() {

			@Override
			public void onError() {
				showContent(BackGroundType.CONTENT);			
				loadUrl();
			}
		});
		initTitleBar();
		initCommentView();
		initProgressBar();
		// initProgressBar must run before initWebView, because the chrome client receives
		// mProgressBar.
		initWebView();
	}

	protected void initCommentView() {
		super.initCommentView();
		findViewById(R.id.reply_btn).setVisibility(View.GONE);
	}

	private void initProgressBar() {
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.webview);
		WebViewUtils.initWebView(this, mWebView, mContentListener,
				mCommentHelperCallback);
		mWebView.setWebViewClient(new MyWebViewClient(this));
		mWebView.setWebChromeClient(new UIHelper.WebChromeClientIndicator(this, mWebView, mProgressBar, null));
	}

	protected void initTitleBar() {
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setVisibility(View.VISIBLE);
		mLogo = (ImageView) findViewById(R.id.logo);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				canFinish();
			}
		});
		mMore = findViewById(R.id.more);
		mMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popUpMenu();
			}
		});
		
		//h5界面更多菜单按钮
		collectView = (ImageView) findViewById(R.id.iv_collect);
		closeView = (ImageView) findViewById(R.id.iv_close);
		refreshView = (ImageView) findViewById(R.id.iv_refresh);
		shareView = (ImageView) findViewById(R.id.iv_share);
		// Close finishes at once, skipping the WebView history that the back button walks.
		closeView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		refreshView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reloads the page currently shown, unlike the popup refresh, which reloads the
				// starting mUrl.
				mWebView.reload();		
			}
		});
		collectView.setVisibility(View.GONE);
		shareView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				share();
			}
		});
	}

	public void canFinish() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected NewsCommentVo buildNewsCommentVo(User user) {
		NewsCommentVo commentVo = super.buildNewsCommentVo(user);
		if (mCommentId != null && !TextUtils.isEmpty(mCommentId)
				&& mCommentType != null && !TextUtils.isEmpty(mCommentType)) {
			commentVo.setContentId(Integer.valueOf(mCommentId));
			commentVo.setCommentType(mCommentType);
		} else {
			commentVo = null;
		}			
		return commentVo;
	}

	private void popUpMenu() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The menu sits just below the title bar: the top of the visible frame plus the title bar
		// height plus 3dp. With Gravity.RIGHT, xOffset is measured from the right edge.
		int yOffset = frame.top + (int) getResources().getDimension(R.dimen.title_bar_height) + DensityUtils.dp2px(this, 3);
		int xOffset = DensityUtils.dp2px(this, 5);
		View anchor = findViewById(R.id.title_bar);
		View popView = getLayoutInflater().inflate(R.layout.h5_more_menu, null);
		popView.findViewById(R.id.favorite).setVisibility(View.GONE);
		int width = DensityUtils.dp2px(this, 210);
		// A new focusable PopupWindow is built on every tap and kept in mPopWind so onClick can
		// dismiss it.
		mPopWind = new PopupWindow(popView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopWind.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mPopWind.setOutsideTouchable(true);// 设置了背景可点击外面消失
		mPopWind.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopWind.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, xOffset, yOffset);
		popView.findViewById(R.id.share).setOnClickListener(this);
		popView.findViewById(R.id.refresh).setOnClickListener(this);
		popView.findViewById(R.id.browser).setOnClickListener(this);
	}

	@Override
	public void onReceivedTitle(WebView webView, String title) {
		// Empty titles are ignored. Otherwise the title is stored in mContent, which is created
		// with mUrl as the share URL if the content-id listener has not made it yet.
		if (title != null && !TextUtils.isEmpty(title)) {
			L.i(TAG + ", onReceivedTitle:" + title);
			if(mContent == null){
				mContent = new ContentDetailVo();
				mContent.setShareUrl(mUrl);
				mContent.setTitle(title);
			}else{
				mContent.setTitle(title);
			}
			if(mType != null && mType.equals("activity_news_external_url") && mIsNewsLink){
				mTitle.setText(title);
				mLogo.setVisibility(View.GONE);
				mTitle.setVisibility(View.VISIBLE);
			}
		}
	}

	private class MyWebViewClient extends WebViewClient {

		private BaseCtrlActivity mActivity;

		public MyWebViewClient(BaseCtrlActivity activity) {
			mActivity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true for .mp4 links stops the WebView from navigating and nothing else
			// handles them; every other URL loads inside this WebView.
			if (url.endsWith(".mp4")) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
			// The error view is shown only while the activity is not finishing. The page is
			// swapped for about:blank, and onPageFinished also shows the error view for that blank
			// page.
			if (mActivity != null && !mActivity.isFinishing()) {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						view.loadUrl("about:blank");
						mActivity.showContent(BackGroundType.DEFAULT_ERROR);
					}
				});
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (url != null && url.equals("about:blank")) {
				if (mActivity != null && !mActivity.isFinishing()) {
					mActivity.showContent(BackGroundType.DEFAULT_ERROR);
				}
			}
			// getContentId in webview
			view.loadUrl("javascript:window.HtmlViewer.showHTML(" + "document.getElementsByTagName('title')[0].getAttribute('contentid'));");
			isShowView();
			
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The close button is hidden while a page loads; onPageFinished calls isShowView again
			// to restore it.
			isShowView();
			if(closeView != null){
				closeView.setVisibility(View.GONE);
			}
		}
		
	}
	@Override
	public void onClick(View view) {
		// Any menu item closes the popup first and clears the reference.
		if (null != mPopWind && mPopWind.isShowing()) {
			mPopWind.dismiss();
			mPopWind = null;
		}
		switch (view.getId()) {
		case R.id.share:
			// Sharing needs mContent, which exists only after the page has delivered a title or a
			// content id.
			if (mContent == null) {
				T.showShort(this, getResources().getString(R.string.retry_tip),
						2);
			} else {
				L.i("WebViewActivity, contentId:" + mContent.getContentId());
				share();
			}
			break;
			
		case R.id.refresh:
			if(mWebView != null && mReplyLayout != null){
				mReplyLayout.setVisibility(View.GONE);
				loadUrl();
			}
			break;
		
		case R.id.browser:
			try{
				// Opens the starting mUrl in another app. Failures such as no app handling the
				// Intent are caught and shown as the error toast.
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
				startActivity(it);
			}catch(Exception e){
				T.showShort(this, "数据异常", 2);
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onPause() {
		super.onPause();
		// WebView.onPause and onResume exist only from API 11, hence the version checks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (mWebView != null) {
				mWebView.onPause();
			}
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (mWebView != null) {
				mWebView.onResume();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			// The WebView is hidden, emptied and destroyed, then set to null so the null checks in
			// onPause, onResume and onClick skip it.
			mWebView.setVisibility(View.GONE);
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
	}

	@Override
	public void finish() {
		// Every way of closing, whether back, close or canFinish, reports RESULT_OK to the caller.
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The back key is always consumed: it goes back in page history first and closes
				// the activity only when there is none.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					this.finish();
				}
				return true;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
