package com.pritazo.news.widget.slidingmenu;

/**
 * The side menu of the main screen; the app uses only its open listener.
 */
public class SlidingMenu {

	public interface OnOpenListener {
		void onOpen();
	}
}
