/*
 * Base class for remote calls that run as a Runnable. A subclass sets cmdType_ and implements
 * ExecuteTask. run() calls ExecuteTask, records success or the failure text and code, and then
 * UpNotify posts this object to the Handler given through setHandler. The constructor builds a
 * header map with the app version and the stored user id, and subclasses pass it to the RPC lookup
 * through getHead(). Callers read isOperationSuccess, GetFailReason and getFailCode once the
 * message arrives.
 */
package com.pritazo.news.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.openx.client.model.RpcException;

import com.pritazo.news.AppContext;
import com.pritazo.news.bean.BaseModel;
import com.pritazo.news.bean.User;
import com.pritazo.news.database.UserManager;
import com.pritazo.news.support.utils.AppUtils;
import com.pritazo.news.support.utils.L;

import java.util.HashMap;

public abstract class BaseRemoteInterface extends BaseModel implements Runnable {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "WEB_SERVICE";
	protected boolean finalResult_ = false;// 结果标志
	protected String failReason_ = "亲，您的网络不太给力喔，请稍后重试";
	protected int cmdType_;
	protected int httpResultCode_;
	protected Handler notifyHandler_;
	
	protected String failKey;
	protected String failCode;
	
	HashMap<String, String> mHead = new HashMap<String, String>();

	/**
	 * Each header key is added only when its value is present, so a missing version name or user
	 * id just gives a smaller map.
	 */
	protected BaseRemoteInterface() {
		String versionName = AppUtils.getVersionName(AppContext.getInstance());
		if (versionName != null && !TextUtils.isEmpty(versionName)) {
		    mHead.put("version", versionName);
		}
		User user = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
		if (user != null && user.getUserId() != null) {
		    mHead.put("userId", user.getUserId());
		}
	}

	protected HashMap<String, String> getHead() {
	    return mHead;
    }
	
	
	public void setHandler(Handler h) {
		notifyHandler_ = h;
	}

	public boolean isOperationSuccess() {
		return finalResult_;
	}

	public String GetFailReason() {
		return failReason_;
	}

	protected abstract void ExecuteTask() throws Exception;

	protected void UpNotify() {
		if (notifyHandler_ != null) {
			Message msg = notifyHandler_.obtainMessage();
			msg.what = cmdType_;
			msg.obj = this;
			notifyHandler_.sendMessage(msg);
		}
	}

	@Override
	public void run() {
		try {
			L.i(TAG, "the web service is start --> " + this);
			ExecuteTask();
			// Reached only when ExecuteTask returned without throwing.
			finalResult_ = true;
		} catch (ApiException e) {
			finalResult_ = false;
			e.printStackTrace();
			this.failCode = e.getCode();
			failReason_ = e.getMsg();
		} catch (RpcException e) {
        	// For an RpcException the error message goes into failCode, failReason_ keeps its
        	// default text, and finalResult_ is left as it was.
        	this.failCode = e.getErrorMsg();
        	e.printStackTrace();
        } catch (Exception e) {
			finalResult_ = false;
			this.failReason_ = e.getMessage();
			e.printStackTrace();
		}
		// Runs after every branch, so the handler is told about failures as well as successes.
		UpNotify();
	}

	public String getFailKey() {
		return failKey;
	}
	
	public String getFailCode() {
		return failCode;
	}

}
