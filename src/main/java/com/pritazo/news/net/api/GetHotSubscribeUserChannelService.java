/*
 * Fetches the hot subscribable user channels for one user from
 * UserChannelApi.getHotSubUserChannel, under command GET_HOT_SUBSCRIBE_USER_CHANNEL. getResult
 * returns the server's list as received.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserChannelApi;
import cn.melrario.moment.vo.UserChannelVo;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

import java.util.List;

public class GetHotSubscribeUserChannelService extends BaseRemoteInterface {
    private Integer mUserId;
    /**
     * Null until ExecuteTask has stored the reply.
     */
    private List<UserChannelVo> mChannelList;

    public GetHotSubscribeUserChannelService(Integer userId) {
        cmdType_ = NetCommand.GET_HOT_SUBSCRIBE_USER_CHANNEL;
        mUserId = userId;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        UserChannelApi api = RemoteInstance.getRemoteServices(UserChannelApi.class, getHead());
        mChannelList = api.getHotSubUserChannel(mUserId);
    }

    public List<UserChannelVo> getResult() {
        return mChannelList;
    }
}
