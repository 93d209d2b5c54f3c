package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentIndexDigestApi;
import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.ContentDigestVo;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

import java.util.List;
import java.util.Map;

/**
 * A page of a custom channel's contents with its sub-columns, paged by date like ContentIndexDigestService.
 */
public class QueryIndividuationListServiceV2 extends BaseRemoteInterface {
    private String mChannelId;
    private String mAreaCode;
    private String mDate;
    private int mCount;
    private String mOperator;
    private Map<String, List> mResult;

    public QueryIndividuationListServiceV2(String channelId, String areaCode, String date, int count, String operator) {
        cmdType_ = NetCommand.QUERY_INDIVIDUATION_LIST_V2;
        mChannelId = channelId;
        mAreaCode = areaCode;
        mDate = date;
        mCount = count;
        mOperator = operator;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ContentIndexDigestApi api = (ContentIndexDigestApi) RemoteInstance.getRemoteServices(ContentIndexDigestApi.class, getHead());
        mResult = api.queryIndividuationListByDate(mChannelId, mAreaCode, mDate, mCount, mOperator);
    }

    public List<ContentDigestVo> getDigestList() {
        return mResult == null ? null : mResult.get("digestList");
    }

    public List<ContentDigestVo> getBannerList() {
        return mResult == null ? null : mResult.get("bannerList");
    }

    public List<ChannelInfoVo> getChannelList() {
        return mResult == null ? null : mResult.get("channelList");
    }

    public List<Integer> getDelList() {
        return mResult == null ? null : mResult.get("delList");
    }
}
