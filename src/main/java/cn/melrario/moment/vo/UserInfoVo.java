/*
 * Mutable profile of a user: id, user name, nickname, real name, avatar URL, phone, area code,
 * guid and unit code, each with a getter and setter. Only userId is boxed; the rest are Strings,
 * so every field starts out null until it is set.
 */
package cn.melrario.moment.vo;

public class UserInfoVo extends BaseVo {
    private Integer userId;
    private String userName;
    private String nickName;
    private String realName;
    private String avatarUrl;
    /**
     * The phone is a String, so leading zeros and any plus sign are kept exactly as given.
     */
    private String phone;
    /**
     * A String like UserChannel's areaCode, so the value can be copied between the two without
     * conversion.
     */
    private String areaCode;
    private String guid;
    private String unitCode;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }
}
