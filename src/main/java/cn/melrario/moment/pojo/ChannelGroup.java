/*
 * Serializable pair of a group id and a group name, readable through getters only.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

public class ChannelGroup implements Serializable {
    private Integer groupId;
    private String groupName;

    public Integer getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
