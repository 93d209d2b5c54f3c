package cn.melrario.moment.vo;

import java.util.List;

/**
 * Read-only topic with its id, name and title image, plus the list of TopicTypeVo types under it,
 * each holding a type id and a name.
 */
public class TopicInfoVo extends BaseVo {
    private Integer topicId;
    private String topicName;
    private String titleImg;
    private List<TopicTypeVo> typeList;

    public Integer getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public List<TopicTypeVo> getTypeList() {
        return typeList;
    }
}
