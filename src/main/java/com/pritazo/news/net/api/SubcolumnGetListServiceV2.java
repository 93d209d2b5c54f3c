/*
 * Fetches a column's sub-column info from ChannelInfoApi by column id and exposes the answer
 * through getSubColumnInfo once ExecuteTask has run.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ChannelInfoApi;
import cn.melrario.moment.vo.ChannelMapInfoVo;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

/**
 * The sub-columns of a column. The operator is always "new" (the whole list), so it is not sent.
 */
public class SubcolumnGetListServiceV2 extends BaseRemoteInterface {
    private Integer mColumnId;
    private ChannelMapInfoVo mSubColumnInfo;

    public SubcolumnGetListServiceV2(Integer columnId, String operator) {
        cmdType_ = NetCommand.GET_SUBCOLUMN_DETAIL;
        mColumnId = columnId;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ChannelInfoApi api = RemoteInstance.getRemoteServices(ChannelInfoApi.class, getHead());
        // The whole ChannelMapInfoVo is kept as returned; nothing here reads or filters it.
        mSubColumnInfo = api.querySubColumnInfo(mColumnId);
    }

    public ChannelMapInfoVo getSubColumnInfo() {
        // Null until ExecuteTask has assigned it.
        return mSubColumnInfo;
    }
}
