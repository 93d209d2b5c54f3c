/*
 * Collects a name, mobile number, message text and up to five picked images, then uploads each
 * image and sends the mail with the returned image URLs. The grid shows one thumbnail per entry of
 * images, followed by an add cell while fewer than MAX_SIZE are picked. Tapping that cell opens
 * ImageSelectorActivity with the current paths, and its result rebuilds images and mList together.
 * Pressing share validates the fields and starts one upload per image; mRemoteCallback collects
 * URLs until their count equals images.size(), and then setDataToService sends the MailBoxService
 * request. images, mList, imageUrls and isUpdateOk are shared between these steps.
 */
package com.pritazo.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pritazo.activity.R;
import com.pritazo.news.Imageselector.model.LocalMedia;
import com.pritazo.news.Imageselector.view.ImageSelectorActivity;
import com.pritazo.news.Interface.DeleteImageforGridView;
import com.pritazo.news.adapter.TzemailImageAdapter;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Config;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.MailBoxService;
import com.pritazo.news.net.api.UploadFileService;
import com.pritazo.news.net.result.FileUploadResult;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.support.utils.UIHelper;
import com.pritazo.news.support.utils.UserInfoUtils;
import com.pritazo.news.support.utils.data.ImageUtils;
import com.pritazo.news.widget.CategoryGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TZEmailBoxActivity extends BaseNewsActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, DeleteImageforGridView {
	private static final String TAG = "tzemailboxActivity";
	private CategoryGridView tzemail_gridview;
	/**
	 * True when the grid is full and has no add cell; onItemClick and deleteimage read it to tell
	 * whether the last cell is an image or the add cell.
	 */
	public boolean AddButtonNotShow = false;
	public final int MAX_SIZE = 5;
	/**
	 * Grid data: thumbnails in the same order as images, plus mAddbitmap at the end while the add
	 * cell is shown, so the thumbnail at index i belongs to images.get(i).
	 */
	private List<Bitmap> mList = new ArrayList<Bitmap>();
	private TzemailImageAdapter mAdapter;
	private TextView tvName, tvTelephone, tvContent, tvShare;
	private Bitmap mAddbitmap;
	/**
	 * Local paths of the picked images, also handed back to the selector so it opens with them
	 * preselected.
	 */
	ArrayList<String> images = new ArrayList<String>();
	/**
	 * Upload URLs collected from successful UPLOAD_FILE replies for the current submit.
	 */
	List<String> imageUrls = new ArrayList<String>();
	Boolean isUpdateOk = true;
	private User mUser;
	String name = "", phone = "", content = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		/* 设置内容试图 */
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tzemailbox);
		// Loaded before initView because addImageList adds this bitmap as the first grid cell.
		mAddbitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.btn_update_photo);
		UIHelper.initWindowByDrawble(this);
		try {
			initView();
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		TextView commit = (TextView) findViewById(R.id.share);
		commit.setVisibility(View.VISIBLE);
		commit.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText("厅长信箱");
	}

	@Override
	protected void initView() {
		initTitleBar();
		addImageList();
		tvName = (TextView) findViewById(R.id.tzemail_name);
		tvTelephone = (TextView) findViewById(R.id.tzemail_phone);
		tvContent = (TextView) findViewById(R.id.tzemail_content);
		tvShare = (TextView) findViewById(R.id.share);
		tvShare.setOnClickListener(this);

		tzemail_gridview = (CategoryGridView) findViewById(R.id.tzemail_gridview);
		tzemail_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new TzemailImageAdapter(this, mList, this);
		tzemail_gridview.setAdapter(mAdapter);
		tzemail_gridview.setOnItemClickListener(this);
	}

	/**
	 * Appends the add cell only while below MAX_SIZE, so with five thumbnails it adds nothing.
	 */
	private void addImageList() {
		if (mList.size() < MAX_SIZE)
			mList.add(mAddbitmap);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// When shown, the add cell is the last position, so only that position opens the selector;
		// taps on thumbnails do nothing here.
		if (position == mList.size() - 1 && AddButtonNotShow == false) {
			List<LocalMedia> localMedias = new ArrayList<LocalMedia>();
			if (images != null && images.size() > 0) {
				int size = images.size();
				for (int i = 0; i < size; i++) {
					LocalMedia media = new LocalMedia();
					media.setPath(images.get(i));
					localMedias.add(media);
				}
			}

			// Allows up to MAX_SIZE picks in mode 1 with camera and preview on and crop off,
			// passing the current paths back as LocalMedia.
			start(MAX_SIZE, 1, true, true, false,
					localMedias);
		}
	}

	public void start(int MaxSelectNum, int SelectMode, boolean showCamera,
			boolean enablePreview, boolean enableCrop,
			List<LocalMedia> listImages) {
		Intent intent = new Intent(TZEmailBoxActivity.this,
				ImageSelectorActivity.class);
		intent.putExtra("MaxSelectNum", MaxSelectNum);
		intent.putExtra("SelectMode", SelectMode);
		intent.putExtra("ShowCamera", showCamera);
		intent.putExtra("EnablePreview", enablePreview);
		intent.putExtra("EnableCrop", enableCrop);
		intent.putExtra("SelectedImages", (Serializable) listImages);
		// 66 is the request code that onActivityResult checks.
		startActivityForResult(intent, 66);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 101 and RESULT_OK are the only result codes acted on, and both carry the paths under
		// outputList.
		if (resultCode == 101
				&& requestCode == 66) {
			ArrayList<String> imgPaths = (ArrayList<String>) data
					.getSerializableExtra("outputList");
			updateImageList(101, imgPaths);
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == 66) {
			ArrayList<String> imgPaths = (ArrayList<String>) data
					.getSerializableExtra("outputList");
			updateImageList(Activity.RESULT_OK, imgPaths);
		}
	}

	/**
	 * 101 appends only the first returned path to the selection, and any other value replaces the
	 * whole selection.
	 */
	private void updateImageList(int resultCode, ArrayList<String> imgPaths) {
		if (resultCode == 101) {
			images.add(imgPaths.get(0));

		} else {
			images.clear();
			images.addAll(imgPaths);
		}
		// Rebuilds the thumbnails from scratch: for example 3 paths give three 180x180 thumbnails
		// plus the add cell, 4 cells and flag false, while 5 paths give 5 cells and flag true.
		mList.clear();
		if (images.size() != 0) {
			for (int i = 0; i < images.size(); i++) {
				Bitmap bitmap = ImageUtils.getImageThumbnail(images.get(i), 180, 180);
				mList.add(bitmap);
			}

			if (mList.size() < MAX_SIZE) {
				addImageList();
				AddButtonNotShow = false;
				mAdapter.IsAddButton(AddButtonNotShow);
			} else {
				AddButtonNotShow = true;
				mAdapter.IsAddButton(AddButtonNotShow);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			// An empty selection leaves the add cell alone.
			addImageList();
			AddButtonNotShow = false;
			mAdapter.IsAddButton(AddButtonNotShow);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void deleteimage(int position) {
		// One position indexes both lists because thumbnails always precede the add cell.
		mList.remove(position);
		images.remove(position);
		// Only a full grid lacks the add cell, so removing one of five leaves four and brings the
		// add cell back; when the flag is false the add cell is already last and stays there.
		if (AddButtonNotShow == true) {
			if (mList.size() < MAX_SIZE) {
				addImageList();
				AddButtonNotShow = false;
				mAdapter.IsAddButton(AddButtonNotShow);
			} else {
				AddButtonNotShow = true;
				mAdapter.IsAddButton(AddButtonNotShow);
			}
		}
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			CommitImage(images);
			break;
		default:
			break;
		}

	}

	public void CommitImage(ArrayList<String> images) {
		name = tvName.getText().toString();
		phone = tvTelephone.getText().toString();
		content = tvContent.getText().toString();
		// Checks run in the order name, phone, content, and only the first failing one is
		// reported.
		if (name == null || name.equals("")) {
			T.showShort(this, "请输入姓名", 2);
		} else if (phone == null || phone.equals("")
				|| !UserInfoUtils.isMobileNO(phone)) {
			T.show(this, "请输入正确的手机号码", 1000, 2);
		} else if (content == null || content.equals("")) {
			T.showShort(this, "请输入您的意见", 2);
		} else {
			isUpdateOk = true;
			// Cleared so URLs from an earlier attempt are not counted toward this submit's image
			// count.
			imageUrls.clear();
			if (images.size() > 0) {
				for (int i = 0; i < images.size(); i++) {
					if (isUpdateOk) {
						HashMap<String, String> param = new HashMap<String, String>();
						// One upload request per path; every request shares mRemoteCallback and
						// the same loading dialog text.
						UploadFileService mService = new UploadFileService(
								images.get(i), param);
						setOnRemoteCallBack(mRemoteCallback);
						invokeRemoteInterface(mService);
						showLoadingDlg("正在提交,请稍后...");
					}
				}
			} else {
				// Without images the mail is sent directly, with no URL array.
				setDataToService();
			}
		}
	}

	/**
	 * NetCommand.UPLOAD_FILE is the reply to an image upload and NetCommand.GET_HOT_MAILBOX is
	 * the reply to the mail submission. Both requests share this callback.
	 */
	private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {
		@Override
		public void onRemoteCallback(int cmd,
				BaseRemoteInterface mInterfaceBase) {
			switch (cmd) {
			case NetCommand.UPLOAD_FILE:
				UploadFileService mUploadFileInter = (UploadFileService) mInterfaceBase;
				if (mUploadFileInter.isOperationSuccess()) {
					FileUploadResult result = mUploadFileInter.getResult();
					if (result == null) {
						dismissLoadingDlg();
						isUpdateOk = false;
					} else if (!result.getResult()) {
						dismissLoadingDlg();
						isUpdateOk = false;
					} else {
						// URLs are appended in reply order, and the mail is sent only once every
						// picked image has one; a failed upload leaves the count short, so nothing
						// is sent for that attempt.
						imageUrls.add(result.getCoverImageUrl());
						isUpdateOk = true;
						if (imageUrls.size() == images.size()) {
							setDataToService();
						}
					}
				} else {
					L.e("上传图片失败");
					dismissLoadingDlg();
					isUpdateOk = false;
				}
				break;
			case NetCommand.GET_HOT_MAILBOX:
				dismissLoadingDlg();
				// On success the screen closes; on failure the form stays filled for another try.
				if (mInterfaceBase.isOperationSuccess()) {
					T.showShort(TZEmailBoxActivity.this, "提交成功", 1);
					finish();
				} else {
					T.showShort(TZEmailBoxActivity.this, "提交失败，请重试", 0);
				}
				break;
			default:
				break;
			}
		}
	};

	private void setDataToService() {
		mUser = Config.getInstance().getUser(this);

		// Stays null when no images were uploaded and is passed to MailBoxService that way.
		String[] urls = null;
		if (imageUrls.size() > 0) {
			int urlSize = imageUrls.size();
			urls = new String[urlSize];
			for (int i = 0; i < urlSize; i++) {
				urls[i] = imageUrls.get(i);
			}
		}
		// Without a stored user no request is made, and the loading dialog opened for the uploads
		// is closed here.
		if (mUser != null) {

			// The stored user id string is converted with Integer.valueOf, which throws
			// NumberFormatException on a non-numeric id.
			MailBoxService mService = new MailBoxService(
					Integer.valueOf(mUser.getUserId()), name, phone, content,
					urls);
			setOnRemoteCallBack(mRemoteCallback);
			invokeRemoteInterface(mService);
		} else {
			dismissLoadingDlg();
			T.showShort(TZEmailBoxActivity.this,
					getResources().getString(R.string.retry_tip1),
					2);
		}

	}
}
