/*
 * Fetches the user's channel list from UserChannelApi through getAllUserChannel, keyed by the user
 * id given to the constructor; getResult returns that list afterwards.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserChannelApi;
import cn.melrario.moment.vo.UserChannelVo;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

import java.util.List;

/**
 * The special columns the user subscribed.
 */
public class SpecialColumnGetListService extends BaseRemoteInterface {
    /**
     * Boxed, so a null id is passed on to the server as it is.
     */
    private Integer mUserId;
    private List<UserChannelVo> mChannelList;

    public SpecialColumnGetListService(Integer userId) {
        cmdType_ = NetCommand.SPECIAL_COLUMN_GET_LIST;
        mUserId = userId;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        UserChannelApi api = RemoteInstance.getRemoteServices(UserChannelApi.class, getHead());
        mChannelList = api.getAllUserChannel(mUserId);
    }

    public List<UserChannelVo> getResult() {
        // Null until ExecuteTask has run.
        return mChannelList;
    }
}
