package com.pritazo.news.service.RemoteApi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.melrario.moment.vo.UserInfoVo;

import com.pritazo.news.AppContext;
import com.pritazo.news.common.Config;
import com.pritazo.news.database.UserManager;
import com.pritazo.news.net.api.UserLoginServiceV2;
import com.pritazo.news.net.api.UserUpdateService;
import com.pritazo.news.support.utils.AppUtils;

import java.util.UUID;

/**
 * Logs the device in and stores the user, as SplashActivity.initUserData and handleUserInfo do.
 */
public class UserLoginServiceV2_RemoteApi extends RemoteApi {
    private static final long serialVersionUID = 1L;

    @Override
    public boolean execute(Context context) {
        UserManager users = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper());
        // Every screen asks for a login while there is no user; a queued one that finds the user is done.
        if (users.isRegister()) {
            return true;
        }
        String guid = null;
        String phone = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            guid = tm.getDeviceId();
            phone = tm.getLine1Number();
        } catch (SecurityException noPhoneState) {
            // without READ_PHONE_STATE the device gets a new id, as on a first launch
        }
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
        }
        int channelId = -1;
        try {
            channelId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getInt("MOMENT_CHANNEL", 10002);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            // -1, as SplashActivity.getChannelId answers
        }
        UserLoginServiceV2 login = new UserLoginServiceV2(guid, "android", AppUtils.getVersionName(context),
                Build.MODEL, Build.VERSION.RELEASE, String.valueOf(channelId), phone);
        login.run();
        UserInfoVo userInfo = login.getResult();
        if (!login.isOperationSuccess() || userInfo == null) {
            return false;
        }
        String userAreaCode = Config.getInstance().getUserAreaCode();
        if (!TextUtils.isEmpty(userAreaCode)) {
            userInfo.setAreaCode(userAreaCode);
            Config.getInstance().updateUserAreaCode("");
            new UserUpdateService(userInfo).run();
        }
        return users.insertUserInfo(userInfo);
    }
}
