package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserInfoApi;
import cn.melrario.moment.vo.UserInfoVo;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

/**
 * Saves the user's details; a rejected nickname fails with code "-201".
 */
public class UserUpdateService extends BaseRemoteInterface {
    private UserInfoVo mUserInfo;
    private boolean mResult;

    public UserUpdateService(UserInfoVo userInfo) {
        cmdType_ = NetCommand.USER_UPDATE;
        mUserInfo = userInfo;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        UserInfoApi api = RemoteInstance.getRemoteServices(UserInfoApi.class, getHead());
        mResult = Boolean.parseBoolean(api.updateUser(mUserInfo));
    }

    public boolean getResult() {
        return mResult;
    }

    public UserInfoVo getUserInfo() {
        return mUserInfo;
    }
}
