/*
 * Asks ContentIndexDigestApi for a page of one channel's contents around a date, in the direction
 * given by the operator. The reply is a map of lists that the getters read by key: digest items,
 * banner items and the ids to delete. Each getter returns null before the call finishes or when
 * its key is missing.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentIndexDigestApi;
import cn.melrario.moment.vo.ContentDigestVo;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

import java.util.List;
import java.util.Map;

/**
 * A page of a channel's contents, by the date of the last item shown ("old") or the newest ("new").
 */
public class ContentIndexDigestService extends BaseRemoteInterface {
    /**
     * Protected, so subclasses can read or reuse the request values.
     */
    protected String mChannelId;
    protected String mAreaCode;
    protected String mDate;
    protected int mCount;
    protected String mOperator;
    /**
     * The map holds raw Lists; each getter hands its list back with an unchecked element type.
     */
    protected Map<String, List> mResult;

    public ContentIndexDigestService(String channelId, String areaCode, String date, int count, String operator) {
        cmdType_ = NetCommand.GET_CONTENT_LIST;
        mChannelId = channelId;
        mAreaCode = areaCode;
        mDate = date;
        mCount = count;
        mOperator = operator;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ContentIndexDigestApi api = RemoteInstance.getRemoteServices(ContentIndexDigestApi.class, getHead());
        // Channel, area code, date, count and operator are passed unchanged, in the order the
        // constructor received them.
        mResult = api.queryIndexListByDate(mChannelId, mAreaCode, mDate, mCount, mOperator);
    }

    public List<ContentDigestVo> getDigestList() {
        return mResult == null ? null : mResult.get("digestList");
    }

    public List<ContentDigestVo> getBannerList() {
        return mResult == null ? null : mResult.get("bannerList");
    }

    /**
     * Integer ids under "delList", kept apart from the two content lists.
     */
    public List<Integer> getDelList() {
        return mResult == null ? null : mResult.get("delList");
    }
}
