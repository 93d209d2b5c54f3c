/*
 * Told when news channels change; the flag marks an area change.
 */
package com.pritazo.news.Interface;

public interface OnNewsChannelChangeListener {
	void onNewsChannelChanged(boolean isAreaChanged);
}
