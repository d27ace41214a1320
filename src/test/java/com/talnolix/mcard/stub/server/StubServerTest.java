package com.talnolix.mcard.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.provider.Settings;

import com.android.volley.ExecutorDelivery;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.network.MCardProtocolRequest;
import com.talnolix.mcard.network.NetworkException;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.Card;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MA02;
import com.talnolix.mcard.network.protocol.MA07;
import com.talnolix.mcard.network.protocol.MA11;
import com.talnolix.mcard.network.protocol.MA13;
import com.talnolix.mcard.network.protocol.MA16;
import com.talnolix.mcard.network.protocol.MA22;
import com.talnolix.mcard.network.protocol.MA23;
import com.talnolix.mcard.network.protocol.MC03;
import com.talnolix.mcard.network.protocol.MC08;
import com.talnolix.mcard.network.protocol.MC11;
import com.talnolix.mcard.network.protocol.MS10;
import com.talnolix.mcard.network.protocol.MS14;
import com.talnolix.mcard.network.retrofit.RetrofitBuilder;
import com.talnolix.mcard.network.retrofit.req.MS02Request;
import com.talnolix.mcard.network.retrofit.service.MS02Service;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stand-in server against the app's own protocol classes: a join, then a payment, and the error paths. */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {
	private StubServer server;
	private NetworkProcessor np;

	@Before
	public void start() throws Exception {
		server = startServer();
		// with a delivery given, NetworkProcessor builds its Volley queues without Volley.newRequestQueue(Context)
		np = serverKey(new NetworkProcessor(RuntimeEnvironment.getApplication(), new ExecutorDelivery(Runnable::run)));
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Starts the stand-in server, points the app at it and gives the device an id, as a device has one (Robolectric leaves it unset). */
	public static StubServer startServer() throws Exception {
		StubServer server = StubServer.start(0);
		System.setProperty("mcard.server", server.url());
		Environment.setServerType(true);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1f0c2a9b3e4f60");
		return server;
	}

	/** What the intro does behind its licence checks: the server key, taken the app's way (api/ms/MS02, then MS02Service.parseData). */
	public static NetworkProcessor serverKey(NetworkProcessor np) throws Exception {
		MS02Service keys = new MS02Service();
		keys.parseData(np, RetrofitBuilder.getRetrofitRxApi().updateKey(new MS02Request(np.getDeviceUUID(), "1"))
				.blockingGet().body().getResponseData());
		np.setServerKey(keys.getKeyInfo());
		return np;
	}

	/** A member's join through the protocol classes: MA02, MA16 with the server's SMS code, with a card its
	 *  certification (MA07) and pay password 123456 (MA11), then MS10 binds the device. The customer number is kept in Preference. */
	public static String join(StubServer server, NetworkProcessor np, String name, String phone, String birth, boolean card) throws Exception {
		MA02 sms = send(new MA02(np, name, phone, "01", birth, "1", "1"));
		MA16 auth = send(new MA16(np, sms.getAuthReqNum(), name, phone, "01", birth, "1", "1", server.state().smsCode(phone), "TOKEN0123456789"));
		String custNo = auth.getCustomer().getCustNo().trim();
		if (card) {
			MA07 cardAuth = send(new MA07(np, custNo, "1234"));
			send(new MA11(np, custNo, auth.getArn(), auth.getMAC(), cardAuth.getArn(), cardAuth.getMAC(), "123456", "123456"));
		}
		send(new MS10(np, custNo, true, "push-id", false));
		com.talnolix.mcard.Preference.setCustNo(RuntimeEnvironment.getApplication(), custNo);
		return custNo;
	}

	/** Lets Retrofit's callbacks set LiveData: on a device Retrofit calls back on the main thread, here on
	 *  OkHttp's threads. false puts LiveData's main-thread check back. */
	public static void liveDataFromAnyThread(boolean on) {
		androidx.arch.core.executor.ArchTaskExecutor.getInstance().setDelegate(on ? new androidx.arch.core.executor.TaskExecutor() {
			public void executeOnDiskIO(Runnable r) { r.run(); }
			public void postToMainThread(Runnable r) { r.run(); }
			public boolean isMainThread() { return true; }
		} : null);
	}

	/** One binary exchange: the body MCardProtocolRequest builds, POSTed to INTERFACE_URL, the reply parsed by the protocol. */
	public static <T extends IProtocol> T send(T p) throws Exception {
		byte[] body = new MCardProtocolRequest(Environment.INTERFACE_URL, p, null, null).getBody();
		HttpURLConnection c = (HttpURLConnection) new URL(Environment.INTERFACE_URL).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=euc-kr");
		c.getOutputStream().write(body);
		p.parseResponse(c.getInputStream().readAllBytes());
		return p;
	}

	public static void expectError(IProtocol p, String code) throws Exception {
		try {
			send(p);
			fail("expected " + code);
		} catch (NetworkException e) {
			assertEquals(code, e.getErrorCode());
		}
	}

	@Test
	public void joinThenPay() throws Exception {
		String name = "홍길동", phone = "01012345678", birth = "19800101";
		assertFalse(send(new MS14(np)).getReceiveData().isMember);
		server.state().members.get(0).issueResult = "20"; // the card application's state, which MA16 hands on

		MA02 sms = send(new MA02(np, name, phone, "01", birth, "1", "1"));
		MA16 auth = send(new MA16(np, sms.getAuthReqNum(), name, phone, "01", birth, "1", "1", server.state().smsCode(phone), "TOKEN0123456789"));
		assertEquals("TOKEN0123456789", auth.getReturnAuthToken());
		assertEquals("20", com.talnolix.mcard.Preference.getAppState(RuntimeEnvironment.getApplication())); // kept with logging off
		String custNo = auth.getCustomer().getCustNo().trim();
		assertEquals("100000001", custNo);
		assertEquals("N", send(new MC08(np, custNo)).getIsReg());

		send(new MS10(np, custNo, true, "push-id", false));
		MA07 cardAuth = send(new MA07(np, custNo, "1234"));
		send(new MA11(np, custNo, auth.getArn(), auth.getMAC(), cardAuth.getArn(), cardAuth.getMAC(), "123456", "123456"));
		Card card = (Card) send(new MC11(np, custNo, true, null)).getReceiveData().cardList.get(0);
		assertEquals(cardAuth.getCardId().trim(), card.getId());
		assertTrue(send(new MS14(np)).getReceiveData().isMember);

		int remain = send(new MC03(np, custNo)).getRemainLimit();
		assertEquals("35000", send(new MA22(np, "100200", card.getId())).getReceipt().getSaleAmt().trim());
		send(new MA23(np, "123456", "100200", card));
		assertEquals(remain - 35000, send(new MC03(np, custNo)).getRemainLimit());
		assertEquals(35000, server.state().members.get(0).statements.get(0).amt);
		expectError(new MA22(np, "100200", card.getId()), StubServer.E_STATE); // the pay code is used up
	}

	@Test
	public void unknownMemberWrongPasswordAndLock() throws Exception {
		MA02 sms = send(new MA02(np, "NOBODY", "01000000000", "01", "19990101", "1", "1"));
		expectError(new MA16(np, sms.getAuthReqNum(), "NOBODY", "01000000000", "01", "19990101", "1", "1",
				server.state().smsCode("01000000000"), "TOKEN0123456789"), StubServer.E_MEMBER);
		expectError(new MC03(np, "999999999"), StubServer.E_MEMBER);

		for (int i = 1; i < 5; i++) {
			MA13 wrong = new MA13(np, "100000002", "111111");
			expectError(wrong, StubServer.E_PASSWORD);
			assertEquals(i, wrong.getErrorCount());
		}
		MA13 fifth = new MA13(np, "100000002", "111111");
		expectError(fifth, StubServer.E_LOCKED);
		assertEquals(5, fifth.getErrorCount());
		expectError(new MA13(np, "100000002", "000000"), StubServer.E_LOCKED);
	}
}
