/*
 * Runs the keyword search on ContentIndexDigestApi when the task executes and keeps the server's
 * answer map whole. The two getters then pull the digest page and the match total out of that one
 * map, so both describe the same call.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentIndexDigestApi;
import cn.melrario.moment.vo.ContentDigestVo;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

import java.util.List;
import java.util.Map;

/**
 * A page of the contents matching the key words, paged by date, and the number of all matches.
 */
public class QueryHotSearchContentService extends BaseRemoteInterface {
    private String mKeyWords;
    private String mDate;
    private String mOperator;
    private int mCount;
    /**
     * Answer map; it stays null until ExecuteTask has assigned it, so both getters return null
     * before then.
     */
    private Map<String, Object> mResult;

    public QueryHotSearchContentService(String keyWords, String date, String operator, int count) {
        cmdType_ = NetCommand.QUERY_SEARCH_CONTENT_LIST;
        mKeyWords = keyWords;
        mDate = date;
        mOperator = operator;
        mCount = count;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ContentIndexDigestApi api = RemoteInstance.getRemoteServices(ContentIndexDigestApi.class, getHead());
        mResult = api.searchContentListByDate(mKeyWords, mDate, mOperator, mCount);
    }

    @SuppressWarnings("unchecked")
    public List<ContentDigestVo> getResult() {
        // Unchecked cast: a missing "digestList" key yields null, not an empty list.
        return mResult == null ? null : (List<ContentDigestVo>) mResult.get("digestList");
    }

    public Integer getTotalCount() {
        // Null when the key is absent; a value that is not an Integer would throw
        // ClassCastException here.
        return mResult == null ? null : (Integer) mResult.get("totalCount");
    }
}
