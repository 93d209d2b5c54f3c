/*
 * Loads the short digest of one content from ContentDetailApi, parsing the string id to an Integer
 * first. A non-numeric id throws inside ExecuteTask. getResult is null until the call has
 * finished.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentDetailApi;
import cn.melrario.moment.vo.ContentDigestVo;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

public class GetContentDigestInfoService extends BaseRemoteInterface {
    private String mContentId;
    private ContentDigestVo mDigest;

    public GetContentDigestInfoService(String contentId) {
        cmdType_ = NetCommand.GET_CONTENT_DIGEST_INFO;
        mContentId = contentId;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ContentDetailApi api = RemoteInstance.getRemoteServices(ContentDetailApi.class, getHead());
        mDigest = api.getContentDigestInfo(Integer.valueOf(mContentId));
    }

    public ContentDigestVo getResult() {
        return mDigest;
    }
}
