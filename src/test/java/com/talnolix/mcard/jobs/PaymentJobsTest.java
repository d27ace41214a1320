/*
 * Runs the payment jobs against a stub server: each test starts the server, joins one member with
 * pay password 123456 and takes that member's first card, then drives requests through `send` and
 * `expectError` and checks replies, server state or screens. Requests share one NetworkProcessor
 * whose responses are delivered inline, so each `send` returns with its reply already in place.
 * The view model tests poll their LiveData, because those replies arrive on another thread. The
 * server is stopped after every test, so no member, card or payment carries over.
 */
package com.talnolix.mcard.jobs;

import static com.talnolix.mcard.stub.server.StubServerTest.expectError;
import static com.talnolix.mcard.stub.server.StubServerTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.mcard.CardUseListViewModel;
import com.android.volley.ExecutorDelivery;
import com.talnolix.mcard.network.NetworkException;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.Card;
import com.talnolix.mcard.network.protocol.*;
import com.talnolix.mcard.network.retrofit.req.MR07Request;
import com.talnolix.mcard.stub.server.StubServer;
import com.talnolix.mcard.stub.server.StubServerTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Offline pay token, online payment, payment history and NFC (HCE) payment, behind the licence checks. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
	private StubServer server;
	private NetworkProcessor np;
	private String custNo;
	private Card card;

	/**
	 * Order matters: the processor must be keyed to the running server before the member joins,
	 * and the card list can only be asked for once the customer number exists.
	 */
	@Before
	public void join() throws Exception {
		server = StubServerTest.startServer();
		// Running each delivery with Runnable::run hands a response to its listener on the
		// delivering thread, without a main-looper hop, so replies are ready as soon as `send`
		// returns.
		np = StubServerTest.serverKey(new NetworkProcessor(RuntimeEnvironment.getApplication(), new ExecutorDelivery(Runnable::run)));
		custNo = StubServerTest.join(server, np, "홍길동", "01012345678", "19800101", true);
		// Only the first card is used, so the join must leave at least one card on the member.
		card = (Card) send(new MC11(np, custNo, true, null)).getReceiveData().cardList.get(0);
	}

	@After
	public void stop() {
		server.stop();
	}



	@Test
	public void offlinePayTokenAfterThePayPassword() throws Exception {
		// The right pay password yields a token of exactly 20 characters once trimmed.
		assertEquals(20, send(new MA21(np, false, custNo, card.getId(), "123456")).getPayToken().trim().length());
		MA21 wrong = new MA21(np, false, custNo, card.getId(), "654321");
		expectError(wrong, "E30002");
		// One refused attempt leaves the request's error count at 1.
		assertEquals(1, wrong.getErrorCount());
	}

	@Test
	public void payTokenCountdownCountsDownThenFinishes() throws Exception {
		java.util.List<Long> seen = new java.util.concurrent.CopyOnWriteArrayList<>();
		com.ai.mcard.CountdownTimer timer = new com.ai.mcard.CountdownTimer(RuntimeEnvironment.getApplication());
		timer.setListener(new com.ai.mcard.TimerCallback() {
			// Each tick records the seconds left; the finish is recorded as -1, so the order of
			// calls is visible in one list.
			public void onFinishedAt(long left) { seen.add(left); }
			public void onFinished() { seen.add(-1L); }
		});
		timer.start2(2);
		// Starting at 2, ticks at 2, 1 and 0 take about two seconds; sleeping 2600 ms leaves room
		// for the finish call before the list is checked.
		Thread.sleep(2600);
		assertEquals(java.util.Arrays.asList(2L, 1L, 0L, -1L), seen);
		assertEquals(0, timer.getRemaining());
	}

	@Test
	public void onlinePaymentOverTheLimitIsRefused() throws Exception {
		// The sale with code 100201 is priced at 5000000, which the next payment must be refused
		// for.
		assertEquals("5000000", send(new MA22(np, "100201", card.getId())).getReceipt().getSaleAmt().trim());
		int remain = send(new MC03(np, custNo)).getRemainLimit();
		expectError(new MA23(np, "123456", "100201", card), "E30006");
		// The refused payment must leave the remaining limit exactly as it was before.
		assertEquals(remain, send(new MC03(np, custNo)).getRemainLimit());
	}

	@Test
	public void paymentHistoryListsThePayment() throws Exception {
		send(new MA22(np, "100200", card.getId()));
		send(new MA23(np, "123456", "100200", card));
		CardUseListViewModel history = new CardUseListViewModel(RuntimeEnvironment.getApplication(), np);
		// Only the statement of the member who just paid is requested, by device UUID and customer
		// number.
		history.requestCardUseList(new MR07Request("A", np.getDeviceUUID(), custNo, "", 1, "", "", "", "0", "", null));
		// Polls at most 50 times, 40 ms apart (about two seconds), idling the main looper each
		// time so a value posted to the LiveData is applied.
		for (int i = 0; i < 50 && history.isSuccess().getValue() == null; i++) {
			Thread.sleep(40);
			ShadowLooper.idleMainLooper();
		}
		// The newest statement carries the 100200 sale, whose total is 35000.
		assertEquals(35000, history.getNewStatements().get(0).getPayTotalAmount());
	}

	@Test
	public void readerApduIsAnsweredOnlyForTheDevicesCard() throws Exception {
		com.talnolix.mcard.Preference.setCustNo(RuntimeEnvironment.getApplication(), custNo);
		send(new MS10(np, custNo, true, "push-id", false));
		send(new MS14(np));
		String csn = com.talnolix.mcard.Preference.getCSN(RuntimeEnvironment.getApplication());
		// The APDU carrying this device's CSN is answered with a response ending in 9000; the same
		// command without the CSN gets exactly 6985.
		assertTrue(send(new MA31(np, "1", "80A80000" + csn)).getResponseAPDU().trim().endsWith("9000"));
		assertEquals("6985", send(new MA31(np, "1", "80A80000")).getResponseAPDU().trim());
	}

	@Test
	public void nfcServiceAnswersTheReader() throws Exception {
		// the NFC stack finds the HCE service by its action in the manifest, starts it and sends it APDUs
		android.content.pm.ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveService(
				new android.content.Intent(android.nfc.cardemulation.HostApduService.SERVICE_INTERFACE)
						.setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0);
		// The class name comes from the manifest lookup, so the test follows whichever service is
		// registered for the HCE action.
		android.nfc.cardemulation.HostApduService hce = (android.nfc.cardemulation.HostApduService) Robolectric.buildService(
				Class.forName(ri.serviceInfo.name).asSubclass(android.app.Service.class)).create().get();
		// A SELECT-style header gets some answer, while a one-byte command gets an empty array,
		// not null.
		assertNotNull(hce.processCommandApdu(new byte[] {0x00, (byte) 0xA4, 0x04, 0x00, 0x07}, null));
		assertEquals(0, hce.processCommandApdu(new byte[] {0x00}, null).length);
		android.app.Activity sign = Robolectric.buildActivity(com.talnolix.mcard.hce.CardSignatureActivity.class).setup().get();
		sign.findViewById(com.talnolix.mcard.R.id.btnOk).performClick();
		assertTrue(sign.isFinishing());
	}

	/** The pay settings' view model switches quick pay on at the server; the pay password is changed
	 *  (MA13 checks the current one, MA12 sets the new one) and pays from then on, the old one no longer. */
	@Test
	public void paySettingsSwitchQuickPayAndChangeThePayPassword() throws Exception {
		// Switched off in the finally block, so a failure here cannot leave other tests with the
		// changed LiveData setting.
		StubServerTest.liveDataFromAnyThread(true);
		try {
			com.ai.mcard.PaymentAuthViewModel settings = new com.ai.mcard.PaymentAuthViewModel(RuntimeEnvironment.getApplication(), custNo);
			settings.loadPaymentAuth();
			for (int i = 0; i < 50 && settings.getPaymentAuth().getValue() == null; i++) Thread.sleep(40);
			settings.loadPaymentAuthWithFlag(true);
			// The second load runs after the first has produced a value; the loop then waits for
			// the flag to become 1.
			for (int i = 0; i < 50 && !"1".equals(settings.getPaymentAuth().getValue().getUseFastPayment()); i++) Thread.sleep(40);
			assertEquals("1", settings.getPaymentAuth().getValue().getUseFastPayment());
			// The switch must reach the server, not only the view model.
			assertEquals("Y", server.state().members.get(0).fast);
		} finally {
			StubServerTest.liveDataFromAnyThread(false);
		}
		send(new MA13(np, custNo, "123456"));
		// A wrong current password is refused before the new one is set and counts one error.
		MA12 wrong = new MA12(np, custNo, "000000", "654321", "654321");
		expectError(wrong, "E30002");
		assertEquals(1, wrong.getErrorCount());
		send(new MA12(np, custNo, "123456", "654321", "654321"));
		assertEquals(20, send(new MA21(np, false, custNo, card.getId(), "654321")).getPayToken().trim().length());
		// After the change only 654321 pays; 123456 is refused with the same error as any wrong
		// password.
		expectError(new MA21(np, false, custNo, card.getId(), "123456"), "E30002");
	}

	/** The keypad host showing the given fragment (its name goes under the host's blank key). */
	private static android.app.Activity keypadHost(Class<?> fragment) throws InterruptedException {
		// The host reads the fragment's class name from the extra under the empty key.
		android.app.Activity a = Robolectric.buildActivity(com.talnolix.mcard.transkey.TranskeyFragmentActivity.class,
				new android.content.Intent(RuntimeEnvironment.getApplication(), com.talnolix.mcard.transkey.TranskeyFragmentActivity.class)
						.putExtra("", fragment.getName())).setup().get();
		com.talnolix.mcard.AppStart.settle();
		return a;
	}

	/** The secure number input asks for the password when OK is pressed before one is entered, and stays open. */
	@Test
	public void numberInputAsksForThePasswordBeforeOk() throws Exception {
		android.app.Activity a = keypadHost(com.ai.mcard.TransKeyInputFragment.class);
		a.findViewById(com.talnolix.mcard.R.id.btnOk).performClick();
		// The dialog asking for the password must be showing, and the host must still be open.
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
	}

	/** The pay password screen opens on the keypad host, which gives it the secure keypad's place and bar. */
	@Test
	public void payPasswordScreenShowsTheSecureKeypad() throws Exception {
		android.app.Activity a = keypadHost(com.ai.mcard.SettingsFragment2.class);
		// The host must show the keypad bar and have put at least one view into the keypad
		// container.
		assertEquals(android.view.View.VISIBLE, a.findViewById(com.talnolix.mcard.R.id.keypadNaviBar).getVisibility());
		assertTrue(((android.view.ViewGroup) a.findViewById(com.talnolix.mcard.R.id.keypadContainer)).getChildCount() > 0);
	}
}
