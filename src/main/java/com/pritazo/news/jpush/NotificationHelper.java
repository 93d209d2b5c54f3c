/*
 * Opens the content a JPush notification points to. postNotification reads the JSON extras of the
 * intent and drops items that lack showType or showId, or that repeat the last showId handled. For
 * types 2, 5, 7 and 8 it opens a ContentDigestVo built from the type and id. For type 9 it runs a
 * GetContentDigestInfoService on a background HandlerThread, and mUIHandler opens the result. Both
 * paths use the Activity last passed to getInstance.
 */
package com.pritazo.news.jpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.melrario.moment.vo.ContentDigestVo;

import com.pritazo.news.AppContext;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.GetContentDigestInfoService;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper {
    private static final String TAG = "NotificationHelper";
    /**
     * SharedPreferences key holding the showId of the last notification acted on.
     */
    private static final String LAST_PUSH_NEWS_ID = "LAST_PUSH_NEWS_ID";
    private static NotificationHelper mHelper;

    private Activity mActivity;
    /**
     * Runs on the main looper and opens a fetched digest (what NetCommand.GET_CONTENT_DIGEST_INFO)
     * with the Activity held by the singleton.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NetCommand.GET_CONTENT_DIGEST_INFO:
                    GetContentDigestInfoService service = (GetContentDigestInfoService) msg.obj;
                    if (service.isOperationSuccess() && service.getResult() != null) {
                        ContentDigestVo vo = service.getResult();
                        vo.setSpecialType(0);
                        IntentSelector.openActivity(mActivity, vo, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
                    }
                    break;

                default:
                    break;
            }
        }
    };
    private HandlerThread mHandlerThread;
    private Handler mAsyncHandler;

    /**
     * The background thread is started once with the singleton, and every type 9 request runs on
     * it.
     */
    private NotificationHelper(Activity context) {
        mActivity = context;
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mAsyncHandler = new Handler(mHandlerThread.getLooper());
    }

    public static NotificationHelper getInstance(Activity context) {
        if (mHelper == null) {
            mHelper = new NotificationHelper(context);
        }
        // The Activity is replaced on every call, even when the singleton already exists.
        // openActivity therefore starts from the most recent caller, including for a type 9 result
        // that arrives later.
        mHelper.mActivity = context;
        return mHelper;
    }

    public void postNotification(Intent intent) {
        if (intent == null) {
            return;
        }

        try {
            String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            if (extras == null || TextUtils.isEmpty(extras))
                return;

            JSONObject json = new JSONObject(extras);
            String contentType = json.optString("showType");
            String contentId = json.optString("showId");

            // optString returns "" for an absent key, so the emptiness checks reject extras
            // missing either field.
            if (contentType == null || TextUtils.isEmpty(contentType) || contentId == null || TextUtils.isEmpty(contentId)) {
                L.e("invalid push message!!!");
                return;
            }

            // If showId "42" was the last one handled, a second intent with "42" is ignored, while
            // "43" goes ahead and becomes the stored id.
            String oldId = (String) SPUtils.get(AppContext.getInstance(), LAST_PUSH_NEWS_ID, "");
            if (oldId != null && oldId.equals(contentId)) {
                L.d(TAG, "old push news id:" + contentId);
                return;
            }

            // The id is stored before the type is checked, so an id with an unsupported type is
            // also recorded as handled.
            SPUtils.put(AppContext.getInstance(), LAST_PUSH_NEWS_ID, contentId);

            L.d(TAG, "news push extras: " + extras);
            switch (Integer.valueOf(contentType)) {
                case 2:
                case 5:
                case 7:
                case 8:
                    // These types are opened directly from a digest that holds only the type, the
                    // id and special type 0.
                    ContentDigestVo contentvo = new ContentDigestVo();
                    contentvo.setSpecialType(0);
                    contentvo.setContentType(Integer.valueOf(contentType));
                    contentvo.setContentId(Integer.valueOf(contentId));
                    IntentSelector.openActivity(mActivity, contentvo, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
                    break;
                case 9:
                    // 先异步获取内容摘要再打开
                    GetContentDigestInfoService service = new GetContentDigestInfoService(contentId);
                    // The service runs as a Runnable on the background looper and reports to
                    // mUIHandler, which opens the result on the main thread.
                    service.setHandler(mUIHandler);
                    mAsyncHandler.post(service);
                    break;

                default:
                    return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
