/*
 * Initialises the LeCloud player SDK only when running in the app's main process, which is found
 * by matching the current pid against the running processes.
 */
package com.pritazo.news.lecloud;

import android.app.ActivityManager;
import android.content.Context;

import com.lecloud.config.LeCloudPlayerConfig;
import com.letv.proxy.LeCloudProxy;
import com.pritazo.news.AppContext;

import java.util.List;

/**
 * 乐视云短视频辅助类
 *
 */
public class LeCloudUtils {

    /**
     * Returns the name of the process with this pid, or null if the list is unavailable or holds
     * no match.
     */
    private static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps =
                am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }


    public static void init() {
        String processName = getProcessName(AppContext.getInstance(), android.os.Process.myPid());
        // A null name, or a process named other than the package, fails this equals, so the SDK
        // setup is skipped in that process.
        if (AppContext.getInstance().getApplicationInfo().packageName.equals(processName)) {
            //此方法应该针对app进程初始化一次
            LeCloudProxy.init(AppContext.getInstance());
            LeCloudPlayerConfig.getInstance().setDeveloperMode(true).setIsApp();

        }

    }
}
