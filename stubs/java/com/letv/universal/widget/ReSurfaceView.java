// Stand-in for the LeCloud player SDK's video surface: a black view, no video is decoded here.
package com.letv.universal.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class ReSurfaceView extends View {

    public ReSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }
}
