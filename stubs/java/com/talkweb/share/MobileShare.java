// Stand-in for the talkweb share SDK (Weibo, WeChat, QQ): no platform app or network here, so each
// share is answered as done (code 0) through its callback on the main thread.
package com.talkweb.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class MobileShare {

    /** platform: 1 Weibo, 2 WeChat friend, 4 WeChat moments (as the app passes them). */
    public static void share(Context context, String content, String title, Bitmap image, String url,
                             IShareCallback callback, int platform) {
        answer(callback);
    }

    /** platform 6: QQ. */
    public static void shareToQQ(Activity activity, String title, String imageUrl, String targetUrl,
                                 IShareCallback callback, int platform) {
        answer(callback);
    }

    /** QQ's own screen never opens here, so no result waits for it. */
    public static void onQQActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    private static void answer(final IShareCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onShareCallback(0, null);
            }
        });
    }
}
