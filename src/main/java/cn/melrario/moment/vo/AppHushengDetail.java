/*
 * Read-only detail response: a status int, one content item, its list of comments in hsc and a
 * share URL. It extends BaseVo, so it is serializable.
 */
package cn.melrario.moment.vo;

import java.util.List;

public class AppHushengDetail extends BaseVo {
    private int status;
    private MelrarioHushengContent content;
    private List<MelrarioHushengComment> hsc;
    private String shareUrl;

    public int getStatus() {
        return status;
    }

    public MelrarioHushengContent getContent() {
        return content;
    }

    public List<MelrarioHushengComment> getHsc() {
        return hsc;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
