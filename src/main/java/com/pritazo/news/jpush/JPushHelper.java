/*
 * Keeps the JPush alias and tags of the signed-in user in step with the channels and columns they
 * follow. getInstance builds one helper and runs init, which derives the alias from the local
 * user, starts a background HandlerThread and binds a SpecialColumnGetListService to mHandler.
 * setAliasAndTags posts that service to the background thread, and its result comes back to
 * mHandler. There handleColumnList merges selected channel ids and subscribed column ids into a
 * tag set and, if its JSON differs from the copy saved under the alias key, asks JPush to set
 * alias and tags. The callback saves that JSON on success and restarts the cycle on failure.
 */
package com.pritazo.news.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.melrario.moment.vo.UserChannelVo;

import com.google.gson.Gson;
import com.pritazo.news.AppContext;
import com.pritazo.news.bean.NewsChannel;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Constant;
import com.pritazo.news.database.NewsChannelManager;
import com.pritazo.news.database.UserManager;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.SpecialColumnGetListService;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.SPUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 极光推送设置tags，alias帮助类
 */
public class JPushHelper {
    private static final String TAG = "JPushHelper";

    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    private static JPushHelper mInstance;

    private Context mContext;
    /**
     * JPush alias, also used as the SharedPreferences key under which the last accepted tag set is
     * saved as JSON.
     */
    private String mAlias;
    private String mUserId;
    /**
     * Handler on the background HandlerThread that runs mService, so the column request stays off
     * the calling thread; it is created only when init finds a user.
     */
    private Handler mAsyncHandler;
    private SpecialColumnGetListService mService;

    /**
     * The no-argument Handler is bound to the looper of the thread that first builds this helper.
     * Service results (what NetCommand.SPECIAL_COLUMN_GET_LIST) and the alias message arrive here.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NetCommand.SPECIAL_COLUMN_GET_LIST:
                    handleColumnList((BaseRemoteInterface) msg.obj);
                    break;
                case MSG_SET_ALIAS: {
                    Log.d(TAG, "Set alias in handler.");
                    // Uses the alias set in init and the tag set built by handleColumnList; JPush
                    // reports the outcome to mAliasCallback.
                    JPushInterface.setAliasAndTags(mContext, mAlias, (Set<String>) msg.obj, mAliasCallback);
                    break;
                }

                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * Code 0 means JPush accepted the pair. The tags it reports are saved as JSON under mAlias,
     * which delays the next setAliasAndTags call by 30 s and lets handleColumnList skip an
     * unchanged set. Any other code, 6002 included, restarts the whole fetch-and-set cycle through
     * setAliasAndTags.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = " Set tag and alias success";
                    String regString = JPushInterface.getRegistrationID(AppContext.getInstance());
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(tags);
                    SPUtils.put(AppContext.getInstance(), mAlias, jsonString);

                    logs += ", registrationId: " + regString;
                    Log.i(TAG, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    L.e(TAG, logs);
                    setAliasAndTags();
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    L.e(TAG+logs);
                    setAliasAndTags();
                    break;
            }
        }
    };


    private JPushHelper(Context context) {
        mContext = context;
    }

    /**
     * Creates the single helper from the application context and runs init on the first call, so
     * later calls reuse the alias, thread and service built then.
     */
    public static JPushHelper getInstance() {
        if (mInstance == null) {
            mInstance = new JPushHelper(AppContext.getInstance());
            mInstance.init();
        }
        return mInstance;
    }

