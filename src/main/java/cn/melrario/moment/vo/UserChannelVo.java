/*
 * Mutable view of a user's channel: channel id, user id, group id, name, image, description and a
 * status string, each with a getter and setter.
 */
package cn.melrario.moment.vo;

public class UserChannelVo extends BaseVo {
    /** int, boxed by getChannelId(), so equal small ids give the same Integer for == compares */
    private int channelId;
    private Integer userId;
    /**
     * Boxed here, unlike UserChannel's int groupId, so it can be null and must be checked before
     * it is unboxed.
     */
    private Integer groupId;
    private String channelName;
    private String channelImg;
    private String channelDesc;
    /**
     * Status is a String, not a number, so comparisons need equals rather than ==.
     */
    private String status;

    public Integer getChannelId() {
        return channelId;
    }

    /**
     * Unboxes the argument into the int field, so passing null throws NullPointerException instead
     * of storing null.
     */
    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
