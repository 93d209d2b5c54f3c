/*
 * Tests remote service classes against the local server. Some run directly on a worker thread that
 * reports to a main-looper handler; the channel fetch runs through RemoteIntentService. call()
 * sets the handler, runs the service on its own thread, joins it and drains the main looper so the
 * posted message arrives. It then checks that the last message carries the service, so results and
 * failure details can be read from the service object.
 */
package com.pritazo.news.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.melrario.moment.pojo.UserCollection;
import cn.melrario.moment.rpc.client.util.RemoteInstance;

import com.pritazo.news.AppContext;
import com.pritazo.news.TestBackend;
import com.pritazo.news.bean.NewsChannel;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Config;
import com.pritazo.news.database.NewsChannelManager;
import com.pritazo.news.net.api.CollectionDeleteService;
import com.pritazo.news.net.api.CollectionGetAllService;
import com.pritazo.news.net.api.CollectionInsertService;
import com.pritazo.news.net.api.QuerySpecialColumnService;
import com.pritazo.news.service.RemoteApi.ChannelInfoByGroupServiceV3_RemoteApi;
import com.pritazo.news.service.RemoteIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemoteServicesTest {
	/**
	 * Messages delivered to the handler, in arrival order.
	 */
	private final List<Message> messages = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A copy is kept because the looper recycles the original message after handling.
			messages.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() throws Exception {
		TestBackend.setUp();
	}

	private User login() throws Exception {
		// A fresh start has no stored user; running the started services stores one.
		assertNull(Config.getInstance().getUser(AppContext.getInstance()));
		TestBackend.runStartedServices();
		return Config.getInstance().getUser(AppContext.getInstance());
	}

	private BaseRemoteInterface call(BaseRemoteInterface service) throws Exception {
		// The handler must be set before the run, or the result message has nowhere to go.
		service.setHandler(handler);
		Thread thread = new Thread(service);
		thread.start();
		thread.join();
		// Delivers the message the worker posted to the main looper before it finished.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(service, messages.get(messages.size() - 1).obj);
		return service;
	}

	@Test
	public void channelFetchStoresTheAreasChannelsAndLogo() throws Exception {
		// Requests the channels for area code 1018006004 and then runs the started service.
		RemoteIntentService.startService(AppContext.getInstance(), null,
				new ChannelInfoByGroupServiceV3_RemoteApi("1018006004"), "test");
		TestBackend.runStartedServices();

		Map<Integer, String> areaById = new HashMap<Integer, String>();
		for (NewsChannel channel : NewsChannelManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getChannelList("1")) {
			areaById.put(channel.getId(), channel.getAreaCode());
		}
		assertTrue(areaById.containsKey(70));
		// Channel 71 is expected with area 1018006 and channel 72 with 1018006004; channel 70 only
		// needs to be present.
		assertEquals("1018006", areaById.get(71));
		assertEquals("1018006004", areaById.get(72));
		// The same fetch also stores the area's logo path in Config.
		assertEquals("/img/logo_1018006004.png", Config.getInstance().getAreaLogo());
	}

	@Test
	public void loginStoresANumericUser() throws Exception {
		User user = login();
		assertNotNull(user);
		// The stored user id must parse as an integer greater than 10000.
		assertTrue(Integer.valueOf(user.getUserId()) > 10000);
	}

	@Test
	public void collectionComesBackAndGoesOnDelete() throws Exception {
		Integer userId = Integer.valueOf(login().getUserId());
		UserCollection collection = new UserCollection();
		collection.setUserId(userId);
		collection.setContentId(1004);
		collection.setContentType(1);
		collection.setTitle("青州市地铁二号线开工");
		// Insert, read back, delete, then read again; each step goes through call() and reads its
		// result from the service.
		assertTrue(((CollectionInsertService) call(new CollectionInsertService(collection))).getResult());

		List<UserCollection> all = ((CollectionGetAllService) call(new CollectionGetAllService(userId))).getResult();
		assertEquals(Integer.valueOf(1004), all.get(0).getContentId());

		assertTrue(((CollectionDeleteService) call(new CollectionDeleteService(userId, Collections.singletonList(1004)))).getResult());
		assertTrue(((CollectionGetAllService) call(new CollectionGetAllService(userId))).getResult().isEmpty());
	}

	@Test
	public void serverApiExceptionReachesTheHandlerAsFailure() throws Exception {
		// The server rejects column 9999, and that error must arrive as a failed result, not a
		// thrown exception.
		BaseRemoteInterface service = call(new QuerySpecialColumnService(9999));
		// The first message's what is the service's command code.
		assertEquals(NetCommand.GET_SPECIAL_COLUMN, messages.get(0).what);
		assertFalse(service.isOperationSuccess());
		// The fail code is "-1", and the reason is the server's exception message.
		assertEquals("-1", service.getFailCode());
		assertEquals("no special column 9999", service.GetFailReason());
	}

	@Test
	public void unreachableServerIsAFailure() throws Exception {
		// Nothing listens on port 1, so the call cannot connect.
		System.setProperty(RemoteInstance.SERVER_PROPERTY, "http://127.0.0.1:1");
		BaseRemoteInterface service = call(new QuerySpecialColumnService(81));
		assertFalse(service.isOperationSuccess());
		// For a connection failure the fail code starts with the API and method name.
		assertTrue(service.getFailCode().startsWith("ChannelInfoApi.querySpecialColumn"));
	}
}
