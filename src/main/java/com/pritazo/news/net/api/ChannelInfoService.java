/*
 * Fetches the full flat channel list from ChannelInfoApi, passing only the shared headers.
 * getResult returns that list, or null until ExecuteTask has succeeded.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ChannelInfoApi;
import cn.melrario.moment.vo.ChannelInfoVo;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

import java.util.List;

public class ChannelInfoService extends BaseRemoteInterface {
    private List<ChannelInfoVo> mChannelList;
 
    public ChannelInfoService() {
        // The command id carried in the completion message as Message.what.
        cmdType_ = NetCommand.GET_NEWS_CHANNEL_LIST;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ChannelInfoApi channelApi = RemoteInstance.getRemoteServices(ChannelInfoApi.class, getHead());
        mChannelList = channelApi.queryAllChannel();
    }
    
    public List<ChannelInfoVo> getResult() {
        return mChannelList;
    }
}
