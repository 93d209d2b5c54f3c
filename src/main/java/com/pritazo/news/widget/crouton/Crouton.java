/*
 * Keeps a static FIFO queue whose head is the notice on screen. show appends to the queue and
 * starts the display only when the queue was empty. sRemoveCurrent, posted on the main looper
 * after DURATION, removes the head and shows the next notice, so notices chain one after another.
 */
package com.pritazo.news.widget.crouton;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * In-screen notices: each custom view is added at the top of its parent for three seconds, one
 * after the other in the order shown.
 */
public final class Crouton {
	private static final long DURATION = 3000;
	private static final LinkedList<Crouton> sQueue = new LinkedList<Crouton>();
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	private final Activity mActivity;
	private final View mView;
	private final ViewGroup mParent;

	private Crouton(Activity activity, View view, ViewGroup parent) {
		mActivity = activity;
		mView = view;
		mParent = parent;
	}

	public static void show(Activity activity, View customView, ViewGroup parent) {
		sQueue.add(new Crouton(activity, customView, parent));
		// A size of 1 means nothing was showing; otherwise the running timer will reach this
		// notice in turn.
		if (sQueue.size() == 1) {
			displayNext();
		}
	}

	/** Removes the notice on screen and drops the waiting ones. */
	public static void cancelAllCroutons() {
		sHandler.removeCallbacks(sRemoveCurrent);
		Crouton current = sQueue.peek();
		if (current != null) {
			current.mParent.removeView(current.mView);
		}
		sQueue.clear();
	}

	private static void displayNext() {
		Crouton crouton = sQueue.peek();
		// Notices whose activity is already finishing are dropped, so no view is added to a
		// closing screen.
		while (crouton != null && crouton.mActivity.isFinishing()) {
			sQueue.poll();
			crouton = sQueue.peek();
		}
		if (crouton != null) {
			crouton.mParent.addView(crouton.mView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Only one removal is pending at a time, because displayNext runs only from show on an
			// empty queue or from this runnable.
			sHandler.postDelayed(sRemoveCurrent, DURATION);
		}
	}

	private static final Runnable sRemoveCurrent = new Runnable() {
		@Override
		public void run() {
			Crouton crouton = sQueue.poll();
			if (crouton != null) {
				crouton.mParent.removeView(crouton.mView);
			}
			displayNext();
		}
	};
}
