/*
 * Downloads the channel list saved for one user id through UserChannelApi and keeps it for
 * getResult after run() completes. The constructor fixes the command id that is sent with the
 * result message.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserChannelApi;
import cn.melrario.moment.vo.UserChannelVo;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

import java.util.List;

public class ChannelInfoDownloadServiceV2 extends BaseRemoteInterface {
    /**
     * Always replaced by the constructor argument, so -1 is only the field's initial value.
     */
    private int mUserId = -1;
    private List<UserChannelVo> mChannelList;
 
    public ChannelInfoDownloadServiceV2(int userId) {
        cmdType_ = NetCommand.DOWNLOAD_USER_CHANNEL_LIST_V2;
        this.mUserId = userId;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        UserChannelApi channelApi = RemoteInstance.getRemoteServices(UserChannelApi.class, getHead());
        mChannelList = channelApi.downLoadUserChannel(mUserId);
    }
    
    public List<UserChannelVo> getResult() {
        return mChannelList;
    }
}
