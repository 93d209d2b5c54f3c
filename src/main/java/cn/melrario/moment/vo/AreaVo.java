/*
 * Read-only area data: a nullable isCustom Integer and an area logo string.
 */
package cn.melrario.moment.vo;

public class AreaVo extends BaseVo {
    private Integer isCustom;
    private String areaLogo;

    public Integer getIsCustom() {
        return isCustom;
    }

    public String getAreaLogo() {
        return areaLogo;
    }
}
