package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.MelrarioHushengServiceApi;
import cn.melrario.moment.vo.MelrarioHushengList;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

import java.util.List;

public class VoiceGetSearchListService extends BaseRemoteInterface {
    private String mKeyWords;
    private List<MelrarioHushengList> mVoiceList;

    public VoiceGetSearchListService(String keyWords) {
        cmdType_ = NetCommand.SEARCH_VOICE_LIST;
        mKeyWords = keyWords;
    }

    /** getSsList is the voice search. */
    @Override
    protected void ExecuteTask() throws Exception {
        MelrarioHushengServiceApi api = RemoteInstance.getRemoteServices(MelrarioHushengServiceApi.class, getHead());
        mVoiceList = api.getSsList(mKeyWords);
    }

    public List<MelrarioHushengList> getResult() {
        return mVoiceList;
    }
}
