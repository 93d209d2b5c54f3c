/*
 * Serializable topic record holding an id and a name, both read-only through getters.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

public class Topic implements Serializable {
    private Integer topicId;
    private String topicName;

    public Integer getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }
}
