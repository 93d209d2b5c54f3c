/*
 * Fetches the app configuration from ServiceInfoApi. It sends the app version taken from the
 * request header and reads two entries from the reply map: the header picture under "configImg"
 * and the app info under "appInfo".
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.pojo.ConfigImg;
import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ServiceInfoApi;
import cn.melrario.moment.vo.AppInfoVo;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

import java.util.Map;

/**
 * The app's configuration: the header background (ConfigImg) and the newest app version.
 */
public class GetAppConfigInfoService extends BaseRemoteInterface {
    private Map<String, Object> mResult;

    public GetAppConfigInfoService() {
        cmdType_ = NetCommand.GET_APP_CONFIG_INFO;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ServiceInfoApi api = RemoteInstance.getRemoteServices(ServiceInfoApi.class, getHead());
        // The version sent is the "version" entry of the same header map that goes with the call.
        mResult = api.getAppConfigInfo(getHead().get("version"));
    }

    public ConfigImg getResult() {
        // Cast without a check; a value of another type under "configImg" throws
        // ClassCastException here.
        return mResult == null ? null : (ConfigImg) mResult.get("configImg");
    }

    public AppInfoVo getAppInfoResult() {
        return mResult == null ? null : (AppInfoVo) mResult.get("appInfo");
    }
}
