package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.GuestBookApi;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

/**
 * Sends a letter with the uploaded pictures' paths to the mailbox.
 */
public class MailBoxService extends BaseRemoteInterface {
    private Integer mUserId;
    private String mName;
    private String mPhone;
    private String mContent;
    private String[] mImageUrls;

    public MailBoxService(Integer userId, String name, String phone, String content, String[] imageUrls) {
        cmdType_ = NetCommand.GET_HOT_MAILBOX;
        mUserId = userId;
        mName = name;
        mPhone = phone;
        mContent = content;
        mImageUrls = imageUrls;
    }

    /**
     * createMailBox has no name or phone slot: its two String sender slots carry them (userId <- name, userImg <- phone).
     * A letter the server does not accept (false) fails the operation.
     */
    @Override
    protected void ExecuteTask() throws Exception {
        GuestBookApi api = RemoteInstance.getRemoteServices(GuestBookApi.class, getHead());
        if (!api.createMailBox(mUserId, mName, mPhone, mContent, mImageUrls)) {
            throw new Exception("提交失败");
        }
    }
}
