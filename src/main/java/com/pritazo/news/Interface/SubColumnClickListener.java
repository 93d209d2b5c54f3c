/*
 * Receives the ChannelInfoVo of the sub-column that was tapped.
 */
package com.pritazo.news.Interface;

import cn.melrario.moment.vo.ChannelInfoVo;

public interface SubColumnClickListener {
	void onSubColumnClick(ChannelInfoVo subColumn);
}
