// Stand-in for the LeCloud player SDK: the player's screen mode (the app uses 2012 for the in-window mode).
package com.letv.controller.interfacev1;

public interface ISplayerController {

    void setScreenResolution(int resolution);

    int getScreenResolution();
}
