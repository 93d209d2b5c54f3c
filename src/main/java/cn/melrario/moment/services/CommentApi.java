/*
 * Declares comment operations: paged comment lists for a content and for a user, creating a
 * comment or reply, adding an up-vote, reporting a comment, and fetching one comment as a JSON
 * string. It does not extend BaseApi, so unlike most service interfaces here it has no setHeadMap.
 */
package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.vo.CommentDetailVo;

import java.util.List;
import java.util.Map;

public interface CommentApi
{
    /**
     * userId is a String in the list queries but an Integer in createComment, createCommentByType
     * and submitCommentInform.
     */
    public List<CommentDetailVo> queryLiveCommentList(String userId,
            Integer contentId, Integer pageNo, Integer pageSize) throws ApiException;

    /**
     * The only method in this interface that declares no ApiException.
     */
    String getJsonString(String commentId);

    public Map queryNewCommentList(String userId, Integer contentId,
            Integer pageNo, Integer pageSize) throws ApiException;

    /**
     * Takes the same parameters as createComment plus a trailing commentType String.
     */
    public boolean createCommentByType(Integer userId, String userName,
            Integer contentId, String contentTitle, Integer contentType,
            Integer replyCommentId, String commentText, String areaSite,
            String longitude, String latitude, String origin, String commentType)
            throws ApiException;
    
    public boolean createComment(Integer userId, String userName,
            Integer contentId, String contentTitle, Integer contentType,
            Integer replyCommentId, String commentText, String areaSite,
            String longitude, String latitude, String origin)
            throws ApiException;

    public List<CommentDetailVo> queryMyCommentList(String userId,
            Integer pageNo, Integer pageSize, Integer contentType, Integer status) throws ApiException;

    public boolean upsAddOne(Integer commentId) throws ApiException;

    public abstract boolean submitCommentInform(Integer commentId,
            Integer userId, String informType, Integer informContent,
            Integer contentType) throws ApiException;

}
