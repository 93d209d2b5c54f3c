package com.pritazo.news.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pritazo.news.service.RemoteApi.RemoteApi;

/**
 * Runs remote calls off the main thread, one after another. Each RemoteApi keeps its result in the
 * local database, which the screens read; the outcome is also broadcast under the caller's filter.
 */
public class RemoteIntentService extends IntentService {
    public static final String EXTRA_SUCCESS = "success";
    private static final String EXTRA_API = "remote_api";
    private static final String EXTRA_FILTER = "broadcast_filter";

    public RemoteIntentService() {
        super("RemoteIntentService");
    }

    /** A broadcast action for the prefix and the calling component, e.g. "action_user_login:" + its class name. */
    public static String getBroadcastFilter(String prefix, Context context) {
        return prefix + context.getClass().getName();
    }

    public static void startService(Context context, Bundle extras, RemoteApi api, String broadcastFilter) {
        Intent intent = new Intent(context, RemoteIntentService.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(EXTRA_API, api);
        intent.putExtra(EXTRA_FILTER, broadcastFilter);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        RemoteApi api = (RemoteApi) intent.getSerializableExtra(EXTRA_API);
        Intent result = new Intent(intent.getStringExtra(EXTRA_FILTER));
        result.putExtra(EXTRA_SUCCESS, api.execute(this));
        sendBroadcast(result);
    }
}
