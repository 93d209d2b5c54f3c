/*
 * Sends the user id, date and operator to queryRecommendContentList and keeps the whole answer
 * map. The two getters each read one list out of it, so both read the same call's answer.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentIndexDigestApi;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.UserChannelVo;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

import java.util.List;
import java.util.Map;

/**
 * A page of the contents of the user's subscribed columns, paged by date, and hot columns to subscribe.
 */
public class QueryRecommendContentListService extends BaseRemoteInterface {
    private Integer mUserId;
    private String mDate;
    private String mOperator;
    /**
     * Raw List values let each getter return its own element type without a cast, but nothing
     * checks that the lists really hold those types.
     */
    private Map<String, List> mResult;

    public QueryRecommendContentListService(Integer userId, String date, String operator) {
        cmdType_ = NetCommand.QUERY_SUBSCRIBE_CONTENT_LIST;
        mUserId = userId;
        mDate = date;
        mOperator = operator;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ContentIndexDigestApi api = RemoteInstance.getRemoteServices(ContentIndexDigestApi.class, getHead());
        mResult = api.queryRecommendContentList(mUserId, mDate, mOperator);
    }

    public List<ContentDigestVo> getDigestList() {
        // Null before the task runs or when "digestList" is absent.
        return mResult == null ? null : mResult.get("digestList");
    }

    public List<UserChannelVo> getHotChannel() {
        return mResult == null ? null : mResult.get("hotChannel");
    }
}
