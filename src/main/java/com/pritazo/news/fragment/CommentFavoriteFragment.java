/*
 * Shows a comment page in a WebView and opens the news item a user taps on it. newInstance stores
 * the URL in the arguments. onViewCreated reads it back, and initView then sets up the progress
 * bar and WebView, attaches a NewsCommentHelper whose callback handles content taps, and loads the
 * URL. The host activity must be a BaseCtrlActivity: the casts here throw otherwise, and that
 * activity's loading dialog tracks page progress. A background HandlerThread is started in
 * onCreate and quit in onDestroy.
 */
package com.pritazo.news.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.melrario.moment.vo.ContentDigestVo;

import com.squareup.leakcanary.RefWatcher;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.activity.BaseCtrlActivity;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.NewsCommentHelper;
import com.pritazo.news.support.utils.T;

public class CommentFavoriteFragment extends Fragment {

    private static final String TAG = "CommentFavoriteFragment";
    private static final String KEY_COMMENT_URL = "comment_url";
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String mCommentUrl;
    /**
     * Runs on the HandlerThread started in onCreate, not on the main thread; onDestroy clears it
     * and quits its looper.
     */
    protected Handler mAsyncHandler;

    /**
     * Passes the URL through the arguments Bundle rather than a field, so it survives the system
     * recreating the fragment.
     */
    public static CommentFavoriteFragment newInstance(String commentUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_COMMENT_URL, commentUrl);
        CommentFavoriteFragment fragment = new CommentFavoriteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each onCreate starts a new thread, and only onDestroy stops it.
        HandlerThread handlerThread = new HandlerThread("CommentFavoriteFragment");
        handlerThread.start();
        mAsyncHandler = new Handler(handlerThread.getLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mCommentUrl = args.getString(KEY_COMMENT_URL);
        }
        initView(view);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View parent) {
        initProgressBar(parent);
        initWebView(parent);
        BaseCtrlActivity activity = (BaseCtrlActivity) getActivity();
        // Without an activity, no helper is attached and the URL is not loaded.
        if (activity != null) {
            NewsCommentHelper.Callback callback = new NewsCommentHelper.Callback() {
                @Override
                public void onCommentReply(String contentId, String replyCommentId, String replyUserId, String replyUserName) {
                }

                @Override
                public void onCommentReplyByType(String contentId, String replyCommentId, String replyUserId,
                        String replyUserName, String replyCommentText, String commentType) {
                }

                @Override
                public void onCallReplyHidden(String isHidden) {
                }

                // Opens the tapped item; the ids arrive as strings and must parse as integers.
                @Override
                public void onCallContent(String contentId, String contentType, String specialType) {
                    BaseCtrlActivity activity = (BaseCtrlActivity) getActivity();
                    if (activity != null) {
                        // Rejects null or empty ids with a format-error toast before any parsing.
                        if (contentId == null || TextUtils.isEmpty(contentId) || contentType == null
                                || TextUtils.isEmpty(contentType)) {
                            T.showShort(activity, "数据格式异常", 2);
                            return;
                        }
                        // For example, contentId "123" and contentType "2" give a digest with id
                        // 123, type 2 and special type 0. A non-numeric value makes
                        // Integer.valueOf throw NumberFormatException, which lands in the catch
                        // and shows the same toast.
                        try {
                            ContentDigestVo digest = new ContentDigestVo();
                            digest.setContentType(Integer.valueOf(contentType));
                            digest.setSpecialType(0);
                            digest.setContentId(Integer.valueOf(contentId));
                            IntentSelector.openActivity(activity, digest, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
                        } catch (Exception e) {
                            e.printStackTrace();
                            T.showShort(activity, "数据格式异常", 2);
                        }
                    }
                }

                @Override
                public void onInitNews(String id, String type) {
                }
            };
            // The helper is built before loadUrl, so whatever it sets on the WebView is in place
            // when the page starts loading; the reference itself is not kept here.
            new NewsCommentHelper(activity, mWebView, callback);
            mWebView.loadUrl(mCommentUrl);
        }

    }

    private void initProgressBar(View parent) {
        mProgressBar = (ProgressBar) parent.findViewById(R.id.progress_bar);
        // The 0 to 100 range matches the progress values the WebView reports.
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
    }

    private void initWebView(View rootView) {
        mWebView = (WebView) rootView.findViewById(R.id.webview);

        mWebView.getSettings().setJavaScriptEnabled(true);

        // The scale is a percentage, so 1 starts fully zoomed out. Together with the wide viewport
        // and overview mode below, this opens the page fitted to the screen width.
        mWebView.setInitialScale(1);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);
        // 允许可伸缩变焦
        mWebView.getSettings().setSupportZoom(true);
        // 使用宽视口
        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setDefaultFontSize(15);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // 自适应屏幕
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // The chrome client drives the activity's loading dialog from page progress.
        mWebView.setWebChromeClient(new MyWebChromeClient());

    }

    @Override
    public void onPause() {
        super.onPause();
        L.i(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        L.i(TAG, "onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        L.i(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        L.i(TAG, "onStart");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.i(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAsyncHandler != null) {
            // Drops tasks still queued on the background looper so none run after the fragment is
            // destroyed, and ends the looper's thread.
            mAsyncHandler.removeCallbacksAndMessages(null);
            mAsyncHandler.getLooper().quit();
        }
        // LeakCanary's RefWatcher reports this fragment if it stays reachable after destruction.
        RefWatcher refWatcher = AppContext.getRefWatcher(getActivity());
        refWatcher.watch(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        L.i(TAG, "onDetach");
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            BaseCtrlActivity activity = (BaseCtrlActivity) getActivity();
            if (activity != null) {
                activity.showLoadingDlg("正在加载,请稍后...");
                if (100 == newProgress) {
                    activity.dismissLoadingDlg();
                }
            }

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

}
