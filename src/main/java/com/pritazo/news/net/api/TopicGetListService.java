/*
 * Loads a topic in one queryListByTopic call and keeps the answer map. getTopicInfo reads its
 * "topicInfo" entry and getTopicNewsList looks up a list by category name, so both read the same
 * call.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentIndexDigestApi;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.TopicInfoVo;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

import java.util.List;
import java.util.Map;

/**
 * A topic and, under each of its category names, the category's first contents.
 */
public class TopicGetListService extends BaseRemoteInterface {
    private Integer mTopicId;
    private Map<String, Object> mResult;

    public TopicGetListService(Integer topicId) {
        cmdType_ = NetCommand.GET_TOPIC_DETAIL;
        mTopicId = topicId;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ContentIndexDigestApi api = RemoteInstance.getRemoteServices(ContentIndexDigestApi.class, getHead());
        mResult = api.queryListByTopic(mTopicId);
    }

    public TopicInfoVo getTopicInfo() {
        // Null before the task runs or when the answer has no "topicInfo" entry.
        return mResult == null ? null : (TopicInfoVo) mResult.get("topicInfo");
    }

    @SuppressWarnings("unchecked")
    public List<ContentDigestVo> getTopicNewsList(String typeName) {
        // The name is used as the map key exactly as given; an unknown name gives null, just as a
        // missing answer does.
        return mResult == null ? null : (List<ContentDigestVo>) mResult.get(typeName);
    }
}
