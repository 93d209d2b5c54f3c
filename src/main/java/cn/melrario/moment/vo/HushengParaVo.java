/*
 * Mutable parameter bundle for submitting a post: user id, title, content, nickname, real name,
 * mobile number and area info, each with a getter and setter.
 */
package cn.melrario.moment.vo;

public class HushengParaVo extends BaseVo {
    /**
     * Boxed Integer, so it stays null until setUserId is called; the other fields are Strings that
     * also start out null.
     */
    private Integer userId;
    private String title;
    private String content;
    private String nickName;
    private String realName;
    /**
     * The mobile number is kept as a String, so leading zeros and any formatting survive exactly
     * as given.
     */
    private String mobile;
    private String areaInfo;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAreaInfo() {
        return areaInfo;
    }

    public void setAreaInfo(String areaInfo) {
        this.areaInfo = areaInfo;
    }
}
