/*
 * Fetches the list of activities from ServiceInfoApi.queryActivityList, with no request arguments.
 * getResult is null until the reply arrives.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.pojo.Activity;
import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ServiceInfoApi;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

import java.util.List;

public class QueryActivityListService extends BaseRemoteInterface {
    private List<Activity> mActivityList;

    public QueryActivityListService() {
        cmdType_ = NetCommand.QUERY_ACTIVITY;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ServiceInfoApi api = RemoteInstance.getRemoteServices(ServiceInfoApi.class, getHead());
        mActivityList = api.queryActivityList();
    }

    public List<Activity> getResult() {
        return mActivityList;
    }
}
