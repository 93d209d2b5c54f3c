// Stand-in for the Umeng update SDK's agent: no update server here, so every check answers "no update".
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    /** Status of a check that found no newer version. */
    public static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener sListener;

    public static void setDefault() {
        sListener = null;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setDeltaUpdate(boolean delta) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    /** Answers the listener on the main thread, as a reply from a server would. */
    public static void forceUpdate(Context context) {
        final UmengUpdateListener listener = sListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(STATUS_NO_UPDATE, null);
            }
        });
    }
}
