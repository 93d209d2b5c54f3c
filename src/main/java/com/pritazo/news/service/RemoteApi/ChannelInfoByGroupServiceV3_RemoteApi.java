package com.pritazo.news.service.RemoteApi;

import android.content.Context;

import com.pritazo.news.AppContext;
import com.pritazo.news.common.Constant;
import com.pritazo.news.database.NewsChannelManager;
import com.pritazo.news.net.api.ChannelInfoByGroupServiceV3;

/**
 * Fetches the area's channels and stores them, as SplashActivity.initChannelInfo does.
 */
public class ChannelInfoByGroupServiceV3_RemoteApi extends RemoteApi {
    private static final long serialVersionUID = 1L;
    private String mAreaCode;

    public ChannelInfoByGroupServiceV3_RemoteApi(String areaCode) {
        mAreaCode = areaCode;
    }

    @Override
    public boolean execute(Context context) {
        NewsChannelManager manager = NewsChannelManager.getInstance(AppContext.getInstance().getDatabaseHelper());
        // The screens start a fetch every second while the table is empty; a queued one that finds it filled is done.
        if (!manager.getChannelList(Constant.NEWS_CHANNEL_STATUS_SELECTED).isEmpty()) {
            return true;
        }
        ChannelInfoByGroupServiceV3 service = new ChannelInfoByGroupServiceV3(mAreaCode);
        service.run();
        if (!service.isOperationSuccess()) {
            return false;
        }
        manager.initChannelInfoByGroupV3(service.getSpecificChannel(1), service.getSpecificChannel(2),
                service.getSpecificChannel(3));
        return true;
    }
}
