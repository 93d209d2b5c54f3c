// Stand-in for the LeCloud player SDK's player controller: play state and position only, no media.
package com.letv.controller.interfacev1;

public interface ILetvPlayerController {

    int STATE_STOPPED = 0;
    int STATE_PLAYING = 1;
    int STATE_PAUSED = 2;

    ISplayerController getIsPlayerController();

    void start();

    void pause();

    /** Stops and rewinds to 0. */
    void stop();

    void seekTo(long positionMs);

    long getCurrentPosition();

    int getState();
}