    public void init() {
        // Push stays stopped when the user switched it off on the Mine tab.
        if (!"off".equals(SPUtils.get(mContext, Constant.PUSH_SWITCH, ""))) {
            // The switch reads "" when unset, so push starts unless the stored value is exactly
            // "off".
            AppContext.getInstance().initPush();
        }
        User user = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
        if (user != null && user.getGuid() != null && !TextUtils.isEmpty(user.getGuid())) {
            // The alias is the GUID with its hyphens removed, e.g. "ab-12-cd" becomes "ab12cd".
            mAlias = user.getGuid().replace("-", "");
            mUserId = user.getUserId();

            // The thread, handler and service are created only in this branch. With no local user,
            // mUserId stays null and setAliasAndTags returns at once, before it reaches
            // mAsyncHandler, which stays null.
            HandlerThread thread = new HandlerThread("JPush.setAliasAndTags");
            thread.start();
            mAsyncHandler = new Handler(thread.getLooper());

            // The service takes the user id parsed as an integer and reports to mHandler, so its
            // results reach handleColumnList.
            mService = new SpecialColumnGetListService(Integer.valueOf(mUserId));
            mService.setHandler(mHandler);
        } else {
            L.e(TAG, "获取本地用户信息失败，初始化JPush失败");
        }

    }

    public void setAliasAndTags() {
        if (mUserId == null || mUserId.isEmpty()) {
            return;
        }

        // With no saved tag JSON for the alias, the fetch runs at once (0 ms). With saved tags, or
        // with no alias, it waits 30 000 ms.
        int delayTime = 0;

        if (mAlias != null && !TextUtils.isEmpty(mAlias)) {
            String jsonString = (String) SPUtils.get(AppContext.getInstance(), mAlias, "");
            if (jsonString == null || TextUtils.isEmpty(jsonString)) {
                delayTime = 0;
            } else {
                delayTime = 30 * 1000;
            }
        } else {
            delayTime = 30 * 1000;
        }
        // Clearing any pending alias message and any queued run of the service first collapses
        // repeated calls into one scheduled fetch.
        mHandler.removeMessages(MSG_SET_ALIAS);
        mAsyncHandler.removeCallbacks(mService);
        mAsyncHandler.postDelayed(mService, delayTime);
    }

    private void handleColumnList(BaseRemoteInterface remote) {
        // On failure the cycle retries after 5 s through setAliasAndTags, which adds its own 0 or
        // 30 s delay.
        if (!remote.isOperationSuccess()) {
            L.e(TAG, "获取专栏列表失败");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setAliasAndTags();
                }
            }, 5 * 1000);
        } else {
            // Tags are strings. Each selected channel adds its id, except the local channel, which
            // adds its area code. Each column whose status equals the decimal text of
            // Constant.STATUS_OK then adds its channel id.
            Set<String> tagSet = new HashSet<>();
            List<NewsChannel> channelList = NewsChannelManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getChannelList(Constant.NEWS_CHANNEL_STATUS_SELECTED);
            if (channelList != null && !channelList.isEmpty()) {
                for (int i = 0; i < channelList.size(); i++) {
                    if (Constant.LOCAL_CHANNEL_ID == channelList.get(i).getId()) {/* 当订阅频道中出现市州选择时，使用areaCode作为tag */
                        tagSet.add(String.valueOf(channelList.get(i).getAreaCode()));
                        continue;
                    }

                    tagSet.add(String.valueOf(channelList.get(i).getId()));
                }
            }

            SpecialColumnGetListService service = (SpecialColumnGetListService) remote;
            List<UserChannelVo> columnList = service.getResult();
            if (columnList != null && !columnList.isEmpty()) {
                for (UserChannelVo userChannelVo : columnList) {
                    if (Integer.valueOf(Constant.STATUS_OK).toString().equals(userChannelVo.getStatus())) {
                        tagSet.add(userChannelVo.getChannelId().toString());
                    }

                }
            }

            String jsonString = (String) SPUtils.get(AppContext.getInstance(), mAlias, "");
            Gson gson = new Gson();
            String newJsonString = gson.toJson(tagSet);
            // The saved value defaults to "", which never equals a Gson array, so the first sync
            // always sends. If the saved text is ["12","7"] and the new set serialises to the same
            // text, nothing is sent; an added or dropped tag changes the text and sends
            // MSG_SET_ALIAS.
            if (!jsonString.equals(newJsonString)) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, tagSet));
            }
        }
    }
}
