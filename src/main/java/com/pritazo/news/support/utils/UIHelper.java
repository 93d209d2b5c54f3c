/*
 * Collects screen helpers for news content: opening image viewers, wiring JavaScript bridges and
 * link handling into WebViews, HTML head snippets, sizing ListViews to their content, a
 * progress-bar WebChromeClient, and status bar tinting. Web links and image taps from a page
 * become activity launches, through IntentSelector or a plain Intent. The two ListView helpers
 * measure every adapter item and write the sum into the list's layout params. The tint helpers
 * share one static SystemBarTintManager for the main screen, which stays until
 * settintManagerWithMainNull is called.
 */
package com.pritazo.news.support.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.melrario.moment.vo.ContentDetailVo;
import cn.melrario.moment.vo.ServiceInfoVo;

import com.pritazo.activity.R;
import com.pritazo.news.Interface.OnReceivedTitleListener;
import com.pritazo.news.activity.ImageDetailActivity;
import com.pritazo.news.activity.ImageNewsActivity;
import com.pritazo.news.activity.WebViewActivity;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.common.OnWebViewImageListener;
import com.pritazo.news.common.OnWebViewOnLoadListener;
import com.pritazo.news.widget.SystemBarTintManager;

public class UIHelper {
	// 显示全屏图片(弹窗方式)
	public static void showImageZoomDialog(Context context, String url) {
		// The URL travels under the extra key "news_detail", the same key showUrlRedirect uses for
		// a ServiceInfoVo.
		Intent intent = new Intent(context, ImageDetailActivity.class);
		intent.putExtra("news_detail", url);
		context.startActivity(intent);
	}
	
