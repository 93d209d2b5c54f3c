package cn.melrario.moment.vo;

/**
 * Read-only topic type: a nullable Integer id and a type name.
 */
public class TopicTypeVo extends BaseVo {
    private Integer typeId;
    private String typeName;

    public Integer getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }
}
