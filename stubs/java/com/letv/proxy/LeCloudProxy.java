// Stand-in for the LeCloud player SDK's process-wide start-up; the stand-in player needs none.
package com.letv.proxy;

import android.content.Context;

public class LeCloudProxy {

    public static void init(Context context) {
    }
}
