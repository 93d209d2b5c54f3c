package cn.melrario.moment.vo;

/**
 * Read-only list entry for a post: id, title, author, publish date, city and country, all Strings.
 * It carries no body text; MelrarioHushengContent holds the body together with the same fields.
 */
public class MelrarioHushengList extends BaseVo {
    private String id;
    private String title;
    private String author;
    private String pubdate;
    private String areaCity;
    private String areaCountry;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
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
}
