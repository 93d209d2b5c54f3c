/*
 * Lets a component register the listener for photo result intents.
 */
package com.pritazo.news.Interface;

public interface IRegisterPhotoListener {
	void registerPhotoListener(OnPhotoListener listener);
}
