/*
 * Shows the stored user's phone, nickname and avatar and lets the user change them. The phone and
 * nickname rows open UserEditActivity, with the edit mode in the "news_detail" extra. onResume
 * reloads the local record through initData, so values saved there appear when the user comes
 * back. An avatar change runs as a chain of steps. The menu callback starts the gallery or the
 * camera, onActivityResult sends either image to a crop activity, and the cropped bitmap is saved
 * to a file that uploadAvatar sends. mRemoteCallback then turns a successful upload into
 * updateUserInfo and finally shows the icon the server returns.
 */
package com.pritazo.news.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melrario.moment.vo.UserInfoVo;

import com.umeng.analytics.MobclickAgent;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.database.DatabaseHelper;
import com.pritazo.news.database.UserManager;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.UploadFileService;
import com.pritazo.news.net.api.UserUpdateService;
import com.pritazo.news.net.result.FileUploadResult;
import com.pritazo.news.support.utils.DensityUtils;
import com.pritazo.news.support.utils.DrawableManager;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.NetUtils;
import com.pritazo.news.support.utils.PicassoUtils;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.support.utils.UIHelper;
import com.pritazo.news.widget.dialog.ImageMenuDialog;

import java.util.HashMap;

public class UserDetailActivity extends BaseNewsActivity {

