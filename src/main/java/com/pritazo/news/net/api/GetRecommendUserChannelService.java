/*
 * Fetches one page of recommended columns for a user through
 * UserChannelApi.getReUserChannelByPage. The caller picks the page, and each page is a separate
 * request object.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserChannelApi;
import cn.melrario.moment.vo.ReUserChannelVo;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

import java.util.List;

/**
 * One page of recommended columns.
 */
public class GetRecommendUserChannelService extends BaseRemoteInterface {
    private Integer mUserId;
    /**
     * Passed to the server as given; this class does not count pages.
     */
    private int mPageNo;
    /**
     * Null until the reply arrives.
     */
    private List<ReUserChannelVo> mChannelList;

    public GetRecommendUserChannelService(Integer userId, int pageNo) {
        cmdType_ = NetCommand.GET_RECOMMEND_USER_CHANNEL;
        mUserId = userId;
        mPageNo = pageNo;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        UserChannelApi api = RemoteInstance.getRemoteServices(UserChannelApi.class, getHead());
        mChannelList = api.getReUserChannelByPage(mUserId, mPageNo);
    }

    public List<ReUserChannelVo> getResult() {
        return mChannelList;
    }
}
