/*
 * Saves the user's chosen channels on the server by passing them to
 * UserChannelApi.upLoadUserChannel as one array. It uses the command UPLOAD_USER_CHANNEL_LIST_V2.
 * The server's reply is not stored, so the base class's operation status is all a caller gets
 * back.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserChannelApi;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

import java.util.List;

/**
 * Saves the user's selected news channels on the server.
 */
public class ChannelInfoUploadServiceV2 extends BaseRemoteInterface {
    /**
     * Held by reference and only turned into an array when the task runs.
     */
    private List<UserChannel> mChannelList;

    public ChannelInfoUploadServiceV2(List<UserChannel> channelList) {
        cmdType_ = NetCommand.UPLOAD_USER_CHANNEL_LIST_V2;
        mChannelList = channelList;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        UserChannelApi channelApi = RemoteInstance.getRemoteServices(UserChannelApi.class, getHead());
        // toArray with an array of exact size fills it in list order.
        channelApi.upLoadUserChannel(mChannelList.toArray(new UserChannel[mChannelList.size()]));
    }
}
