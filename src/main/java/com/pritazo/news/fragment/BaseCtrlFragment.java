/*
 * Supplies a base Fragment that runs remote calls off the main thread and switches among a
 * placeholder, an error view and the content. A caller registers a RemoteCallback, then passes a
 * BaseRemoteInterface to invokeRemoteInterface. The result Message comes back through mHandler,
 * which forwards msg.what and the remote object to the callback while the host activity is alive.
 * initView must run before showContent, because showContent uses the views that initView looks up.
 */
package com.pritazo.news.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.squareup.leakcanary.RefWatcher;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.activity.BaseCtrlActivity;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.widget.dialog.LoadingDialog;

import java.lang.reflect.Field;

public class BaseCtrlFragment extends Fragment {
    private static final String TAG = "BaseCtrlFragment";
    public static final String ARGUMENTS = "arguments";

    private View mDefaultBackground;
    private View mDefaultBackgroundError;
    protected View mContentLayout;
    private LoadingDialog mLoadingDlg;
    /**
     * Must be set with setOnRemoteCallBack before any remote result arrives, because handleMessage
     * calls it without a null check.
     */
    private RemoteCallback mCallback;
    private OnLoadDataErrorListener mOnErrorListener;

    protected boolean mIsVisible = false;

    public void setOnRemoteCallBack(RemoteCallback callback) {
        mCallback = callback;
    }

    /**
     * Starts a new thread for each call. The remote gets mHandler, which was built with the
     * no-argument constructor, so it posts back to the looper of the thread that constructed this
     * fragment, normally the main thread.
     */
    public void invokeRemoteInterface(BaseRemoteInterface remote) {
        remote.setHandler(mHandler);
        Thread thread = new Thread(remote);
        thread.start();
    }

    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Activity parent = getActivity();
            // Results that arrive after the activity is gone or finishing are dropped; msg.obj
            // must be the BaseRemoteInterface that ran.
            if (parent != null && !parent.isFinishing()) {
                BaseRemoteInterface mInterfaceBase = (BaseRemoteInterface) msg.obj;
                mCallback.onRemoteCallback(msg.what, mInterfaceBase);
            }
        }
    };

    protected void initView(View rootView) {
        // If default_background_error is missing, setting its listener throws and the exception is
        // only printed, so no retry handler is attached.
        try {
            mDefaultBackground = rootView.findViewById(R.id.default_background);
            mDefaultBackgroundError = rootView.findViewById(R.id.default_background_error);
            mContentLayout = rootView.findViewById(R.id.content_layout);
            mDefaultBackgroundError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the support Fragment's private child manager after detach, so a later attach does
        // not reuse the old one; if the field is renamed or hidden, every detach throws.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        L.i(TAG, "onStop");
        // The dialog is created on the activity, so it is dismissed and dropped whenever the
        // fragment stops; the next showLoadingDlg makes a new one.
        if (mLoadingDlg != null) {
            mLoadingDlg.dismiss();
            mLoadingDlg = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        L.i(TAG, "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // LeakCanary's RefWatcher reports this fragment if it is still reachable after a garbage
        // collection.
        RefWatcher refWatcher = AppContext.getRefWatcher(getActivity());
        refWatcher.watch(this);
    }

    /**
     * Shows exactly one of the three views. For example, DEFAULT_ERROR makes the error view
     * VISIBLE and sets the placeholder and content to GONE.
     */
    protected void showContent(BaseCtrlActivity.BackGroundType type) {
        int defaultVisibility = -1;
        int defaultErrorVisibility = -1;
        int contentVisibility = -1;
        switch (type) {
            case DEFAULT:
                defaultVisibility = View.VISIBLE;
                defaultErrorVisibility = View.GONE;
                contentVisibility = View.GONE;
                break;
            case DEFAULT_ERROR:
                defaultVisibility = View.GONE;
                defaultErrorVisibility = View.VISIBLE;
                contentVisibility = View.GONE;
                break;
            case CONTENT:
                defaultVisibility = View.GONE;
                defaultErrorVisibility = View.GONE;
                contentVisibility = View.VISIBLE;
                break;

            default:
                break;

        }
        mDefaultBackground.setVisibility(defaultVisibility);
        mDefaultBackgroundError.setVisibility(defaultErrorVisibility);
        mContentLayout.setVisibility(contentVisibility);
    }

    // 定义接口回调
    public interface RemoteCallback {
        public void onRemoteCallback(int id, BaseRemoteInterface remote);
    }

    public void setOnLoadDataErrorListener(OnLoadDataErrorListener listener) {
        mOnErrorListener = listener;
    }

    /**
     * 加载数据出错时的回调接口
     */
    public interface OnLoadDataErrorListener {
        public void onError();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads back the hint that super just stored, then runs the matching hook. This can happen
        // before the view exists, so overrides must not assume initView has run.
        if (this.getUserVisibleHint()) {
            mIsVisible = true;
            onVisible();
        } else {
            mIsVisible = false;
            onInvisible();
        }
    }

    public void onVisible() {

    }

    public void onInvisible() {

    }

    protected boolean getIsVisible() {
        return mIsVisible;
    }

    /**
     * Does nothing when the activity is missing or finishing. If a dialog is already showing, only
     * its text is replaced; otherwise a new dialog is created and shown.
     */
    public void showLoadingDlg(String msg) {
        Activity parent = getActivity();
        if (parent != null && !parent.isFinishing()) {
            if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
                mLoadingDlg.setLoadText(msg);
            } else {
                dismissLoadingDlg();
                mLoadingDlg = new LoadingDialog(parent);
                mLoadingDlg.setLoadText(msg);
                mLoadingDlg.show();
            }
        }
    }

    public void dismissLoadingDlg() {
        Activity parent = getActivity();
        if (parent != null && !parent.isFinishing()) {
            if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
                L.e("dismissLoadingDlg");
                mLoadingDlg.dismiss();
                mLoadingDlg = null;
            }
        }
    }

}
