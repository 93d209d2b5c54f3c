/*
 * Declares per-content operations: logging a view with an area code, logging a share, and fetching
 * a content's detail, radio detail or digest; only the two log calls and queryContentRadioDetail
 * declare ApiException.
 */
package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.services.base.BaseApi;
import cn.melrario.moment.vo.ContentDetailVo;
import cn.melrario.moment.vo.ContentDigestVo;

public interface ContentDetailApi extends BaseApi
{
    public boolean createContentLog(Integer contentId, String areaCode) throws ApiException;

    public boolean createShareLog(Integer contentId, String userId, String shareCount) throws ApiException;

    public ContentDetailVo queryContentDetail(Integer contentId);

    public ContentDetailVo queryContentDetailV2(Integer contentId);
    
    public ContentDetailVo queryContentRadioDetail(Integer contentId) throws ApiException;

    public ContentDigestVo getContentDigestInfo(Integer contentId);
}
