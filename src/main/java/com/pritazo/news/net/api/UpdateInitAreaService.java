package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserInfoApi;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

/**
 * Tells the server the user's first area, given as "areaName;areaCode".
 */
public class UpdateInitAreaService extends BaseRemoteInterface {
    private String mArea;

    public UpdateInitAreaService(String area) {
        cmdType_ = NetCommand.UPDATE_INIT_AREA;
        mArea = area;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        UserInfoApi api = RemoteInstance.getRemoteServices(UserInfoApi.class, getHead());
        api.updateInitAreaByUserId(Integer.valueOf(getHead().get("userId")), mArea.substring(mArea.indexOf(';') + 1));
    }
}
