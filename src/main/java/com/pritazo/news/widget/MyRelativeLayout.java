package com.pritazo.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * With the intercept flag set (the player fills the screen in landscape), drags no longer reach
 * the children, so the list under the player cannot scroll; taps still do.
 */
public class MyRelativeLayout extends RelativeLayout {
	private boolean mInterceptFlag;

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterceptFlag(boolean interceptFlag) {
		mInterceptFlag = interceptFlag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mInterceptFlag && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mInterceptFlag || super.onTouchEvent(event);
	}
}
