package com.pritazo.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrario.moment.rpc.client.util.RemoteInstance;

import com.pritazo.activity.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.pritazo.news.common.Config;
import com.pritazo.news.database.DbTestSupport;
import com.pritazo.news.jpush.JPushHelper;
import com.pritazo.news.support.utils.PicassoUtils;
import com.pritazo.news.support.utils.UIHelper;
import com.pritazo.news.support.utils.data.RequestManager;
import com.pritazo.stub.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The stand-in server in this JVM on a free port, with the RPC client's setting pointing at it,
 * and the host's part for started services.
 */
public class TestBackend {
	private static HttpServer server;

	/**
	 * For @Before: starts a new server (the seed's data only), points the client and the image hosts (as an HTTP proxy) at it,
	 * and drops the singletons that Robolectric keeps from an earlier test: those holding its database or
	 * user, the image loaders, whose requests still in flight at its end would never answer again, and
	 * the status-bar tint of its main screen.
	 */
	public static void setUp() throws Exception {
		if (server != null) {
			server.stop(0);
		}
		server = StubServer.start(0);
		System.setProperty(RemoteInstance.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		DbTestSupport.reset();
		for (Object[] singleton : new Object[][] { { Config.class, "mInstance" }, { JPushHelper.class, "mInstance" },
				{ RequestManager.class, "mImageLoader" }, { PicassoUtils.class, "mInstance" } }) {
			Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		UIHelper.settintManagerWithMainNull();
	}

	/** Runs the main looper, its clock going on, until done (at most 30 s), while remote calls and image loads answer on their threads. */
	public static void await(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; !done.call(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** await, running the services the app starts meanwhile, as Android would. */
	public static void awaitRunningServices(final Callable<Boolean> done) throws Exception {
		await(() -> {
			runStartedServices();
			return done.call();
		});
	}

	/** The text of the app's latest toast (shown through its own toast layout), once the main looper has run. */
	public static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast_new)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** What the app sent the server of one kind (feedback, mailbox, comment, shareLog), the latest last, each a list of its fields. */
	public static JsonArray records(String kind) throws Exception {
		try (InputStreamReader in = new InputStreamReader(new URL(RemoteInstance.getServerUrl() + StubServer.RECORDS_PATH + kind).openStream(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonArray();
		}
	}

	/** Runs each service the app has started, as Android would: created, started, an IntentService's worker waited for, destroyed. */
	public static void runStartedServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
			if (controller.get() instanceof IntentService) {
				Field looper = IntentService.class.getDeclaredField("mServiceLooper");
				looper.setAccessible(true);
				shadowOf((Looper) looper.get(controller.get())).idle();
			}
			controller.destroy();
		}
	}
}
