/*
 * Adds one collection entry through UserCollectionApi.insertUserCollection. getResult is true when
 * the server reports more than zero rows inserted.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.pojo.UserCollection;
import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserCollectionApi;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

public class CollectionInsertService extends BaseRemoteInterface {
    private UserCollection mCollection;
    private boolean mResult;

    public CollectionInsertService(UserCollection collection) {
        cmdType_ = NetCommand.INSERT_COLLECTION_NEWS;
        mCollection = collection;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        UserCollectionApi api = RemoteInstance.getRemoteServices(UserCollectionApi.class, getHead());
        // A count of 0 leaves the result false even though no exception was thrown.
        mResult = api.insertUserCollection(mCollection) > 0;
    }

    public boolean getResult() {
        return mResult;
    }
}
