/*
 * Declares insert, select, update and delete of VoteReply records by Integer id, with full and
 * selective insert and update forms.
 */
package cn.melrario.moment.pojo;

public interface VoteReplyMapper {
    int deleteByPrimaryKey(Integer id);

    int insert(VoteReply record);

    int insertSelective(VoteReply record);

    VoteReply selectByPrimaryKey(Integer id);

    int updateByPrimaryKeySelective(VoteReply record);

    int updateByPrimaryKeyWithBLOBs(VoteReply record);

    int updateByPrimaryKey(VoteReply record);
}
