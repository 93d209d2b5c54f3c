// Stand-in for the LeCloud player SDK's global settings.
package com.lecloud.config;

public class LeCloudPlayerConfig {

    private static final LeCloudPlayerConfig INSTANCE = new LeCloudPlayerConfig();

    private boolean mDeveloperMode;
    private boolean mIsApp;

    public static LeCloudPlayerConfig getInstance() {
        return INSTANCE;
    }

    public LeCloudPlayerConfig setDeveloperMode(boolean developerMode) {
        mDeveloperMode = developerMode;
        return this;
    }

    /** Marks the host as an app (not a web page). */
    public LeCloudPlayerConfig setIsApp() {
        mIsApp = true;
        return this;
    }
}
