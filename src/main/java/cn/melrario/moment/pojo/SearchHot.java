/*
 * Serializable holder for a hot-words string, exposed by one getter.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

public class SearchHot implements Serializable {
    private String hotWords;

    public String getHotWords() {
        return hotWords;
    }
}
