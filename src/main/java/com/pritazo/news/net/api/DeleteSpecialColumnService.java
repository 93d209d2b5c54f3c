/*
 * Removes the user's subscription to a special column through UserChannelApi.deleteUserChannel.
 * The reply is not kept, so callers such as MySubscribeFragment rely on the base class's operation
 * status.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserChannelApi;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

public class DeleteSpecialColumnService extends BaseRemoteInterface {
    private UserChannel mChannel;

    public DeleteSpecialColumnService(UserChannel channel) {
        cmdType_ = NetCommand.DELETE_SPECIAL_COLUMN;
        mChannel = channel;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        UserChannelApi api = RemoteInstance.getRemoteServices(UserChannelApi.class, getHead());
        // The return value is discarded.
        api.deleteUserChannel(mChannel);
    }
}