	// 查看新闻大图,只用于新闻类型中显示图片(全屏显示)
	public static void openImageNewsActivity(Activity context, String imageUrl, ContentDetailVo vo) {
		// If makeArguments returns null, no activity is opened.
		Bundle b = ImageNewsActivity.makeArguments(imageUrl, vo);
		if (b == null) {
			L.e("UIHelper.openImageNewsActivity invalid arguments");
		} else {
			IntentSelector.openActivity(context, ImageNewsActivity.class, b, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
		}
	}
	
	
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	public static void addOnLoadListener(WebView wv, OnWebViewOnLoadListener listener) {
		wv.getSettings().setJavaScriptEnabled(true);
		// JavaScript is enabled first because the bridge is only reachable from script; page code
		// finds the listener as the global mWebViewOnLoadListener.
		wv.addJavascriptInterface(listener, "mWebViewOnLoadListener");
	}
	
	/**
	 * Both addWebImageShow overloads register under mWebViewImageListener. This one opens taps in
	 * ImageNewsActivity together with the article, and the other opens them in ImageDetailActivity
	 * with only the URL.
	 */
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	public static void addWebImageShow(final Activity cxt, WebView wv, final ContentDetailVo content) {
		wv.getSettings().setJavaScriptEnabled(true);
		wv.addJavascriptInterface(new OnWebViewImageListener()
		{
			// @JavascriptInterface is what exposes onImageClick to page script on API 17 and
			// later; a null URL from the page is ignored.
			@Override
			@JavascriptInterface
			public void onImageClick(String bigImageUrl)
			{
				if(bigImageUrl != null) {
					openImageNewsActivity(cxt, bigImageUrl, content);
				}
			}
		}, "mWebViewImageListener");
	}
	
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	public static void addWebImageShow(final Activity cxt, WebView wv) {
		wv.getSettings().setJavaScriptEnabled(true);
		wv.addJavascriptInterface(new OnWebViewImageListener()
		{
			@Override
			@JavascriptInterface
			public void onImageClick(String bigImageUrl)
			{
				if(bigImageUrl != null) {
					showImageZoomDialog(cxt, bigImageUrl);
				}
			}
		}, "mWebViewImageListener");
	}
	
	/**
	 * Script tag pointing at pageOnLoad.js in the app assets, for insertion into generated HTML.
	 */
	public final static String onPageLoadJs = "<script type=\"text/javascript\" src=\"file:///android_asset/pageOnLoad.js\"></script>";

	/**
	 * Script tag loading resizeImage.js from the assets.
	 */
	public final static String resizeImageJs = "<script type=\"text/javascript\" src=\"file:///android_asset/resizeImage.js\"></script>";

	public final static String title_style = "<style>.title{font-size:20px; font-weight:bold;}</style>";
	
	/**
	 * Head snippet made of resizeImageJs plus title_style plus body, link and bold styles; img
	 * max-width:100% keeps images inside the page width.
	 */
	public final static String WEB_STYLE = resizeImageJs + title_style + " <style>body, html {font-size:18px;line-height:28px;letter-spacing:0.4px;font-weight:200;color:#464651;} p {color:#333;} a {color:#3E62A6;}  img{max-width:100%; margin:0 auto;}  .divstrong b{font-weight:bold; color:#000000; font-family:\"Droid Sans\",\"Droid Sans Fallback\",sans-serif,Arial Narrow,Arial,Courier New;} .divstrong strong{font-weight:bold; color:#000000; font-family:droid sans fallback,sans-serif,Arial Narrow, Arial,Courier New;} body{margin:0;padding:0;background-color:#f8f8f8;font-weight:100;font-family:\"Droid Sans\",\"Droid Sans Fallback\",Courier New,Arial Narrow,Arial;} </style> ";

	public final static String general_style=".general{}";
	
	/**
	 * Returning true stops the WebView from loading the link itself. Every clicked URL is instead
	 * opened in a new WebViewActivity, with isNewsLink passed on.
	 */
	public static WebViewClient getWebViewClient(final Activity act, final boolean isNewsLink) {
		return new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				UIHelper.showUrlRedirect(act, url, isNewsLink);
				return true;
			}
		};
	}
	
	public static void showUrlRedirect(final Activity context, String url,
			boolean isNewsLink) {
		// The URL is wrapped in a ServiceInfoVo with an empty name and sent with the activity type
		// "activity_news_external_url".
		ServiceInfoVo serviceInfo = new ServiceInfoVo();
		serviceInfo.setServiceUrl(url);
		serviceInfo.setServiceName("");

		Bundle bundle = new Bundle();
		bundle.putSerializable("news_detail", serviceInfo);
		bundle.putString("activity_type", "activity_news_external_url");
		bundle.putBoolean("is_news_link", isNewsLink);
		IntentSelector.openActivity(context, WebViewActivity.class, bundle, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
	}

	/**
	 * 使用系统浏览器打开网页
	 * @param url 网页地址
	 */
	public static void openBrowser(Context context, String url) {
		// A URI no installed app can view makes startActivity throw. That and any other failure
		// are caught, and a short type 2 toast (info icon) is shown instead.
		try {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
			T.showShort(context, "无法浏览此网页", 2);
		}
	}

	/**
	 * 动态设置ListView的高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, int marginBottom) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();

		// A null adapter leaves the height unchanged.
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0, size= listAdapter.getCount(); i < size; i++) { // listAdapter.getCount()返回数据项的数目
				// Each position gets a fresh item view (null convertView). measure(0, 0) makes
				// both specs UNSPECIFIED, so each item reports its natural height without a width
				// limit.
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

			}

			// The list must already have layout params, for example from its parent, since they
			// are modified in place.
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Example: 3 items of 100 px with a 2 px divider give 300 + 4, plus marginBottom. With
			// 0 items no divider is counted.
			params.height = totalHeight
					+ (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			params.height += marginBottom;
			listView.setLayoutParams(params);
		}
	}
	
	public static void setListViewHeightBasedOnChildren_UnspecificHeight(ListView mListView, int llbsize) {
    	// 获取ListView对应的Adapter  
        ListAdapter listAdapter = mListView.getAdapter();   
        // A null adapter, or 0 or 1 items, returns early and leaves the current height as it is.
        if (listAdapter == null || listAdapter.getCount() <= 1) {  
        	// 无数据或者仅一个数据时不调整高度
            return;  
        }  
  
        int totalHeight = 0;  
  
        // Items are measured at most as wide as the list's current width; before the list is laid
        // out, that width is 0.
        int width = View.MeasureSpec.makeMeasureSpec(mListView.getWidth(), View.MeasureSpec.AT_MOST);  
        // 计算item view 的宽度  
        
        totalHeight += mListView.getPaddingTop(); // 加上ListView的上下内边距
        totalHeight += mListView.getPaddingBottom();
  
        View listItem = null;  
        for (int i = 0, size = listAdapter.getCount(); i < size; i++) {  
            // The previous item view is passed back as convertView, so the adapter may reuse one
            // view for all measurements.
            listItem = listAdapter.getView(i, listItem, mListView);  
            // 设定item view 的宽高  
            listItem.measure(width, 0); 
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }  
  
        ViewGroup.LayoutParams params = mListView.getLayoutParams();  
        // Example: padding 8 + 8, four items of 50 px and a 1 px divider give 16 + 200 + 3 = 219
        // px.
        params.height = totalHeight + mListView.getDividerHeight() * (listAdapter.getCount() - 1);  
        
        mListView.setLayoutParams(params);   
        // 提醒重新布局  
        mListView.requestLayout();  
	}	
	
	/**
	 * Wraps an optional WebChromeClient: progress and titles go to the wrapped client while the
	 * activity is alive, and onProgressChanged also drives the progress bar.
	 */
	public static class WebChromeClientIndicator extends WebChromeClient {
		
		private Activity mActivity;
		
		private ProgressBar mProgressBar;
		
		private WebView mWebView;
		
		WebChromeClient mWebChromeClient;
		
		public WebChromeClientIndicator(Activity activity, WebView webView, ProgressBar progressBar, WebChromeClient webChromeClient) {
			mActivity = activity;
			mWebView = webView;
			mProgressBar = progressBar;
			mWebChromeClient = webChromeClient;
		}
		
		@Override
		public void onProgressChanged(WebView view, final int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Once the activity is null or finishing, neither the bar nor the wrapped client is
			// updated.
			if (mActivity != null && !mActivity.isFinishing()) {
				if (mWebChromeClient != null) {
					mWebChromeClient.onProgressChanged(view, newProgress);
				}
				
				// At 100 the bar is filled, faded from opaque to transparent over 500 ms, then
				// reset to 0 and hidden. Any lower value sets the progress and shows the bar. Both
				// paths go through runOnUiThread.
				if (100 == newProgress) {
					mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mProgressBar.setProgress(100);
							AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
							anim.setDuration(500);
							anim.setAnimationListener(new Animation.AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {
									
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									mProgressBar.clearAnimation();
									mProgressBar.setProgress(0);
									mProgressBar.setVisibility(View.GONE);
								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}
							});
							mProgressBar.startAnimation(anim);
						}
					});
				} else {
					mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mProgressBar.setProgress(newProgress);
							mProgressBar.setVisibility(View.VISIBLE);
						}
					});
				}
			}
		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			
			// Only a non-empty title reaches an activity that implements OnReceivedTitleListener,
			// and that path does not check isFinishing. The wrapped client below gets every title,
			// null or empty too, while the activity is alive.
			if (title != null && !TextUtils.isEmpty(title)) {
				if (mActivity != null && mActivity instanceof OnReceivedTitleListener) {
					((OnReceivedTitleListener)mActivity).onReceivedTitle(view, title);
				}
			}	

			if (mActivity != null && !mActivity.isFinishing() && mWebChromeClient != null) {
				mWebChromeClient.onReceivedTitle(view, title);
			}
		}
	}
	
	/**
	 * Shared across activities. Only initWindowByMainActivityWithFragment sets this field;
	 * settintManagerWithMainNull clears it.
	 */
	public static SystemBarTintManager tintManagerWithMain;
	// 状态栏显示颜色
	public static void initWindowByDrawble(Activity activity) {
		// On KitKat, a new tint manager colors the status bar with toolbar_color on each call. On
		// Lollipop and later the translucent flag is removed again, content is laid out behind the
		// status bar, and the system bar is set transparent with color 0. Below KitKat nothing
		// changes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(activity);
			tintManager.setStatusBarTintColor(activity.getResources().getColor(R.color.toolbar_color));
			tintManager.setStatusBarTintEnabled(true);
			
			 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        	 activity.getWindow().clearFlags(
	                     WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	             activity.getWindow().getDecorView().setSystemUiVisibility(
	                     View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	             
	             activity.getWindow().addFlags(
	                     WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	             activity.getWindow().setStatusBarColor(0);
	        	 
	         }
		}
	}
	
	public static void initWindowByMainActivityWithFragment(Activity activity, boolean isShow) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// An existing shared manager is reused even if it was built for another activity; only
			// its color and enabled state are updated.
			if (tintManagerWithMain != null) {
				tintManagerWithMain.setStatusBarTintColor(activity.getResources().getColor(R.color.toolbar_color));
				tintManagerWithMain.setStatusBarTintEnabled(isShow);
			} else {
				tintManagerWithMain = new SystemBarTintManager(activity);
				tintManagerWithMain.setStatusBarTintColor(activity.getResources().getColor(R.color.toolbar_color));
				tintManagerWithMain.setStatusBarTintEnabled(isShow);
			}
			
			 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				 activity.getWindow().clearFlags(
	                     WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	             activity.getWindow().getDecorView().setSystemUiVisibility(
	                     View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	             activity.getWindow().addFlags(
	                     WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	             activity.getWindow().setStatusBarColor(0);
	         }
		}
	}
	
	/**
	 * The next initWindowByMainActivityWithFragment call then builds a new manager for the
	 * activity it is given.
	 */
	public static void settintManagerWithMainNull() {
		tintManagerWithMain = null;
	}
}
