// Stand-in for the LeCloud player SDK's player: keeps play state and a position that advances with
// the clock while playing. Nothing is fetched or decoded.
package com.letv.controller;

import android.os.Bundle;
import android.os.SystemClock;

import com.letv.controller.interfacev1.ILetvPlayerController;
import com.letv.controller.interfacev1.ISplayerController;

public class LetvPlayerController implements ILetvPlayerController, ISplayerController {

    private final Bundle mParams;
    private int mState = STATE_STOPPED;
    private long mPosition;
    private long mStartedAt;
    private int mResolution;

    /** params: the play parameters (e.g. uuid, vuid) the app hands the player. */
    public LetvPlayerController(Bundle params) {
        mParams = params;
    }

    public Bundle getParams() {
        return mParams;
    }

    @Override
    public ISplayerController getIsPlayerController() {
        return this;
    }

    @Override
    public void start() {
        if (mState != STATE_PLAYING) {
            mStartedAt = SystemClock.uptimeMillis();
            mState = STATE_PLAYING;
        }
    }

    @Override
    public void pause() {
        if (mState == STATE_PLAYING) {
            mPosition = getCurrentPosition();
            mState = STATE_PAUSED;
        }
    }

    @Override
    public void stop() {
        mState = STATE_STOPPED;
        mPosition = 0;
    }

    @Override
    public void seekTo(long positionMs) {
        mPosition = Math.max(0, positionMs);
        mStartedAt = SystemClock.uptimeMillis();
    }

    @Override
    public long getCurrentPosition() {
        return mState == STATE_PLAYING ? mPosition + SystemClock.uptimeMillis() - mStartedAt : mPosition;
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public void setScreenResolution(int resolution) {
        mResolution = resolution;
    }

    @Override
    public int getScreenResolution() {
        return mResolution;
    }
}
