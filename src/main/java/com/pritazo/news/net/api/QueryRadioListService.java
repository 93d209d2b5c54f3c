/*
 * Loads the radio digests for one area code from ContentIndexDigestApi: the constructor fixes the
 * area, ExecuteTask makes the call, and getDigestList returns what came back.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentIndexDigestApi;
import cn.melrario.moment.vo.ContentDigestVo;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

import java.util.List;

public class QueryRadioListService extends BaseRemoteInterface {
    private String mAreaCode;
    private List<ContentDigestVo> mDigestList;

    public QueryRadioListService(String areaCode) {
        cmdType_ = NetCommand.QUERY_RADIO_LIST;
        mAreaCode = areaCode;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ContentIndexDigestApi api = RemoteInstance.getRemoteServices(ContentIndexDigestApi.class, getHead());
        // The area code is passed exactly as given, null included.
        mDigestList = api.queryRadioList(mAreaCode);
    }

    public List<ContentDigestVo> getDigestList() {
        // Null until ExecuteTask has run and stored the server's list.
        return mDigestList;
    }
}
