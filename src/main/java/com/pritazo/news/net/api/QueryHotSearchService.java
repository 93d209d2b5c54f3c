/*
 * Fetches the hot search words from ServiceInfoApi, passing mCount as the number asked for, and
 * hands the list back through getResult once the task has run.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.pojo.SearchHot;
import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ServiceInfoApi;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

import java.util.List;

public class QueryHotSearchService extends BaseRemoteInterface {
    private int mCount;
    private List<SearchHot> mHotList;

    public QueryHotSearchService(int count) {
        cmdType_ = NetCommand.QUERY_HOT_SEARCH;
        mCount = count;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ServiceInfoApi api = RemoteInstance.getRemoteServices(ServiceInfoApi.class, getHead());
        mHotList = api.querySearchHot(mCount);
    }

    public List<SearchHot> getResult() {
        // Null until ExecuteTask has stored the server's answer.
        return mHotList;
    }
}
