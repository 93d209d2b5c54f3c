/*
 * Serializable, mutable record of a user's channel: channel id, user id, group id, name, area
 * code, image and description, each with a getter and setter. channelId and groupId are primitive
 * ints, so they default to 0 and can never be null.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

public class UserChannel implements Serializable {
    /** int: callers compare getChannelId() with == against UserChannelVo.getChannelId() */
    private int channelId;
    /**
     * Boxed, unlike the two id ints, so it reads null until setUserId is called.
     */
    private Integer userId;
    /**
     * UserChannelVo keeps groupId as a nullable Integer, so passing its value to setGroupId throws
     * NullPointerException when that value is null and gets unboxed.
     */
    private int groupId;
    private String channelName;
    private String areaCode;
    private String channelImg;
    private String channelDesc;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getChannelImg() {
        return channelImg;
    }

    public void setChannelImg(String channelImg) {
        this.channelImg = channelImg;
    }

    public String getChannelDesc() {
        return channelDesc;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
    }
}
