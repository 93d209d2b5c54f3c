package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.MelrarioHushengServiceApi;
import cn.melrario.moment.vo.AppHushengDetail;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

public class VoiceGetDetailService extends BaseRemoteInterface {
    private String mVoiceId;
    private AppHushengDetail mDetail;

    public VoiceGetDetailService(String voiceId) {
        cmdType_ = NetCommand.GET_VOICE_DETAIL;
        mVoiceId = voiceId;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        MelrarioHushengServiceApi api = RemoteInstance.getRemoteServices(MelrarioHushengServiceApi.class, getHead());
        mDetail = api.getHsDetail(mVoiceId);
    }

    public AppHushengDetail getResult() {
        return mDetail;
    }
}
