package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.GuestBookApi;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

public class FeedbackService extends BaseRemoteInterface {
    private Integer mUserId;
    private String mPhone;
    private String mContent;
    private boolean mResult;

    public FeedbackService(Integer userId, String nickName, String phone, String content) {
        cmdType_ = NetCommand.INSERT_FEEDBACK;
        mUserId = userId;
        mPhone = phone;
        mContent = content;
    }

    /** backInfo is how to answer the user (the phone); the form has no picture, and the server knows the nickname by user id. */
    @Override
    protected void ExecuteTask() throws Exception {
        GuestBookApi api = RemoteInstance.getRemoteServices(GuestBookApi.class, getHead());
        mResult = api.createFeedBack(mUserId, null, mPhone, mContent);
    }

    public boolean getResult() {
        return mResult;
    }
}
