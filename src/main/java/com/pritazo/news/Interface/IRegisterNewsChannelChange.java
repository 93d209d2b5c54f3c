/*
 * Lets a component register a listener for news channel changes.
 */
package com.pritazo.news.Interface;

public interface IRegisterNewsChannelChange {
	void registerNewsChannelChangeListener(OnNewsChannelChangeListener listener);
}
