package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.MelrarioHushengServiceApi;
import cn.melrario.moment.vo.MelrarioHushengComment;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

import java.util.List;

public class VoiceGetCommentListService extends BaseRemoteInterface {
    private String mVoiceId;
    private int mPage;
    private List<MelrarioHushengComment> mComments;

    public VoiceGetCommentListService(String voiceId, int pageSize, int page) {
        cmdType_ = NetCommand.GET_VOICE_COMMENT_LIST;
        mVoiceId = voiceId;
        mPage = page;
    }

    /** getHsComment pages by a fixed size, so pageSize is not sent; the user comes from the header (0: none). */
    @Override
    protected void ExecuteTask() throws Exception {
        MelrarioHushengServiceApi api = RemoteInstance.getRemoteServices(MelrarioHushengServiceApi.class, getHead());
        String userId = getHead().get("userId");
        mComments = api.getHsComment(mVoiceId, mPage, userId == null ? 0 : Integer.parseInt(userId));
    }

    public List<MelrarioHushengComment> getResult() {
        return mComments;
    }
}
