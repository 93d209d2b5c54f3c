/*
 * Fetches every collection entry the user has saved from UserCollectionApi, under command
 * GET_COLLECTION_NEWS. getResult returns the server's list as received.
 */
package com.pritazo.news.net.api;

import cn.melrario.moment.pojo.UserCollection;
import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserCollectionApi;

import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;

import java.util.List;

public class CollectionGetAllService extends BaseRemoteInterface {
    private Integer mUserId;
    /**
     * Null until ExecuteTask has stored the reply.
     */
    private List<UserCollection> mCollections;

    public CollectionGetAllService(Integer userId) {
        cmdType_ = NetCommand.GET_COLLECTION_NEWS;
        mUserId = userId;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        UserCollectionApi api = RemoteInstance.getRemoteServices(UserCollectionApi.class, getHead());
        mCollections = api.getAllUserCollection(mUserId);
    }

    public List<UserCollection> getResult() {
        return mCollections;
    }
}
