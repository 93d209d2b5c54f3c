/*
 * Edits one field of the stored user (phone, nickname or unit code), chosen by the "news_detail"
 * extra that initView reads into mType. initView sets the input type, hint, length limit and tip
 * for that mode. initData fills in the current value on each resume, and the OK button in the
 * title bar runs saveUserInfo. saveUserInfo validates the text, puts the new value into the local
 * user, builds a VO from it and sends it. handleUserUpdate writes mUser to the database only after
 * the server accepts the change, then closes the screen.
 */
package com.pritazo.news.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import cn.melrario.moment.vo.UserInfoVo;

import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Config;
import com.pritazo.news.database.DatabaseHelper;
import com.pritazo.news.database.UserManager;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.UserUpdateService;
import com.pritazo.news.support.utils.CharacterUtils;
import com.pritazo.news.support.utils.KeyBoardUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.support.utils.UIHelper;
import com.pritazo.news.support.utils.UserInfoUtils;

public class UserEditActivity extends BaseNewsActivity {

	private TextView mTips ;
	private EditText mUserEdit ;
	/**
	 * Stays empty until initView reads the extra. A value other than the three constants leaves
	 * the field unconfigured, and saving then sends nothing.
	 */
	private String mType = "" ;
	private static final String TAG = "UserEidtActivity" ;
	/**
	 * UserDetailActivity sends these values in the "news_detail" extra, and they select the mode
	 * here.
	 */
	public static final String NICK_NAME_EDIT = "nick_name_edit" ;
	public static final String PHONE_EDIT = "phone_edit" ;
	public static final String UNIT_CODE_EDIT = "unit_code_edit" ;
	/**
	 * Holds the user changed in saveUserInfo until the server answers. handleUserUpdate saves this
	 * same object.
	 */
	private User mUser ;
	/**
	 * Clear button, shown only while the field holds text.
	 */
	private View mDelete ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		setContentView(R.layout.activity_user_edit) ;
		UIHelper.initWindowByDrawble(this);
		initView() ;
	}
	
	@Override
	protected void initData() {
		DatabaseHelper helper = AppContext.getInstance().getDatabaseHelper() ;
		User user = UserManager.getInstance(helper).getUserInfo() ;
		if(user != null){
			// Only the field for the current mode is filled in, and only when it is non-empty. The
			// cursor is then moved to the end.
			if(PHONE_EDIT.equals(mType)){
				if(user.getPhone() != null && !TextUtils.isEmpty(user.getPhone())){
					mUserEdit.setText(user.getPhone());
					mUserEdit.setSelection(mUserEdit.getText().length());
				}
			}else if(NICK_NAME_EDIT.equals(mType)){
				if(user.getNickName() != null && !TextUtils.isEmpty(user.getNickName())){
					mUserEdit.setText(user.getNickName());
					mUserEdit.setSelection(mUserEdit.getText().length());
				}
			}else if(UNIT_CODE_EDIT.equals(mType)){
				if(user.getUnitCode()!= null && !TextUtils.isEmpty(user.getUnitCode())){
					mUserEdit.setText(user.getUnitCode());
					mUserEdit.setSelection(mUserEdit.getText().length());
				}
			}
		}
	}

	@Override
	protected void initView() {
		mType = getIntent().getStringExtra("news_detail") ;
		if(mType == null || TextUtils.isEmpty(mType)){
			L.e(TAG, "类型信息为空");
			return ;
		}
		initTitleBar() ;
		mUserEdit = (EditText) findViewById(R.id.user_edit) ;
		mTips = (TextView) findViewById(R.id.tips) ;
		if(PHONE_EDIT.equals(mType)){
			mUserEdit.setInputType(InputType.TYPE_CLASS_PHONE);
			mUserEdit.setHint("请输入您的手机号码") ;
			mTips.setText("") ;
		}else if(NICK_NAME_EDIT.equals(mType)){
			mUserEdit.setHint("请输入您的昵称") ;
			// The filter blocks input beyond 15 characters, so a 16th typed character is dropped.
			// The lower bound of 2 is checked only when saving.
			mUserEdit.setFilters(new InputFilter[] { 
					new InputFilter.LengthFilter(15) 
				});
			mTips.setText("昵称仅支持2-15个字，支持中英文数字") ;
		}else if(UNIT_CODE_EDIT.equals(mType)){
			mUserEdit.setHint("请输入您的单位安装码") ;
			mUserEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			mUserEdit.setFilters(new InputFilter[] { 
					new InputFilter.LengthFilter(20) 
				});
			mTips.setText("非必填项") ;
		}
		
		// The field takes focus and the keyboard opens as soon as the screen is set up.
		mUserEdit.requestFocus() ;
		KeyBoardUtils.openKeybord(mUserEdit, this) ;
		// The watcher is added before mDelete is looked up, but it fires only on later text
		// changes, such as initData's setText on resume. By then mDelete is set.
		mUserEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s != null && s.length() > 0){
					mDelete.setVisibility(View.VISIBLE) ;
				}else{
					mDelete.setVisibility(View.GONE) ;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		mDelete = findViewById(R.id.delete) ;
		mDelete.setVisibility(View.GONE) ;
		mDelete.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				mUserEdit.setText("") ;
			}
			
		});
	}

	@Override
	protected void initTitleBar() {
		try{
			super.initTitleBar();
			findViewById(R.id.share).setVisibility(View.GONE);
			findViewById(R.id.favorite_layout).setVisibility(View.GONE);
			TextView title = (TextView) findViewById(R.id.title);
			title.setVisibility(View.VISIBLE);
			if(PHONE_EDIT.equals(mType)){
				title.setText("手机号码");
			}else if(NICK_NAME_EDIT.equals(mType)){
				title.setText("昵称");
			}else if(UNIT_CODE_EDIT.equals(mType)){
				title.setText("绑定单位");
			}
			View ok = findViewById(R.id.ok) ;
			ok.setVisibility(View.VISIBLE) ;
			// The OK button shown in the title bar is the only trigger for saving.
			ok.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					saveUserInfo() ;
				}
				
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initData();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	private void saveUserInfo() {
		KeyBoardUtils.closeKeybord(mUserEdit, this);
		// Each branch below validates the text, loads the stored user into mUser, changes one
		// field and sends a full VO. Invalid input shows a toast and returns before anything is
		// sent.
		String text = mUserEdit.getText().toString() ;
		// Without a stored user there is nothing to update: the retry tip is shown and nothing is
		// sent.
		if(Config.getInstance().getUser(this) == null){
			T.showShort(this, getResources().getString(R.string.retry_tip1), 2);
			return ;
		}
		// Registered before any branch, so whichever branch sends a request gets its USER_UPDATE
		// response back in mRemoteCallback.
		setOnRemoteCallBack(mRemoteCallback);
		if(PHONE_EDIT.equals(mType)){
			// Empty text, or text that UserInfoUtils.isMobileNO rejects, stops the save.
			if(text == null || TextUtils.isEmpty(text)||!UserInfoUtils.isMobileNO(text)){
				T.show(UserEditActivity.this, "请输入正确的手机号码", 1000, 2);
				return ;
			}
			mUser = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper())
					.getUserInfo() ;
			mUser.setPhone(text);
			UserInfoVo userInfo = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper())
					.constructUserInfoVo(mUser);
			invokeRemoteInterface(new UserUpdateService(userInfo));
			showLoadingDlg("保存用户信息");
		}else if(NICK_NAME_EDIT.equals(mType)){
			// A nickname needs at least 2 characters, and each one must pass one of the three
			// CharacterUtils checks. A one-character name is rejected here, and in the loop the
			// first character that fails all three checks stops the save.
			if(text == null || TextUtils.isEmpty(text) || text.length() < 2){
				T.show(UserEditActivity.this, "请正确输入昵称", 1000, 2) ;
				return ;
			}
			for(int i=0;i<text.length();i++){
				char ch = text.charAt(i) ;
				boolean isChinese = CharacterUtils.isChinese(ch) ;
				boolean isEnglish = CharacterUtils.IsEnglish(ch) ;
				boolean isNumber = CharacterUtils.IsNumber(ch) ;
				if(!isChinese && !isEnglish && !isNumber ){
					mUserEdit.requestFocus() ;
					T.showShort(UserEditActivity.this, "昵称仅支持中英文数字", 2);
					return ;
				}
			}
			mUser = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper())
					.getUserInfo() ;
			mUser.setNickName(text);
			UserInfoVo userInfo = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper())
					.constructUserInfoVo(mUser) ;
			UserUpdateService service = new UserUpdateService(userInfo) ;
			setOnRemoteCallBack(mRemoteCallback);
			invokeRemoteInterface(service);
			showLoadingDlg("保存用户信息");
		}else if(UNIT_CODE_EDIT.equals(mType)){
			// The unit code only needs to be non-empty. Its digits and length are limited by the
			// input type and the filter set in initView.
			if(text == null ||TextUtils.isEmpty(text)){
				T.show(UserEditActivity.this, "请正确输入单位编码", 1000, 2) ;
				return ;
			}
			mUser = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper())
					.getUserInfo() ;
			mUser.setUnitCode(text);
			UserInfoVo userInfo = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper())
					.constructUserInfoVo(mUser);
			invokeRemoteInterface(new UserUpdateService(userInfo));
			showLoadingDlg("保存用户信息");
		}
	}
	
	@Override
    public void finish() {
        super.finish();
        // The keyboard is also closed when finish comes from the delayed success runnable or from
        // back navigation.
        KeyBoardUtils.closeKeybord(mUserEdit, this) ;
    }
	
	/**
	 * Only USER_UPDATE is handled, and every save sends exactly that command.
	 */
	private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {

        @Override
        public void onRemoteCallback(int cmd, BaseRemoteInterface remote) {
            switch (cmd) {
                case NetCommand.USER_UPDATE:
                	handleUserUpdate((UserUpdateService) remote);									
                    break;	
            }
        }
    };

	private void handleUserUpdate(UserUpdateService userUpdate) {
		dismissLoadingDlg();
		// Success needs both a successful call and a true result flag from the server. Only then
		// is mUser written locally, and the screen closes 1000 ms later through mHandler.
		if (userUpdate.isOperationSuccess() && userUpdate.getResult()) {
			T.showShort(UserEditActivity.this, "保存成功",1);
			UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).updateUserInfo(mUser) ;
			mHandler.postDelayed(new Runnable(){

				@Override
				public void run() {
					finish() ;
				}
				
			}, 1000) ;
		} else {
			// On failure the local record is left unchanged, and the user stays on the screen to
			// try again.
			String failCode = userUpdate.getFailCode() ;
			// -201: the server rejected the nickname
			if((failCode != null) && "-201".equals(failCode)){
				L.e(userUpdate.GetFailReason()) ;
				T.showShort(AppContext.getInstance(), "掌上法宝君掐指一算，这个名字不适合你，咱还是改个名吧",  2);
			}else{
				T.showShort(AppContext.getInstance(), "保存失败，请重试", 0);
			}
		}
	}
}
