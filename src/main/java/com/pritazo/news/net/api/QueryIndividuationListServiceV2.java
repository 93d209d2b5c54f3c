/*
 * Reuses the channel, area, date, count and operator fields and the result map inherited from
 * ContentIndexDigestService, but fills that map from queryIndividuationListByDate instead, and
 * adds a getter for the channel list in that answer.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentIndexDigestApi;
import cn.melrario.moment.vo.ChannelInfoVo;

import com.pritazo.news.net.NetCommand;

import java.util.List;

/**
 * A page of a custom channel's contents with its sub-columns, paged by date like ContentIndexDigestService.
 */
public class QueryIndividuationListServiceV2 extends ContentIndexDigestService {

    public QueryIndividuationListServiceV2(String channelId, String areaCode, String date, int count, String operator) {
        super(channelId, areaCode, date, count, operator);
        // Assigned after super(...), so this command id replaces any the parent constructor set.
        cmdType_ = NetCommand.QUERY_INDIVIDUATION_LIST_V2;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ContentIndexDigestApi api = RemoteInstance.getRemoteServices(ContentIndexDigestApi.class, getHead());
        mResult = api.queryIndividuationListByDate(mChannelId, mAreaCode, mDate, mCount, mOperator);
    }

    public List<ChannelInfoVo> getChannelList() {
        // Null before the task runs or when the answer has no "channelList" key.
        return mResult == null ? null : mResult.get("channelList");
    }
}
