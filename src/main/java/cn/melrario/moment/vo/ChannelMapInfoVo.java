/*
 * Read-only wrapper around a list of ChannelInfoVo entries.
 */
package cn.melrario.moment.vo;

import java.util.List;

public class ChannelMapInfoVo extends BaseVo {
    private List<ChannelInfoVo> listChannelInfoVo;

    public List<ChannelInfoVo> getListChannelInfoVo() {
        return listChannelInfoVo;
    }
}
