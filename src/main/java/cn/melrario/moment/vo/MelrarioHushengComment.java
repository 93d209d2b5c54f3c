package cn.melrario.moment.vo;

/**
 * Read-only comment entry: the text, the commenter's idname and a publish date held as a string.
 */
public class MelrarioHushengComment extends BaseVo {
    private String content;
    private String idname;
    private String pubdate;

    public String getContent() {
        return content;
    }

    public String getIdname() {
        return idname;
    }

    public String getPubdate() {
        return pubdate;
    }
}
