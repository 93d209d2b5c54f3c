/*
 * Collects a nickname, phone number and feedback text, and sends them to the server as a
 * FeedbackService request. On start, initData pre-fills the fields from the stored User and puts
 * focus and the keyboard on the first field still empty. The title-bar OK button calls
 * saveFeedback, which checks the fields, shows a loading dialog, registers mRemoteCallback and
 * sends the request. The reply comes back through mRemoteCallback to handleFeedback, which closes
 * the dialog, shows a toast and, on success, closes the screen one second later.
 */
package com.pritazo.news.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritazo.activity.R;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Config;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.FeedbackService;
import com.pritazo.news.support.utils.KeyBoardUtils;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.support.utils.UIHelper;
import com.pritazo.news.support.utils.UserInfoUtils;

public class FeedbackActivity extends BaseNewsActivity {
	
	public static final String KEY_VOICE_AREA = "voice_area";
	public static final String KEY_VOICE_PARAMS = "voice_params";
	
	public static final String TAG = "FeedbackActivity";
	
	private EditText mNickName;
	private EditText mPhone;
	private EditText mContent;
	
	private View mOK;
	
	private User mUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		UIHelper.initWindowByDrawble(this);
		// initView must run before initData, because initData writes into the EditText fields that
		// initView looks up; the other order would throw a NullPointerException.
		initView();
		
		initData();
	}

	@Override
	protected void initView() {
		initTitleBar();
		mNickName = (EditText)findViewById(R.id.nick_name);
		mPhone = (EditText)findViewById(R.id.phone);
		mContent = (EditText)findViewById(R.id.content);
	}

	
	/**
	 * Handles replies to network requests; saveFeedback registers it with setOnRemoteCallBack just
	 * before each request is sent.
	 */
	private RemoteCallback mRemoteCallback = new RemoteCallback(){

		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface interfaceBase) {
			switch(cmd){
			// Only command INSERT_FEEDBACK is handled; replies for any other command are ignored.
			case NetCommand.INSERT_FEEDBACK:
				handleFeedback(interfaceBase);
				break;
			default:
				break;
			}
			
		}
		
	};	
	
	
	private void handleFeedback(BaseRemoteInterface interfaceBase){
		// The dialog is dismissed before the result is checked, so it closes on both failure paths
		// and on success.
		dismissLoadingDlg();
		if(!interfaceBase.isOperationSuccess()){
			T.showShort(this, "意见提交失败", 0);
		}else{
			// The cast expects the INSERT_FEEDBACK reply to be the FeedbackService object that
			// saveFeedback sent.
			FeedbackService service = (FeedbackService)interfaceBase;
			// A request can fail at the operation level or be refused by the server's result flag;
			// both cases show the same failure toast.
			if(service.getResult()){
				T.showShort(this, "意见已收到，谢谢反馈", 1);
				//定时关闭
				mHandler.postDelayed(new Runnable(){

					@Override
					public void run() {
						finish();
					}
					
				}, 1000);
			}else{
				T.showShort(this, "意见提交失败", 0);
			}
		}
	}
	
	protected void initData() {
		// isFocused makes sure only the first empty field gets focus and the keyboard. For
		// example, a user with a nickname but no phone gets the phone field; a user with both gets
		// the content field; with no stored user, the nickname field gets focus.
		boolean isFocused = false;
		
		mUser = Config.getInstance().getUser(this);
		String nickName = "", phone = "";
		if(mUser!=null){
			nickName = mUser.getNickName();
			phone = mUser.getPhone();
		}
		
		if(nickName != null && !TextUtils.isEmpty(nickName)){
			mNickName.setText(nickName);
		}else{
			if(!isFocused){
				mNickName.requestFocus();
				KeyBoardUtils.openKeybord(mNickName, this);
				isFocused = true;
			}
		}
		if(phone != null && !TextUtils.isEmpty(phone)){
			mPhone.setText(phone);
		}else{
			if(!isFocused){
				mPhone.requestFocus();
				KeyBoardUtils.openKeybord(mPhone, this);
				isFocused = true;
			}
		}
		if(!isFocused){
			mContent.requestFocus();
			KeyBoardUtils.openKeybord(mContent, this);
		}
	}
	
	/**
	 * The checks run in order: nickname, phone, then content. The first failure shows a toast and
	 * returns without sending anything. An empty nickname or empty content also moves focus to
	 * that field, while a bad phone number only shows the toast.
	 */
	private void saveFeedback(){
		//保存昵称
		String nickName = mNickName.getText().toString();
		if(nickName == null || TextUtils.isEmpty(nickName)){
			mNickName.requestFocus();
			T.showShort(this, "请输入昵称", 2);
			return;
		}
		//保存手机号
		String phone = mPhone.getText().toString();
		// UserInfoUtils.isMobileNO decides whether a non-empty phone string counts as valid.
		if(phone == null || TextUtils.isEmpty(phone) || !UserInfoUtils.isMobileNO(phone)){
			T.show(this, "请输入正确的手机号码", 1000, 2);
			return;
		}
		//保存意见
		String content = mContent.getText().toString();
		if(content == null || TextUtils.isEmpty(content)){
			mContent.requestFocus();
			T.showShort(this, "请输入您的意见", 2);
			return;
		}
		
		// This dialog is dismissed in handleFeedback when the reply arrives, or below when no user
		// is stored.
		showLoadingDlg("保存用户反馈");
		KeyBoardUtils.closeKeybord(FeedbackActivity.this);
		// The stored user is read again at submit time, not taken from initData, and its id goes
		// into the request.
		mUser = Config.getInstance().getUser(this);
		if(mUser!=null){
			FeedbackService service = new FeedbackService(Integer.valueOf(mUser.getUserId()), nickName, phone, content);
			setOnRemoteCallBack(mRemoteCallback);
			invokeRemoteInterface(service);
		}else{
			dismissLoadingDlg();
			T.showShort(this, getResources().getString(R.string.retry_tip1), 2);
		}
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// Any exception while setting up the title bar is printed, and the steps after it are
		// skipped. For example, if the share view were missing, the OK button would never get its
		// click listener.
		try {
			findViewById(R.id.share).setVisibility(View.GONE);
			findViewById(R.id.favorite_layout).setVisibility(View.GONE);
			findViewById(R.id.title).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.title)).setText("用户反馈");
			mOK = findViewById(R.id.ok);
			mOK.setVisibility(View.VISIBLE);
			mOK.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					saveFeedback();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		// Hides the keyboard on every exit, including the delayed close after a successful submit.
		super.finish();
		KeyBoardUtils.closeKeybord(FeedbackActivity.this);
	}
	
}
