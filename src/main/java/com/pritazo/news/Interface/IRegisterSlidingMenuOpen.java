/*
 * Lets a component register a SlidingMenu open listener with its host.
 */
package com.pritazo.news.Interface;

import com.pritazo.news.widget.slidingmenu.SlidingMenu;

public interface IRegisterSlidingMenuOpen {
	void registerOpenListener(SlidingMenu.OnOpenListener listener);
}
