package cn.melrario.moment.vo;

public class MelrarioHushengList extends BaseVo {
    private String id;

    public String getId() {
        return id;
    }
}
