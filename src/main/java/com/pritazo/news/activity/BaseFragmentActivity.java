/*
 * Base activity that runs remote services off the main thread and delivers their results on it.
 * invokeRemoteInterface gives each service mHandler and starts it on a new thread. handleMessage
 * passes msg.what and msg.obj to the single registered RemoteCallback, so a callback must be set
 * before any result arrives. The class also registers with AppManager, reports the lifecycle to
 * MobclickAgent, and plays a slide transition on finish.
 */
package com.pritazo.news.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.pritazo.activity.R;
import com.pritazo.news.AppManager;
import com.pritazo.news.net.BaseRemoteInterface;

public class BaseFragmentActivity extends FragmentActivity {

	public interface RemoteCallback {
		/**
		 * 
		 * @param cmd 命令号
		 */
		void onRemoteCallback(int cmd, BaseRemoteInterface interfaceBase);
	};

	/**
	 * Messages that arrive after the activity starts finishing are dropped. msg.obj is cast to
	 * BaseRemoteInterface.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (BaseFragmentActivity.this.isFinishing()){
				return;
			}
				BaseRemoteInterface mInterfaceBase = (BaseRemoteInterface) msg.obj;

			mCallback.onRemoteCallback(msg.what, mInterfaceBase);
		}
	};

	/**
	 * Holds one callback at a time; each setOnRemoteCallBack call replaces the previous one.
	 */
	private RemoteCallback mCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		if(mHandler!=null){
			// Passing null removes every pending message and runnable, including delayed posts.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
		
		AppManager.getAppManager().finishActivity(this);
	}

	public void setOnRemoteCallBack(RemoteCallback callback) {
		mCallback = callback;
	}

	/**
	 * 启动一个线程调用
	 */
	public void invokeRemoteInterface(BaseRemoteInterface mInterfaceBase) {
		mInterfaceBase.setHandler(mHandler);
		// Each call starts a new thread.
		new Thread(mInterfaceBase).start();
	}
	
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * If either animation id is 0, the finish happens without a transition override.
	 */
	public void finish(int anim_in, int anim_out) {
		if (!this.isFinishing()) {
			super.finish();

			if (0 != anim_in && 0 != anim_out)
				overridePendingTransition(anim_in, anim_out);
		}
	}
	
	public void finish() {
		if (!this.isFinishing()) {
			super.finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}

}
