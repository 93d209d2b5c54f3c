// Stand-in for the android-wheel library's WheelView: a vertical picker drawn in code. The current item
// sits in the middle; dragging up or down by a row's height moves to the next or previous item.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * A released partial drag snaps straight back here, with none of the fling, animated scrolling or
 * cyclic wrap that the library's WheelView has. An index past either end is clamped to the nearest
 * item, where the library, when not cyclic, ignores the call and leaves the current item as it
 * was.
 */
public class WheelView extends View {

    private final List<OnWheelChangedListener> mListeners = new ArrayList<OnWheelChangedListener>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight;
    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    private int mVisibleItems = 5;
    private float mLastY;
    private float mDragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = (int) (mPaint.getTextSize() * 2);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mListeners.add(listener);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    /** Keeps the current item when the new adapter has it, else moves to its last item, without telling listeners. */
    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        mCurrentItem = Math.max(0, Math.min(mCurrentItem, count() - 1));
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Ignored when the adapter is empty; out-of-range indexes are clamped. */
    public void setCurrentItem(int index) {
        if (count() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count() - 1));
        if (index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        invalidate();
        for (OnWheelChangedListener listener : mListeners) {
            listener.onChanged(this, old, index);
        }
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerY = getHeight() / 2;
        mPaint.setColor(0x220000FF);
        canvas.drawRect(0, centerY - mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mPaint);
        for (int k = -mVisibleItems / 2 - 1; k <= mVisibleItems / 2 + 1; k++) {
            int index = mCurrentItem + k;
            if (index < 0 || index >= count()) {
                continue;
            }
            mPaint.setColor(k == 0 ? Color.BLACK : Color.GRAY);
            float y = centerY + k * mItemHeight + mDragOffset - (mPaint.ascent() + mPaint.descent()) / 2;
            canvas.drawText(mAdapter.getItemText(index).toString(), getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragOffset += event.getY() - mLastY;
                mLastY = event.getY();
                int steps = (int) (mDragOffset / mItemHeight);
                if (steps != 0) {
                    mDragOffset -= steps * mItemHeight;
                    setCurrentItem(mCurrentItem - steps);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
