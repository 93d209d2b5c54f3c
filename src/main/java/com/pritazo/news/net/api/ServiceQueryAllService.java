/*
 * Fetches the full service list from ServiceInfoApi with no arguments beyond the request head;
 * getResult returns it after ExecuteTask has run.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ServiceInfoApi;
import cn.melrario.moment.vo.ServiceInfoVo;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

import java.util.List;

public class ServiceQueryAllService extends BaseRemoteInterface {
    private List<ServiceInfoVo> mServiceList;

    public ServiceQueryAllService() {
        // Only the command id is set; there are no parameters to store.
        cmdType_ = NetCommand.SERVICE_QUERY_ALL;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ServiceInfoApi api = RemoteInstance.getRemoteServices(ServiceInfoApi.class, getHead());
        mServiceList = api.queryAllService();
    }

    public List<ServiceInfoVo> getResult() {
        // Null until ExecuteTask has stored the answer.
        return mServiceList;
    }
}
