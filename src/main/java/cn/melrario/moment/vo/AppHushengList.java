/*
 * Read-only page of list entries: a status int, the page index and the entries in hsl.
 */
package cn.melrario.moment.vo;

import java.util.List;

public class AppHushengList extends BaseVo {
    private int status;
    private int pageindex;
    private List<MelrarioHushengList> hsl;

    public int getStatus() {
        return status;
    }

    public int getPageindex() {
        return pageindex;
    }

    public List<MelrarioHushengList> getHsl() {
        return hsl;
    }
}
