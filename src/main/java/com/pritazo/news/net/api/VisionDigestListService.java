package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentIndexDigestApi;
import cn.melrario.moment.vo.ContentDigestVo;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

import java.util.List;

/**
 * A page of the video contents, paged by date.
 */
public class VisionDigestListService extends BaseRemoteInterface {
    private int mCount;
    private String mOperator;
    private String mDate;
    private List<ContentDigestVo> mDigestList;

    public VisionDigestListService(int count, String operator, String date) {
        cmdType_ = NetCommand.VISION_GET_LIST;
        mCount = count;
        mOperator = operator;
        mDate = date;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ContentIndexDigestApi api = RemoteInstance.getRemoteServices(ContentIndexDigestApi.class, getHead());
        mDigestList = api.queryVisionList(mCount, mOperator, mDate);
    }

    public List<ContentDigestVo> getResult() {
        return mDigestList;
    }
}
