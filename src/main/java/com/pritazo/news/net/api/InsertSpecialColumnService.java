/*
 * Subscribes the user to a special column through UserChannelApi.insertUserChannel. It keeps the
 * integer the server returns for the caller to judge. getChannel returns the column sent, so the
 * reply handler knows which one was subscribed.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserChannelApi;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

/**
 * Subscribes the user to a special column; the result is 1 on success.
 */
public class InsertSpecialColumnService extends BaseRemoteInterface {
    private UserChannel mChannel;
    private int mResult;

    public InsertSpecialColumnService(UserChannel channel) {
        cmdType_ = NetCommand.INSERT_SPECIAL_COLUMN;
        mChannel = channel;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        UserChannelApi api = RemoteInstance.getRemoteServices(UserChannelApi.class, getHead());
        // The server's integer is stored as received, without being turned into a flag.
        mResult = api.insertUserChannel(mChannel);
    }

    public int getResult() {
        return mResult;
    }

    /**
     * The same object given to the constructor.
     */
    public UserChannel getChannel() {
        return mChannel;
    }
}
