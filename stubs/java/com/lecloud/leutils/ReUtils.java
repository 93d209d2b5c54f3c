// Stand-in for the LeCloud SDK's resource lookup: a view id by name in the app's resources, 0 if absent.
package com.lecloud.leutils;

import android.content.Context;

public class ReUtils {

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
