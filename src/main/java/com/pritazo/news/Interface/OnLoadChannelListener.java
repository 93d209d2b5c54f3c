/*
 * Receives a channel loading status as an int code.
 */
package com.pritazo.news.Interface;

public interface OnLoadChannelListener {
	void onChannelStatus(int status);
}
