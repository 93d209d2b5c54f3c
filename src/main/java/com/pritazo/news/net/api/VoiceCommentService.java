package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.MelrarioHushengServiceApi;
import cn.melrario.moment.vo.PinglunParaVo;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

public class VoiceCommentService extends BaseRemoteInterface {
    private PinglunParaVo mComment;

    public VoiceCommentService(PinglunParaVo comment) {
        cmdType_ = NetCommand.COMMENT_VOICE;
        mComment = comment;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        MelrarioHushengServiceApi api = RemoteInstance.getRemoteServices(MelrarioHushengServiceApi.class, getHead());
        api.pinglunHusheng(mComment);
    }
}
