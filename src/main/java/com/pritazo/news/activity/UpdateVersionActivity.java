/*
 * Presents an available app update read from the "vu" intent extra, showing the new version name
 * and the release notes. The update button hands the file's URL to the system DownloadManager.
 * Either button closes the screen, and the queued download keeps running in the system service
 * after this activity finishes.
 */
package com.pritazo.news.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.melrario.moment.vo.AppInfoVo;

import com.pritazo.activity.R;

public class UpdateVersionActivity extends Activity implements View.OnClickListener {

	private TextView mTvVersionTitle;
	private Button mLaterButton;
	private Button mUpdateButton;
	private TextView mTvMessage;
	private AppInfoVo mVersionUpdate;
	private NotificationManager mNotifyMgr;
	private Notification mNotify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_notification);
		// The extra must be present and hold an AppInfoVo, since init dereferences it at once.
		mVersionUpdate = (AppInfoVo) getIntent().getSerializableExtra("vu");
		// init must follow setContentView, because it looks up views in that layout, and must
		// precede the listener setup, which uses the buttons it assigns.
		init();
		mUpdateButton.setOnClickListener(this);
		mLaterButton.setOnClickListener(this);
	}

	public void init() {
		mUpdateButton = (Button) findViewById(R.id.btupdate);
		mLaterButton = (Button) findViewById(R.id.yihouzais);
		mTvVersionTitle = (TextView) findViewById(R.id.tv_version_title);
		mTvVersionTitle.setText("发现新版本V" + mVersionUpdate.getVersionName());
		mTvMessage = (TextView) findViewById(R.id.tv_update_message);
		mTvMessage.setText(mVersionUpdate.getMemo());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btupdate:
			downloadLatestVersion(mVersionUpdate);
			break;
		case R.id.yihouzais:
			finish();
			break;
		}
		// Runs for every click, so the screen also closes once the download has been queued.
		finish();
	}

	private void downloadLatestVersion(AppInfoVo versionInfo) {
		Uri uri = Uri.parse(versionInfo.getPath());
		// The saved file is named after the URL's last path segment: a path ending in
		// /files/app.apk is saved as app.apk in the public Downloads folder.
		String fileName = uri.getLastPathSegment();
		DownloadManager dlm = getDownloadManager(this);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// The download notification's title joins the app name and the version name, and the
		// release notes become its description.
		request.setTitle(getString(R.string.app_name) + " " + versionInfo.getVersionName());
		request.setDescription(versionInfo.getMemo());
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		// Lets the media scanner index the finished file before the request is queued.
		request.allowScanningByMediaScanner();
		dlm.enqueue(request);
	}

	/**
	 * Fetches the system download service through the given context.
	 */
	private static DownloadManager getDownloadManager(Context context) {
		return (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
	}
}
