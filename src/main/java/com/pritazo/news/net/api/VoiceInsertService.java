package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.MelrarioHushengServiceApi;
import cn.melrario.moment.vo.HushengParaVo;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

/**
 * Publishes a voice; the result is its id.
 */
public class VoiceInsertService extends BaseRemoteInterface {
    private HushengParaVo mVoice;
    private String mVoiceId;

    public VoiceInsertService(HushengParaVo voice) {
        cmdType_ = NetCommand.PUBLISH_VOICE;
        mVoice = voice;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        MelrarioHushengServiceApi api = RemoteInstance.getRemoteServices(MelrarioHushengServiceApi.class, getHead());
        mVoiceId = api.insertHusheng(mVoice);
    }

    public String getResult() {
        return mVoiceId;
    }
}
