/*
 * A callback pair, called when a shown item appears and when it is removed.
 */
package com.pritazo.news.widget.crouton;

public interface LifecycleCallback {

	public void onDisplayed();

	public void onRemoved();
}
