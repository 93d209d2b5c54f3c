/*
 * Shows a channel's H5 page in a web view with a progress bar. The channel comes from the
 * arguments bundle when one is set, otherwise from the constructor. onCreateView then enables
 * JavaScript, attaches the UIHelper clients and loads the channel's link.
 */
package com.pritazo.news.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.pritazo.activity.R;
import com.pritazo.news.bean.NewsChannel;
import com.pritazo.news.support.utils.UIHelper;

/**
 * Page of an H5 channel (type 3): the channel's H5 link in a web view; links open in WebViewActivity.
 */
public class H5NewsFragment extends Fragment {

	private NewsChannel mChannel;

	public H5NewsFragment() {
	}

	/**
	 * When the system recreates the fragment it uses the no-argument constructor, so a channel
	 * passed here is lost then; only the arguments bundle survives.
	 */
	@SuppressLint("ValidFragment")
	public H5NewsFragment(NewsChannel channel) {
		mChannel = channel;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mChannel = (NewsChannel) bundle.getSerializable(BaseCtrlFragment.ARGUMENTS);
		}
		View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
		ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		// Matches the 0 to 100 range of page progress that a WebChromeClient reports.
		progressBar.setMax(100);
		WebView webView = (WebView) rootView.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(UIHelper.getWebViewClient(getActivity(), true));
		webView.setWebChromeClient(new UIHelper.WebChromeClientIndicator(getActivity(), webView, progressBar, null));
		// mChannel must have come from the arguments or the constructor; if it is still null, this
		// call throws.
		webView.loadUrl(mChannel.getH5Link());
		return rootView;
	}
}
