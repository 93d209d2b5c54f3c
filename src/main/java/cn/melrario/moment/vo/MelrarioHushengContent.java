package cn.melrario.moment.vo;

/**
 * Read-only full post: id, title, body, author, publish date, city and country strings, plus an
 * int comment count. The id and the date are Strings, so nothing is parsed here; commentcount is
 * primitive and reads 0 when it is absent.
 */
public class MelrarioHushengContent extends BaseVo {
    private String id;
    private String title;
    private String content;
    private String author;
    private String pubdate;
    private String areaCity;
    private String areaCountry;
    private int commentcount;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    public String getPubdate() {
        return pubdate;
    }

    public String getAreaCity() {
        return areaCity;
    }

    public String getAreaCountry() {
        return areaCountry;
    }

    public int getCommentcount() {
        return commentcount;
    }
}
