/*
 * Shows a row of share targets, sends each tap either to a share method or to closing the screen,
 * and reports share results as a short toast through IShareCallback. The layout is inflated from
 * the share library's R, while the button ids and the logo come from the app's R.
 */
package com.pritazo.news.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.talkweb.share.IShareCallback;
import com.talkweb.share.R;
import com.pritazo.news.support.utils.T;

public class ShareActivity extends BaseFragmentActivity implements View.OnClickListener, IShareCallback
{

	private static final String TAG = "ShareActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		initView();
	}
	
	private void initView()
	{
		findViewById(com.pritazo.activity.R.id.sina).setOnClickListener(this);
		findViewById(com.pritazo.activity.R.id.wechat).setOnClickListener(this);
		findViewById(com.pritazo.activity.R.id.friend).setOnClickListener(this);
		findViewById(com.pritazo.activity.R.id.qq).setOnClickListener(this);
		findViewById(com.pritazo.activity.R.id.cancel).setOnClickListener(this);	
	}
	
	@Override
	public void onClick(View v)
	{
		// The friend button goes through the same shareToWechat path as the wechat button, but
		// with isTimeLine set to true. Any id not matched here falls to default and does nothing.
		switch (v.getId()) {
			case com.pritazo.activity.R.id.cancel:
				finish();
				break;
			case com.pritazo.activity.R.id.sina:
				shareToSina();
				break;
			case com.pritazo.activity.R.id.wechat:
				shareToWechat(false);
				break;
			case com.pritazo.activity.R.id.friend:
				shareToWechat(true);
				break;
			default:
				break;
		}
	}
	
	private void shareToSina()
	{
	}

	private void shareToWechat(boolean isTimeLine)
	{
	}

	@Override
	public void onShareCallback(int code, String errMsg)
	{
		// Only code 0 counts as success. Any other code shows the failure text with errMsg
		// appended, and a null errMsg is appended as the text "null".
		if (code == 0){
			T.showShort(this, "分享成功", 1);
		}
		else
			T.showShort(this, "分享失败："+errMsg, 0);
	}
	
	private Bitmap getBitmap()
	{
		return BitmapFactory.decodeResource(getResources(), com.pritazo.activity.R.drawable.logo_v3);
	}
}
