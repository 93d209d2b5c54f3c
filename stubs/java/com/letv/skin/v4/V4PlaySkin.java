// Stand-in for the LeCloud player SDK's player skin: a frame that holds a ReSurfaceView while a player
// is registered, and the skin state (UIPlayContext). No controls are drawn.
package com.letv.skin.v4;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.letv.controller.interfacev1.ILetvPlayerController;
import com.letv.universal.widget.ReSurfaceView;

public class V4PlaySkin extends FrameLayout {

    private final UIPlayContext mPlayContext = new UIPlayContext();

    public V4PlaySkin(Context context) {
        super(context);
    }

    public V4PlaySkin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIPlayContext getUIPlayContext() {
        return mPlayContext;
    }

    /** Attaches a player and puts a new surface under the skin's other children; null detaches. */
    public void registerController(ILetvPlayerController controller) {
        mPlayContext.mController = controller;
        if (controller != null) {
            addView(new ReSurfaceView(getContext()), 0,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** The skin's content starts this far below its top. */
    public void setStatusBarHeight(int height) {
        setPadding(getPaddingLeft(), height, getPaddingRight(), getPaddingBottom());
    }

    /** Lays the skin out again for the current screen mode; the in-window mode (2012) turns its activity upright. */
    public void changeLayoutParams() {
        if (mPlayContext.getScreenResolution() == 2012 && getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        requestLayout();
    }
}
