/*
 * Asks UserCollectionApi to delete some of the user's collected contents by id. The result is true
 * when the server reports more than zero deletions. getIdList returns the same ids, so the reply
 * handler knows which items went.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserCollectionApi;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

import java.util.List;

public class CollectionDeleteService extends BaseRemoteInterface {
    private Integer mUserId;
    private List<Integer> mIdList;
    /**
     * Stays false until ExecuteTask completes.
     */
    private boolean mResult;

    public CollectionDeleteService(Integer userId, List<Integer> contentIds) {
        cmdType_ = NetCommand.DELETE_COLLECTION_NEWS;
        mUserId = userId;
        mIdList = contentIds;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        UserCollectionApi api = RemoteInstance.getRemoteServices(UserCollectionApi.class, getHead());
        // The returned count becomes a flag: 2 gives true, and 0 gives false even though the call
        // itself succeeded.
        mResult = api.deleteUserCollection(mUserId, mIdList) > 0;
    }

    public boolean getResult() {
        return mResult;
    }

    public List<Integer> getIdList() {
        return mIdList;
    }
}
