package cn.melrario.moment.vo;

/**
 * Mutable parameter bundle for a comment: the target id, the commenter's nickname, a title and the
 * content, each a String with a getter and setter.
 */
public class PinglunParaVo extends BaseVo {
    /**
     * Held as a String even though it is an id, so whatever format the caller passes is kept
     * unchanged.
     */
    private String pinglunId;
    private String nickname;
    private String pinglunTitle;
    private String pinglunContent;

    public String getPinglunId() {
        return pinglunId;
    }

    public void setPinglunId(String pinglunId) {
        this.pinglunId = pinglunId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPinglunTitle() {
        return pinglunTitle;
    }

    public void setPinglunTitle(String pinglunTitle) {
        this.pinglunTitle = pinglunTitle;
    }

    public String getPinglunContent() {
        return pinglunContent;
    }

    public void setPinglunContent(String pinglunContent) {
        this.pinglunContent = pinglunContent;
    }
}
