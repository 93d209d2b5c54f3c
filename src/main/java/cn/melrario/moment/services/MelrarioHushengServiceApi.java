/*
 * Declares Husheng list, detail, comment and keyword search queries, Husheng insert and comment
 * posting, and listing, deleting and inserting a user's Myvoice entries. It does not extend
 * BaseApi, and no method declares ApiException.
 */
package cn.melrario.moment.services;

import cn.melrario.moment.pojo.Myvoice;
import cn.melrario.moment.vo.AppHushengDetail;
import cn.melrario.moment.vo.AppHushengList;
import cn.melrario.moment.vo.HushengParaVo;
import cn.melrario.moment.vo.MyvoiceVo;
import cn.melrario.moment.vo.PinglunParaVo;
import cn.melrario.moment.vo.MelrarioHushengComment;
import cn.melrario.moment.vo.MelrarioHushengList;

import java.io.IOException;
import java.util.List;

public interface MelrarioHushengServiceApi {
	AppHushengList getHsList(String areaCode, int page,
			int userId, String type);

	AppHushengDetail getHsDetail(String hushengId);
	
	List<MelrarioHushengComment> getHsComment(String hushengId, int page, int userId);

	/**
	 * insertHusheng and pinglunHusheng take parameter objects, return a String and are the only
	 * methods here declaring IOException.
	 */
	String insertHusheng(HushengParaVo hushengParaVo) throws IOException;
	
	String pinglunHusheng(PinglunParaVo pinglunParaVo) throws IOException;

	List<MelrarioHushengList> getSsList(String keyWords);

	AppHushengDetail getVoiceDetail(String id);
	
	List<MyvoiceVo> getMyvoicelist(Integer id);

	int deleteMyvoiceById(Integer id, List<Integer> list);
	
	int insertMyvoice(Myvoice myvoice);
}
