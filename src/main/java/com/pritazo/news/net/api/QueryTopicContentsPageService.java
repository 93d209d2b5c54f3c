/*
 * Fetches one category's digests for a topic from ContentIndexDigestApi, passing the date, count
 * and operator through unchanged; getResult gives back the list once the task has run.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentIndexDigestApi;
import cn.melrario.moment.vo.ContentDigestVo;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

import java.util.List;

/**
 * A page of one category of a topic, paged by date.
 */
public class QueryTopicContentsPageService extends BaseRemoteInterface {
    /**
     * Held as a String and turned into an Integer only when the call is made.
     */
    private String mTopicId;
    private String mCategoryId;
    private String mDate;
    private int mCount;
    private String mOperator;
    private List<ContentDigestVo> mDigestList;

    public QueryTopicContentsPageService(String topicId, String categoryId, String date, int count, String operator) {
        cmdType_ = NetCommand.QUERY_TOPIC_CATEGORY_DIGEST;
        mTopicId = topicId;
        mCategoryId = categoryId;
        mDate = date;
        mCount = count;
        mOperator = operator;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ContentIndexDigestApi api = RemoteInstance.getRemoteServices(ContentIndexDigestApi.class, getHead());
        // Integer.valueOf throws NumberFormatException for a null or non-numeric topic id such as
        // "12a", so the task fails before queryTopicContentsByDate is called.
        mDigestList = api.queryTopicContentsByDate(Integer.valueOf(mTopicId), mCategoryId, mDate, mCount, mOperator);
    }

    public List<ContentDigestVo> getResult() {
        return mDigestList;
    }
}
