/*
 * Loads the full detail of one content by id from ContentDetailApi. getResult returns it, or null
 * before the call has finished.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentDetailApi;
import cn.melrario.moment.vo.ContentDetailVo;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

public class ContentDetailService extends BaseRemoteInterface {
    private String mContentId;
    private ContentDetailVo mDetail;

    public ContentDetailService(String contentId) {
        cmdType_ = NetCommand.GET_CONTENT_DETAIL;
        mContentId = contentId;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ContentDetailApi api = RemoteInstance.getRemoteServices(ContentDetailApi.class, getHead());
        // The id arrives as a string and is parsed here, so a non-numeric id makes ExecuteTask
        // throw NumberFormatException.
        mDetail = api.queryContentDetail(Integer.valueOf(mContentId));
    }

    public ContentDetailVo getResult() {
        return mDetail;
    }
}
