package cn.melrario.moment.vo;

/**
 * Read-only special column: the ChannelInfoVo it belongs to, a content image, a description and a
 * title image, all exposed by getters alone.
 */
public class SpecialColumnVo extends BaseVo {
    private ChannelInfoVo channelInfo;
    private String contentImg;
    private String description;
    private String titleImg;

    public ChannelInfoVo getChannelInfo() {
        return channelInfo;
    }

    public String getContentImg() {
        return contentImg;
    }

    public String getDescription() {
        return description;
    }

    public String getTitleImg() {
        return titleImg;
    }
}
