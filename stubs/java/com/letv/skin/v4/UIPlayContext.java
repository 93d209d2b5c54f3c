// Stand-in for the LeCloud player SDK's skin state: screen mode, rotation lock and the attached player.
package com.letv.skin.v4;

import com.letv.controller.interfacev1.ILetvPlayerController;

public class UIPlayContext {

    private int mScreenResolution;
    private boolean mLockFlag;
    ILetvPlayerController mController;

    public void setScreenResolution(int resolution) {
        mScreenResolution = resolution;
    }

    public int getScreenResolution() {
        return mScreenResolution;
    }

    /** true: the skin does not follow screen rotation. */
    public void setLockFlag(boolean lock) {
        mLockFlag = lock;
    }

    public boolean isLockFlag() {
        return mLockFlag;
    }

    /** null while no player is registered with the skin. */
    public ILetvPlayerController getPlayerController() {
        return mController;
    }
}
