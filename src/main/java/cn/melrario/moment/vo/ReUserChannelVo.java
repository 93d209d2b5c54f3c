package cn.melrario.moment.vo;

import java.util.List;

/**
 * UserChannelVo that also carries a read-only list of special ContentDigestVo items.
 */
public class ReUserChannelVo extends UserChannelVo {
    private List<ContentDigestVo> specialContentList;

    public List<ContentDigestVo> getSpecialContentList() {
        return specialContentList;
    }
}
