package com.pritazo.news.lecloud;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.letv.controller.LetvPlayerController;
import com.letv.skin.v4.V4PlaySkin;

/**
 * Plays one LeCloud video (the bundle made by LetvParamsUtils) inside a player skin. init may be
 * called again after stopAndRelease and onDestroy to play in another skin.
 */
public class LetvSimplePlayBoard {

	public interface VodStatusCallback {
		void onPlayComplete();
	}

	private LetvPlayerController mController;
	private V4PlaySkin mSkin;
	/** Held for the end of an on-demand video; this board never calls it. */
	private VodStatusCallback mVodStatusCallback;

	public void setVodStatusCallback(VodStatusCallback callback) {
		mVodStatusCallback = callback;
	}

	/**
	 * skinType: 2000 for a skin inside a list row, 2001 for the full-screen player.
	 */
	public void init(Activity activity, Bundle bundle, V4PlaySkin skin, int skinType) {
		mSkin = skin;
		mController = new LetvPlayerController(bundle);
		mSkin.registerController(mController);
	}

	public V4PlaySkin getSkin() {
		return mSkin;
	}

	public void onResume() {
		if (mController != null) {
			mController.start();
		}
	}

	public void onPause() {
		if (mController != null) {
			mController.pause();
		}
	}

	public void stopAndRelease() {
		if (mController != null) {
			mController.stop();
			if (mSkin != null) {
				mSkin.registerController(null);
			}
			mController = null;
		}
	}

	public void onDestroy() {
		stopAndRelease();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (mSkin != null) {
			mSkin.changeLayoutParams();
		}
	}
}
