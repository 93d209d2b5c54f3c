package com.pritazo.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * The grid of the user's channels, as tall as all its rows. A long press picks an item up; while
 * the finger moves, each cell it enters takes the item, through the adapter's Reorderable.exchange.
 */
public class DragGrid extends GridView {

	/** What the adapter does for a drag: move the item at dragPosition to dropPosition. */
	public interface Reorderable {
		void exchange(int dragPosition, int dropPosition);
	}

	private int mDragPosition = INVALID_POSITION;

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (!(getAdapter() instanceof Reorderable)) {
					return false;
				}
				mDragPosition = position;
				return true;
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			int target = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (target != INVALID_POSITION && target != mDragPosition) {
				((Reorderable) getAdapter()).exchange(mDragPosition, target);
				mDragPosition = target;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragPosition = INVALID_POSITION;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			break;
		default:
			break;
		}
		return true;
	}
}