	private static final String TAG = "UserDetailActivity" ;
	private TextView mPhone ;
	private TextView mNickName ;
	private ImageView mAvatar ;
	/**
	 * Set only when the camera is launched, and kept in the saved state in case the activity is
	 * recreated meanwhile. The PHOTO_GRAPH result relies on it, because the camera writes into this
	 * uri rather than returning the image.
	 */
	private Uri mImageFilePath;
	/**
	 * Request codes for the three activities in the avatar chain. onActivityResult tells their
	 * results apart by these values, so the three must stay distinct.
	 */
	private static final int PHOTO_GRAPH = 8193;
	private static final int PHOTO_ZOOM = 8194;
	private static final int PHOTO_RESULT = 8195;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);
		UIHelper.initWindowByDrawble(this);
		initView();
		if (savedInstanceState != null) {
			mImageFilePath = savedInstanceState.getParcelable("image_file_path");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("image_file_path", mImageFilePath);
	}
	
	@Override
	protected void initView() {
		initTitleBar();
		// The avatar row builds the image menu and reacts to the choice made in it.
		findViewById(R.id.avatar_layout).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(UserDetailActivity.this,
						"user_info_icon_change");
				ImageMenuDialog mUploadImageMenuDialog = new ImageMenuDialog(
						UserDetailActivity.this);
				mUploadImageMenuDialog.setOnCallBack(new ImageMenuDialog.CallBack(){

					@Override
					public void onCallBack(int code) {
						
						// The network check comes before the choice is read, so neither the
						// gallery nor the camera starts while offline.
						if(!NetUtils.isConnected(AppContext.getInstance())){
							T.showShort(AppContext.getInstance(), 
									"网络连接不可用，请先设置好您的网络", 2);
							return ;
						}else if (code == ImageMenuDialog.CMD_GALLERY) {
							//获取本地图片
							Intent i = new Intent(Intent.ACTION_PICK, null);
							i.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							// The gallery result carries the picked image's uri in its intent data
							// and is handled under PHOTO_ZOOM.
							startActivityForResult(i, PHOTO_ZOOM);
						} else if (code == ImageMenuDialog.CMD_CAMERA) {
							//拍照获取图片
							String status = Environment.getExternalStorageState();
							// The camera path needs mounted external storage, because its output
							// is a new entry in the external image store.
							if (status.equals(Environment.MEDIA_MOUNTED)) {
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								ContentValues values = new ContentValues(3);
								values.put(MediaStore.Images.Media.DISPLAY_NAME, "testing");
								values.put(MediaStore.Images.Media.DESCRIPTION,
										"this is description");
								values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
								// insert creates an empty media entry and returns its uri.
								// EXTRA_OUTPUT tells the camera to write the photo there.
								mImageFilePath = getContentResolver().insert(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageFilePath);
								startActivityForResult(intent, PHOTO_GRAPH); // 拍照
							} else {
								T.showShort(UserDetailActivity.this,
										"SD卡不存在，无法拍照", 2);
							}
							
						}
					}
				
				});
			}
			
		});
		
		// The nickname and phone rows open the same editor. The extra picks the mode, and request
		// code 0 is not handled in onActivityResult. Edits therefore reach this screen only
		// through initData on the next resume.
		findViewById(R.id.nick_name_layout).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(UserDetailActivity.this,
						"user_info_name_change");
				Bundle bundle = new Bundle();
				bundle.putString("news_detail", UserEditActivity.NICK_NAME_EDIT) ;
				IntentSelector.openActivity(UserDetailActivity.this, UserEditActivity.class, 
						bundle, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
			}
			
		});
		
		findViewById(R.id.phone_layout).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				MobclickAgent.onEvent(UserDetailActivity.this,
						"user_info_phone_change");
				Bundle bundle = new Bundle();
				bundle.putString("news_detail", UserEditActivity.PHONE_EDIT) ;
				IntentSelector.openActivity(UserDetailActivity.this, UserEditActivity.class, 
						bundle, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
			}
			
		});
		
		mPhone = (TextView) findViewById(R.id.phone) ;
		mNickName = (TextView) findViewById(R.id.nick_name) ;
		mAvatar = (ImageView) findViewById(R.id.avatar) ;
	}
	
	@Override
	protected void initData() {
		// Reads the local user on every resume. With no stored user the views keep what they
		// already show. The icon is a path added to the image host, so an icon of "/a/b.jpg"
		// becomes the host followed by "/a/b.jpg". Both placeholders are the default avatar.
		DatabaseHelper helper = AppContext.getInstance().getDatabaseHelper() ;
		User user = UserManager.getInstance(helper).getUserInfo() ;
		if(user != null){
			if(user.getIcon() != null && !TextUtils.isEmpty(user.getIcon())){
				String imgUrl = "http://img.news.example" + user.getIcon();
				PicassoUtils.loadImage(AppContext.getInstance(), mAvatar, imgUrl,
						R.drawable.default_mine_avatar,
						R.drawable.default_mine_avatar, null) ;
			}
			if(user != null){
				mPhone.setText(user.getPhone()) ;
				mNickName.setText(user.getNickName()) ;
			}
		}
	}
	
	@Override
	protected void initTitleBar() {
		// Hides the share and favorite controls of the base title bar. Any exception, such as from
		// a missing view, is only printed, so the screen still opens.
		try{
			super.initTitleBar();
			findViewById(R.id.share).setVisibility(View.GONE);
			findViewById(R.id.favorite_layout).setVisibility(View.GONE);
			TextView title = (TextView) findViewById(R.id.title);
			title.setVisibility(View.VISIBLE);
			title.setText("个人资料");
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		// Only OK results are processed, so a cancelled pick, shot or crop ends the chain with no
		// message. super is reached only by OK results that pass the null-data checks below.
		if (resultCode == Activity.RESULT_OK) {// 如果返回码是可以用的
			switch (requestCode) {
				case PHOTO_GRAPH:// 拍照返回，进行裁剪
					// The camera writes into the stored uri and may return no intent data, so the
					// stored uri is what gets cropped.
					if (mImageFilePath != null) {
						startPhotoZoom(mImageFilePath) ;
					} else {
						T.showShort(this, "照相机拍照出错", 0);
					}
					break;
	
				case PHOTO_ZOOM:// 相册选图返回，进行裁剪
					if (data == null) {
						T.showShort(this, "数据传递出错", 0);
						return;
					}
					// For a gallery pick, the intent's data is the uri of the chosen image.
					startPhotoZoom(data.getData());
					break ;
				case PHOTO_RESULT:
					if (data == null) {
						T.showShort(this, "数据传递出错", 0);
						return;
					}
					//这里执行了保存文件的操作.
					Bundle extras = data.getExtras();
					if (extras != null) {
						// Because the crop was started with return-data, the bitmap arrives in the
						// "data" extra. It is written under a fixed file name, and uploadAvatar
						// reads that same name back, so the two names must match.
						Bitmap photo = extras.getParcelable("data");
						DrawableManager.getInstance().saveImageToFile(this, 
								photo, "melrario_avatar.jpg", new DrawableManager.ImageCallback(){

									// Left empty: only the outcome of the save matters here.
									@Override
									public void imageLoaded(Object imageView,
											String imageUrl, Drawable imageDrawable) {
									}

									@Override
									public void imageSaved(final boolean success) {
										// The upload shows a dialog, so it is moved onto the UI
										// thread. A file that could not be saved is not uploaded.
										runOnUiThread(new Runnable(){

											@Override
											public void run() {
												if (success) {
													uploadAvatar();
												} else {
													T.showShort(UserDetailActivity.this, "上传头像失败", 0);
												}
											}
											
										});
										
									}
								});
					}
					break ;
				default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Uploads the saved avatar. The result arrives as command NetCommand.UPLOAD_FILE, which on
	 * success calls updateUserInfo and then expects command NetCommand.USER_UPDATE.
	 */
	private void uploadAvatar() {
		// Resolves the same fixed file that the PHOTO_RESULT step wrote. The two map entries are
		// passed to UploadFileService as they are.
		String localPath = DrawableManager.getInstance().getImageAbsolutePath(AppContext.getInstance(), 
				"melrario_avatar.jpg") ;
		HashMap<String,String> map = new HashMap<String, String>() ;
		map.put("fileType", "1") ;
		map.put("file", "resFile") ;
		UploadFileService service = new UploadFileService(localPath,map) ;
		// The callback is registered before the call so that the UPLOAD_FILE response reaches
		// mRemoteCallback.
		setOnRemoteCallBack(mRemoteCallback);
		invokeRemoteInterface(service) ;
		// The dialog stays open until a failure in UPLOAD_FILE or any outcome of USER_UPDATE
		// dismisses it.
		showLoadingDlg("上传头像,请稍后...") ;
	}
	
	public void startPhotoZoom(Uri uri) {
		// Asks for a 1:1 square crop whose output side is 100 dp converted to pixels. return-data
		// makes the result come back as a bitmap inside the intent rather than as a file.
		int dimen = DensityUtils.dp2px(AppContext.getInstance(), 100.0F) ;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", dimen);
		intent.putExtra("outputY", dimen);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESULT);
	}
	
	/**
	 * The new icon is written to the local record before the server confirms it. The whole user VO
	 * is then sent as the update. Without a stored user the loading dialog closes with the retry
	 * tip.
	 */
	public void updateUserInfo(String imageUrl){
		DatabaseHelper helper = AppContext.getInstance().getDatabaseHelper() ;
		User user = UserManager.getInstance(helper)
				.getUserInfo() ;
		if(user == null){
			dismissLoadingDlg();
			T.showShort(this, getResources().getString(R.string.retry_tip1), 2);
			return ;
		}
		// getUserInfoVO is read after updateUserInfo, so the VO that is sent already carries the
		// new icon.
		user.setIcon(imageUrl);
		UserManager.getInstance(helper).updateUserInfo(user) ;
		UserInfoVo userInfoVO  = UserManager.getInstance(helper).getUserInfoVO() ;
		UserUpdateService service = new UserUpdateService(userInfoVO) ;
		setOnRemoteCallBack(mRemoteCallback);
		invokeRemoteInterface(service) ;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// initData runs on every resume, after initView has bound the views in onCreate.
		initData() ;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Serves both network steps of the avatar chain. Any cmd value other than these two is
	 * ignored.
	 */
	private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {

        @Override
        public void onRemoteCallback(int cmd, BaseRemoteInterface remote) {
            switch (cmd) {
                case NetCommand.USER_UPDATE:
                    dismissLoadingDlg();
                    UserUpdateService userUpdate = (UserUpdateService) remote;
                    if (userUpdate.isOperationSuccess()) {
                    	// The new avatar is taken from the VO the server returns, not from the
                    	// local record.
                    	UserInfoVo userInfo = userUpdate.getUserInfo() ;
                    	String imgUrl = "http://img.news.example" + userInfo.getAvatarUrl();
                		PicassoUtils.loadImage(AppContext.getInstance(), mAvatar, imgUrl,
                				R.drawable.default_mine_avatar,
                				R.drawable.default_mine_avatar, null) ;
                		T.showShort(UserDetailActivity.this, "上传头像成功",1);
                    } else {
                    	T.showShort(UserDetailActivity.this, "上传头像失败", 0);
                    }
                    break;


                case NetCommand.UPLOAD_FILE:
                	UploadFileService service = (UploadFileService) remote ;
                	// Three failures each close the dialog and show a toast: the call failed, no
                	// result object came back, or the result flag is false. Only a true result
                	// goes on with the small image url, and the dialog stays open until
                	// USER_UPDATE answers.
                	if(service.isOperationSuccess()){
                		FileUploadResult result = service.getResult() ;
                		if(result != null){
                			if(!result.getResult()){
                				dismissLoadingDlg();
                				T.showShort(UserDetailActivity.this, "上传头像失败", 0);
                				return ;
                			}else{
                				updateUserInfo(result.getSmallImageUrl());
                			}
                		}else{
                			dismissLoadingDlg();
                			T.showShort(UserDetailActivity.this, "上传头像失败", 0);
                		}
                	}else{
                		L.e("上传头像失败");
                		dismissLoadingDlg();
                		T.showShort(UserDetailActivity.this, "上传头像失败", 0);
                	}
                	break ;
            }
        }
    };
}
