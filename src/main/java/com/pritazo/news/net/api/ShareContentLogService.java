package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentDetailApi;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

public class ShareContentLogService extends BaseRemoteInterface {
    private Integer mContentId;

    public ShareContentLogService(Integer contentId, String shareMode, String shareType) {
        cmdType_ = NetCommand.SHARE_CONTENT_LOG;
        mContentId = contentId;
    }

    /** createShareLog logs one share of the content by the user; it has no slot for the share mode and type. */
    @Override
    protected void ExecuteTask() throws Exception {
        ContentDetailApi api = RemoteInstance.getRemoteServices(ContentDetailApi.class, getHead());
        api.createShareLog(mContentId, getHead().get("userId"), "1");
    }
}
