package com.pritazo.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import cn.melrario.moment.rpc.client.util.RemoteInstance;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.pritazo.news.common.Config;
import com.pritazo.news.database.DbTestSupport;
import com.pritazo.stub.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The stand-in server in this JVM on a free port, with the RPC client's setting pointing at it,
 * and the host's part for started services.
 */
public class TestBackend {
	private static HttpServer server;

	/** For @Before: starts the server once, points the client and the image hosts (as an HTTP proxy) at it, and drops singletons that hold an earlier test's database. */
	public static void setUp() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		System.setProperty(RemoteInstance.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		DbTestSupport.reset();
		Field config = Config.class.getDeclaredField("mInstance");
		config.setAccessible(true);
		config.set(null, null);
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
