/*
 * Fetches the pictures for one area code from ServiceInfoApi.queryAreaPicList under command
 * QUERY_AREA_PIC_LIST. getResult returns the server's list as received, or null before the call
 * finishes.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ServiceInfoApi;
import cn.melrario.moment.vo.AreaPicVo;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

import java.util.List;

/**
 * The start-up pictures for an area.
 */
public class QueryAreaPicListService extends BaseRemoteInterface {
    private String mAreaCode;
    private List<AreaPicVo> mPicList;

    public QueryAreaPicListService(String areaCode) {
        cmdType_ = NetCommand.QUERY_AREA_PIC_LIST;
        mAreaCode = areaCode;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ServiceInfoApi api = RemoteInstance.getRemoteServices(ServiceInfoApi.class, getHead());
        // The area code is passed unchanged, null included.
        mPicList = api.queryAreaPicList(mAreaCode);
    }

    public List<AreaPicVo> getResult() {
        return mPicList;
    }
}
