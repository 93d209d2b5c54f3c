/*
 * Receives the result intents of the three photo steps.
 */
package com.pritazo.news.Interface;

import android.content.Intent;

public interface OnPhotoListener {
	void onTakePhotoGraph(Intent data);

	void onPhotoZoom(Intent data);

	void onPhotoResult(Intent data);
}
