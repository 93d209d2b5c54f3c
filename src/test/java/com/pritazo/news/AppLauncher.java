package com.pritazo.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melrario.moment.rpc.client.util.RemoteInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.net.URL;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app against the running stand-in server (setting news.server, by default this machine;
 * the image hosts the app names are reached through it as an HTTP proxy)
 * for launcher.seconds (30) seconds, printing each screen that shows and its visible text:
 * mvn -B test -Dtest=AppLauncher
 * The user's input, a second apart: launcher.input, e.g. swipe,swipe,guide_experience: a left swipe
 * across a view that scrolls left, or a click on the view with that id name, each once it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<ActivityController<? extends Activity>>();
	private final Map<Activity, IntentForResult> mStarts = new HashMap<Activity, IntentForResult>();

	@Test
	public void launch() throws Exception {
		URL server = new URL(RemoteInstance.getServerUrl());
		System.setProperty("http.proxyHost", server.getHost());
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		Context app = RuntimeEnvironment.getApplication();
		start(new IntentForResult(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1));
		String shown = "";
		Deque<String> input = new ArrayDeque<String>();
		for (String step : System.getProperty("launcher.input", "").split(",")) {
			if (!step.trim().isEmpty()) {
				input.add(step.trim());
			}
		}
		long inputAt = 1000;
		for (long ms = 0; ms < Integer.getInteger("launcher.seconds", 30) * 1000L; ms += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			TestBackend.runStartedServices();
			IntentForResult next;
			while ((next = shadowOf(mStack.peek().get()).getNextStartedActivityForResult()) != null) {
				if (next.intent.getComponent() == null) {
					System.out.println("(outside the app) " + next.intent);
				} else {
					mStack.peek().pause().stop();
					start(next);
				}
			}
			closeFinished();
			draw(mStack.peek().get().getWindow().getDecorView());
			if (!input.isEmpty() && ms >= inputAt && act(mStack.peek().get(), input.peek())) {
				System.out.println("(input) " + input.poll());
				inputAt = ms + 1000;
			}
			String screen = describe(mStack.peek().get());
			if (!screen.equals(shown)) {
				System.out.println(shown = screen);
			}
		}
	}

	private void start(IntentForResult start) throws Exception {
		Class<? extends Activity> type = Class.forName(start.intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, start.intent).setup();
		mStack.push(controller);
		mStarts.put(controller.get(), start);
	}

	/** Destroys finished activities; the one that comes back on top gets the result it asked for. */
	private void closeFinished() {
		while (mStack.size() > 1 && mStack.peek().get().isFinishing()) {
			Activity done = mStack.pop().pause().stop().destroy().get();
			ActivityController<? extends Activity> top = mStack.peek().restart();
			IntentForResult start = mStarts.remove(done);
			if (start.requestCode >= 0) {
				shadowOf(top.get()).receiveResult(start.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
			}
			top.resume();
		}
		for (Iterator<ActivityController<? extends Activity>> below = mStack.iterator(); below.hasNext(); ) {
			ActivityController<? extends Activity> controller = below.next();
			if (controller != mStack.peek() && controller.get().isFinishing()) {
				mStarts.remove(controller.destroy().get());
				below.remove();
			}
		}
	}

	/** Draws a frame, as the screen would: scrolls and flings settle as views draw. */
	private static void draw(View decor) {
		if (decor.getWidth() > 0 && decor.getHeight() > 0) {
			decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	/** Does one step of the user's input on the shown screen; false while its view is not there (or no id has that name). */
	private static boolean act(Activity activity, String step) {
		boolean swipe = "swipe".equals(step);
		int id = swipe ? 0 : activity.getResources().getIdentifier(step, "id", activity.getPackageName());
		View view = swipe || id != 0 ? find(activity.getWindow().getDecorView(), id) : null;
		if (view == null) {
			return false;
		}
		if (swipe) {
			Rect rect = new Rect();
			view.getGlobalVisibleRect(rect);
			long down = SystemClock.uptimeMillis();
			for (int i = 0; i <= 10; i++) {
				int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
				MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, rect.right - rect.width() * (i + 1) / 12, rect.centerY(), 0);
				activity.dispatchTouchEvent(event);
				event.recycle();
			}
		} else {
			view.performClick();
		}
		return true;
	}

	/** The shown view with that id, or for id 0 one that scrolls left. */
	private static View find(View view, int id) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return null;
		}
		if (id == 0 ? view.canScrollHorizontally(1) : view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String describe(Activity activity) {
		StringBuilder text = new StringBuilder(activity.getClass().getSimpleName() + ":");
		collect(activity.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
