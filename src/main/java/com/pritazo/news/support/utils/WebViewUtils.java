/*
 * Sets up a WebView to show pages and reads a content id back from each loaded page. initWebView
 * applies the settings, registers HtmlViewerInterface under the script name "HtmlViewer", picks a
 * layer type from the login state and installs MyWebViewClient. After every page load, that client
 * runs a script that reads the contentid attribute of the first title element and calls showHTML.
 * showHTML hands any non-empty value to the ContentIdListener. Load errors swap in a blank page
 * and show the activity's error background.
 */
package com.pritazo.news.support.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritazo.news.AppContext;
import com.pritazo.news.activity.BaseCtrlActivity;
import com.pritazo.news.activity.BaseCtrlActivity.BackGroundType;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Config;

public class WebViewUtils {
	
	// Javascript接口
	static class HtmlViewerInterface {
		
		/**
		 * May be null, in which case showHTML drops the id.
		 */
		ContentIdListener mListener;
		HtmlViewerInterface(ContentIdListener listener) {
			mListener = listener;
		}
	    // 加上JavascriptInterface注解之后此方式才可供调用
	    @SuppressLint("SetJavaScriptEnabled")
		@JavascriptInterface
	    public void showHTML(String contentId) {
	    	if (contentId != null && !TextUtils.isEmpty(contentId)) {
	    		if (mListener != null) {
	    			mListener.onContentIdReceived(contentId);
				}
	    	}
	    }
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public static void initWebView(BaseCtrlActivity activity, WebView webView, ContentIdListener listener, NewsCommentHelper.Callback callback) {
		if (webView != null) {
        	WebSettings webSettings = webView.getSettings();
            // 设置WebView属性，能够执行Javascript脚本
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			// Content access and setLayerType need API 11 or later, hence the version checks.
			if (Build.VERSION.SDK_INT >= 11)
				webSettings.setAllowContentAccess(false);
			webSettings.setAllowFileAccess(false);
			webSettings.setSaveFormData(false);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setAllowFileAccess(true); // 设置可以访问文件
			webSettings.setDatabaseEnabled(true);
			webSettings.setSupportZoom(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setPluginState(PluginState.ON);
			webSettings.setDefaultFontSize(15);
			// 自适应屏幕
			webSettings.setLoadWithOverviewMode(true);

			webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);

			// 启用 Web 页面的 DOM 存储，默认不启用
			webSettings.setDomStorageEnabled(true);
            
            webView.requestFocus();
        	webView.requestFocusFromTouch();
			webView.setInitialScale(1);
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setScrollbarFadingEnabled(false);

			// Each setup starts with no back history and an emptied cache, disk files included.
			webView.clearHistory();
			webView.clearCache(true);

			// 注册供js调用的接口，名称需与页面脚本中的 window.HtmlViewer 一致
			webView.addJavascriptInterface(new HtmlViewerInterface(listener), "HtmlViewer");
            // 根据登录状态设置WebView的图层类型
            User user = Config.getInstance().getUser(AppContext.getInstance());
			// Logged out gives a software layer. Logged in gives hardware on API 19 and up and
			// software on 11 to 18. Below 11 the layer type is left unchanged.
			if (user == null || user.getUserId() == null) {
				if (Build.VERSION.SDK_INT >= 11)
					webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			} else {
				if (Build.VERSION.SDK_INT >= 11) {
					if (Build.VERSION.SDK_INT >= 19) {
						webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
					} else {
						webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					}
				}
			}
			new ActivitiesHelper(activity, webView, "activity_share", callback);
            webView.setWebViewClient(new MyWebViewClient(activity));
		}
	}
	
	 // Web视图
    private static class MyWebViewClient extends WebViewClient {
    	
    	private BaseCtrlActivity mActivity;
    	
    	public MyWebViewClient(BaseCtrlActivity activity) {
			mActivity = activity;
		}
    	
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 如果待打开的URL是视频，则返回true,不然由webView来处理
        	if (url.endsWith(".mp4")) {
        		return true;
        	} else {
        		return false;
        	}
        }
        
        @Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

            if (mActivity != null && !mActivity.isFinishing()) {
            	final WebView webView = view;
            	// Switches to the UI thread before touching views.
            	mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// 页面加载出错时，加载空白页并显示错误背景
						webView.loadUrl("about:blank");
    					mActivity.showContent(BackGroundType.DEFAULT_ERROR);
					}
				});
            }
            
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
        
        @Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (url != null) {
       			if (url.equals("about:blank")) {
       				if (mActivity != null && !mActivity.isFinishing()) {
       					mActivity.showContent(BackGroundType.DEFAULT_ERROR);
					}
	       		}
			}

			// 页面加载完毕后，通过js取出title中的contentid
			view.loadUrl("javascript:window.HtmlViewer.showHTML(document.getElementsByTagName('title')[0].getAttribute('contentid'));");
		}
        
    }
    
    /**
     * Receives the content id read from the loaded page, possibly on a thread other than the UI
     * thread.
     */
    public interface ContentIdListener {
		public void onContentIdReceived(String contentId);
	}


}
