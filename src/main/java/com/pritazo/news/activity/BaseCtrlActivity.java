/*
 * Base activity that keeps three views mutually exclusive: a default background, an error
 * background and the content layout. It also manages a single loading dialog. initView binds the
 * three views and passes taps on the error view to the registered OnLoadDataErrorListener, and
 * showContent then switches which one is visible. initData only warns when there is no network.
 */
package com.pritazo.news.activity;

import android.os.Bundle;
import android.view.View;

import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.AppManager;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.NetUtils;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.widget.dialog.LoadingDialog;

public class BaseCtrlActivity extends BaseFragmentActivity {
	@SuppressWarnings("unused")
	private static final String TAG = "BaseCtrlActivity";

	public enum BackGroundType {
		DEFAULT, DEFAULT_ERROR, CONTENT
	}

	public interface OnLoadDataErrorListener {
		void onError();
	}

	protected View mContentLayout;

	private View mDefaultBackground;

	private View mDefaultBackgroundError;

	private OnLoadDataErrorListener mOnErrorListener;

	private LoadingDialog mLoadingDlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// push to the task list
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Any exception is caught and printed, and views found before the failure stay bound. For
	 * example, a layout without default_background_error throws a NullPointerException at
	 * setOnClickListener, yet mContentLayout and mDefaultBackground are already set.
	 */
	protected void initView() {
		try {
			mContentLayout = findViewById(R.id.content_layout);
			mDefaultBackground = findViewById(R.id.default_background);
			mDefaultBackgroundError = findViewById(R.id.default_background_error);

			mDefaultBackgroundError.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnErrorListener != null)
						mOnErrorListener.onError();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each type shows one view and hides the other two; views that were not found are skipped. A
	 * null type throws NullPointerException at the switch statement.
	 */
	public void showContent(BackGroundType type) {
		int defaultType = -1, defaultErrorType = -1, contentType = -1;

		switch (type) {
		case DEFAULT:
			defaultType = View.VISIBLE;
			defaultErrorType = View.GONE;
			contentType = View.GONE;
			break;
		case DEFAULT_ERROR:
			defaultType = View.GONE;
			defaultErrorType = View.VISIBLE;
			contentType = View.GONE;
			break;
		case CONTENT:

			defaultType = View.GONE;
			defaultErrorType = View.GONE;
			contentType = View.VISIBLE;
			break;
		default:
			break;
		}

		try {
			if (mDefaultBackground != null)
				mDefaultBackground.setVisibility(defaultType);

			if (mDefaultBackgroundError != null)
				mDefaultBackgroundError.setVisibility(defaultErrorType);

			if (mContentLayout != null)
				mContentLayout.setVisibility(contentType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnLoadDataErrorListener(OnLoadDataErrorListener l) {
		mOnErrorListener = l;
	}

	/**
	 * Does nothing while the activity is finishing. If a dialog is already showing, only its text
	 * changes; otherwise a new dialog is created and shown.
	 */
	public void showLoadingDlg(String text) {
		if(!isFinishing()){
			if(mLoadingDlg != null && mLoadingDlg.isShowing()){
				mLoadingDlg.setLoadText(text);
			}else{
				dismissLoadingDlg();
				mLoadingDlg = new LoadingDialog(this);
				mLoadingDlg.setLoadText(text);
				mLoadingDlg.show();
	        }
	        
		}
	}

	/**
	 * Clears the reference after dismissing, so the next showLoadingDlg creates a new dialog.
	 */
	public void dismissLoadingDlg() {
		if(!isFinishing()){
			if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
				L.e("dismissLoadingDlg");
				mLoadingDlg.dismiss();
				mLoadingDlg = null;
			}
		}
		
	}

	/**
	 * Only shows a toast when offline and starts no request; subclasses override it to load data.
	 */
	protected void initData() {
		if (!NetUtils.isConnected(AppContext.getInstance())) {
			T.showShort(AppContext.getInstance(), getResources()
					.getString(R.string.network_error));
		} 
	}

	/**
	 * Unlike dismissLoadingDlg, this dismisses the dialog even while the activity is finishing,
	 * and whether or not it is showing.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (mLoadingDlg != null) {
			mLoadingDlg.dismiss();
			mLoadingDlg = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
