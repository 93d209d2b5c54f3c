/*
 * Shows a two-line text header with a clock drawable on its left, both driven by the pull
 * callbacks. onPull and onRefreshing set the ready and refreshing flags and the hand's angle.
 * Every setter ends in updateText, which rebuilds the whole text from the current fields, so the
 * order of calls does not matter. The last-update time is read from or written to the settings
 * through SPUtils, under KEY_PREFIX plus the caller's key.
 */
package com.pritazo.news.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.IPullListener;
import com.pritazo.news.support.utils.DateTimeUtils;
import com.pritazo.news.support.utils.DensityUtils;
import com.pritazo.news.support.utils.SPUtils;

/**
 * Header that a pull of the list above it uncovers: a clock whose hand turns with the pull, the
 * pull state, and when the list (by key) was last updated. The time is kept per key in the settings.
 */
public class PtrClockHeader extends TextView implements IPullListener {
	/**
	 * The prefix keeps each key's stored time apart from other settings: a key "hot" is stored as
	 * ptr_last_update_hot.
	 */
	private static final String KEY_PREFIX = "ptr_last_update_";

	private long mLastUpdateTime;
	private String mChannelName;
	private boolean mReady;
	private boolean mRefreshing;
	private final ClockDrawable mClock = new ClockDrawable();

	public PtrClockHeader(Context context) {
		this(context, null);
	}

	public PtrClockHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Bounds are set before setCompoundDrawables because a compound drawable is drawn only
		// with bounds already set.
		int size = DensityUtils.dp2px(context, 24);
		int padding = DensityUtils.dp2px(context, 10);
		mClock.setBounds(0, 0, size, size);
		setCompoundDrawables(mClock, null, null, null);
		setCompoundDrawablePadding(padding);
		setPadding(padding, padding, padding, padding);
		setGravity(Gravity.CENTER);
		setTextSize(12);
		setTextColor(0xFF757575);
		// Fills the text at once so the header is not empty before any pull; with no stored time
		// it shows the not-updated line.
		updateText();
	}

	/** timeMillis -1: show the time stored under key; otherwise store and show timeMillis. */
	public void setLastUpdateTime(String key, long timeMillis) {
		if (timeMillis == -1) {
			// The default 0L makes an unknown key show the not-updated text, since updateText
			// shows a time only when it is above 0.
			mLastUpdateTime = (Long) SPUtils.get(getContext(), KEY_PREFIX + key, 0L);
		} else {
			mLastUpdateTime = timeMillis;
			SPUtils.put(getContext(), KEY_PREFIX + key, timeMillis);
		}
		updateText();
	}

	public void setChannelName(String channelName) {
		mChannelName = channelName;
		updateText();
	}

	@Override
	public void onPull(int distance, int refreshDistance) {
		// Ready needs a positive pull that reaches refreshDistance, so a zero distance never
		// counts, even when refreshDistance is 0.
		mReady = distance > 0 && distance >= refreshDistance;
		// The hand makes one turn per refreshDistance: distance 50 of 100 gives 180 degrees, and
		// 150 gives 540. A non-positive refreshDistance keeps the hand at 0 instead of dividing by
		// zero.
		mClock.mAngle = refreshDistance > 0 ? 360f * distance / refreshDistance : 0;
		// Only the angle changed and the bounds did not, so the drawable must invalidate itself to
		// be redrawn.
		mClock.invalidateSelf();
		updateText();
	}

	@Override
	public void onRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		updateText();
	}

	private void updateText() {
		// Refreshing takes priority over ready, and ready takes priority over the plain pull
		// prompt.
		String state = mRefreshing ? "正在刷新..." : mReady ? "松开立即刷新" : "下拉刷新";
		if (mChannelName != null) {
			state = mChannelName + "  " + state;
		}
		String time = mLastUpdateTime > 0 ? "最后更新：" + DateTimeUtils.formatTime(mLastUpdateTime) : "尚未更新";
		setText(state + "\n" + time);
	}

	private static class ClockDrawable extends Drawable {
		float mAngle;
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		ClockDrawable() {
			mPaint.setColor(0xFF757575);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(3);
		}

		@Override
		public void draw(Canvas canvas) {
			float cx = getBounds().exactCenterX();
			float cy = getBounds().exactCenterY();
			// Sitting 2px inside the half-width keeps the 3px stroke, centred on the circle, from
			// being clipped at the bounds.
			float r = getBounds().width() / 2f - 2;
			canvas.drawCircle(cx, cy, r, mPaint);
			// This short hand is fixed pointing up; only the long hand below turns.
			canvas.drawLine(cx, cy, cx, cy - r * 0.5f, mPaint);
			// save and restore limit the rotation to the long hand, so the circle and the short
			// hand stay unrotated.
			canvas.save();
			canvas.rotate(mAngle, cx, cy);
			canvas.drawLine(cx, cy, cx, cy - r * 0.8f, mPaint);
			canvas.restore();
		}

		@Override
		public void setAlpha(int alpha) {
			mPaint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			mPaint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
