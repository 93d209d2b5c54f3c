package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserInfoApi;
import cn.melrario.moment.vo.UserInfoVo;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

/**
 * Logs the device in; the server answers with its user.
 */
public class UserLoginServiceV2 extends BaseRemoteInterface {
    private String mGuid;
    private String mAppVersion;
    private String mModel;
    private String mOsVersion;
    private String mChannelId;
    private String mPhone;
    private UserInfoVo mUserInfo;

    public UserLoginServiceV2(String guid, String osType, String appVersion, String model, String osVersion,
            String channelId, String phone) {
        cmdType_ = NetCommand.USER_LOGIN_V2;
        mGuid = guid;
        mAppVersion = appVersion;
        mModel = model;
        mOsVersion = osVersion;
        mChannelId = channelId;
        mPhone = phone;
    }

    /** Sent as: userName the phone, no password, devId the guid, appChannel the channelId; osType has no slot. */
    @Override
    protected void ExecuteTask() throws Exception {
        UserInfoApi api = RemoteInstance.getRemoteServices(UserInfoApi.class, getHead());
        mUserInfo = api.userLoginV2(mPhone, null, mGuid, mModel, mOsVersion, mAppVersion, mChannelId);
    }

    public UserInfoVo getResult() {
        return mUserInfo;
    }
}
