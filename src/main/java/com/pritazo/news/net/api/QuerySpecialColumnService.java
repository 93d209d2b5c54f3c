/*
 * Loads one special column by its numeric channel id from ChannelInfoApi; getResult returns it
 * once ExecuteTask has run.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ChannelInfoApi;
import cn.melrario.moment.vo.SpecialColumnVo;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

public class QuerySpecialColumnService extends BaseRemoteInterface {
    /**
     * A primitive int, so the id can never be null when sent.
     */
    private int mChannelId;
    private SpecialColumnVo mColumn;

    public QuerySpecialColumnService(int channelId) {
        cmdType_ = NetCommand.GET_SPECIAL_COLUMN;
        mChannelId = channelId;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ChannelInfoApi api = RemoteInstance.getRemoteServices(ChannelInfoApi.class, getHead());
        mColumn = api.querySpecialColumn(mChannelId);
    }

    public SpecialColumnVo getResult() {
        // Null until ExecuteTask has assigned the server's answer.
        return mColumn;
    }
}
