/*
 * Serializable, read-only record of an activity's name, URL and logo; it declares no setters or
 * constructor, so its code only reads these fields.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

public class Activity implements Serializable {
    private String activityName;
    private String activityUrl;
    private String activityLogo;

    public String getActivityName() {
        return activityName;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public String getActivityLogo() {
        return activityLogo;
    }
}
