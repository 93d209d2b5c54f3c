package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.MelrarioHushengServiceApi;
import cn.melrario.moment.vo.AppHushengList;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

/**
 * A page of voices: type "listbyall", "listbyarea" (of the area code) or "listbytj" (recommended).
 */
public class VoiceGetListService extends BaseRemoteInterface {
    private String mType;
    private int mPage;
    private String mAreaCode;
    private AppHushengList mResult;

    public VoiceGetListService(String type, int pageSize, int page, String areaCode) {
        cmdType_ = NetCommand.GET_VOICE_LIST;
        mType = type;
        mPage = page;
        mAreaCode = areaCode;
    }

    /** getHsList pages by a fixed size, so pageSize is not sent; the user comes from the header (0: none). */
    @Override
    protected void ExecuteTask() throws Exception {
        MelrarioHushengServiceApi api = RemoteInstance.getRemoteServices(MelrarioHushengServiceApi.class, getHead());
        String userId = getHead().get("userId");
        mResult = api.getHsList(mAreaCode, mPage, userId == null ? 0 : Integer.parseInt(userId), mType);
    }

    public AppHushengList getResult() {
        return mResult;
    }
}
