package com.talnolix.mcard.jobs;

import static com.talnolix.mcard.stub.server.StubServerTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.Preference;
import android.widget.ListView;
import android.widget.TextView;
import com.talnolix.mcard.R;
import com.talnolix.mcard.coupon.CouponBoxNewActivity;
import com.talnolix.mcard.my.MyCardRenewActivity;
import com.talnolix.mcard.my.MyMemberShipCardActivity;
import com.talnolix.mcard.my.MyPocketMoneyActivity;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.protocol.*;
import com.talnolix.mcard.network.retrofit.RetrofitBuilder;
import com.talnolix.mcard.network.retrofit.req.MS02Request;
import com.talnolix.mcard.network.retrofit.service.MS02Service;
import com.talnolix.mcard.stub.server.StubServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 12-15: coupons, cards, benefits, my page, behind the licence checks, for a joined member. */
@RunWith(RobolectricTestRunner.class)
public class BenefitJobsTest {
	private StubServer server;
	private NetworkProcessor np;
	private String custNo;

	@Before
	public void join() throws Exception {
		server = StubServer.start(0);
		System.setProperty("mcard.server", server.url());
		Environment.setServerType(true);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1f0c2a9b3e4f60");
		np = NetworkProcessor.getinstance(RuntimeEnvironment.getApplication()); // the app's shared one: each stand-in server has its own key
		MS02Service keys = new MS02Service();
		keys.parseData(np, RetrofitBuilder.getRetrofitRxApi().updateKey(new MS02Request(np.getDeviceUUID(), "1"))
				.blockingGet().body().getResponseData());
		np.setServerKey(keys.getKeyInfo());
		String name = "홍길동", phone = "01012345678", birth = "19800101";
		MA02 sms = send(new MA02(np, name, phone, "01", birth, "1", "1"));
		MA16 auth = send(new MA16(np, sms.getAuthReqNum(), name, phone, "01", birth, "1", "1", server.state().smsCode(phone), "TOKEN0123456789"));
		custNo = auth.getCustomer().getCustNo().trim();
		MA07 cardAuth = send(new MA07(np, custNo, "1234"));
		send(new MA11(np, custNo, auth.getArn(), auth.getMAC(), cardAuth.getArn(), cardAuth.getMAC(), "123456", "123456"));
		send(new MS10(np, custNo, true, "push-id", false));
		Preference.setCustNo(RuntimeEnvironment.getApplication(), custNo);
	}

	@After
	public void stop() {
		server.stop();
	}


	private static <A extends Activity> A open(Class<A> c, Intent i) throws InterruptedException {
		A a = Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
		settle();
		return a;
	}

	/** Lets the main looper and the app's network threads run. */
	private static void settle() throws InterruptedException {
		for (int n = 0; n < 25; n++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(40);
		}
	}

	/** The texts a screen shows. */
	private static String text(android.view.View v) {
		StringBuilder b = new StringBuilder(v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText() + "|" : "");
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(text(((android.view.ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	@Test
	public void couponBoxListsTheMembersCoupons() throws Exception {
		CouponBoxNewActivity box = open(CouponBoxNewActivity.class, new Intent());
		assertEquals(2, box.couponList.getAdapter().getItemCount());
	}

	@Test
	public void couponBoxBranchFilterDropsOtherBranchesCoupons() throws Exception {
		CouponBoxNewActivity box = open(CouponBoxNewActivity.class, new Intent());
		box.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("", "002")); // the branch picker's result (its key is blanked)
		settle();
		assertTrue(box.cbBranch.isChecked());
		assertEquals(1, box.couponList.getAdapter().getItemCount());
	}

	@Test
	public void couponBoxShowsTheServersRefusal() throws Exception {
		server.state().devices.clear(); // the device is no longer bound to the member
		CouponBoxNewActivity box = open(CouponBoxNewActivity.class, new Intent());
		assertTrue(text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("[E30001]"));
		assertEquals(0, box.couponList.getAdapter().getItemCount());
	}

	@Test
	public void membershipCardScreenShowsTheMembersCard() throws Exception {
		MyMemberShipCardActivity a = open(MyMemberShipCardActivity.class, new Intent());
		assertTrue(text(a.getWindow().getDecorView()).contains("|9410123412345678|"));
	}

	@Test
	public void pocketMoneyListsTheHistory() throws Exception {
		MyPocketMoneyActivity a = open(MyPocketMoneyActivity.class, new Intent());
		assertEquals(2, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount()); // the menu row and one entry
	}

	@Test
	public void cardRenewalShowsTheMembersDetails() throws Exception {
		MyCardRenewActivity a = open(MyCardRenewActivity.class, new Intent());
		String shown = text(a.getWindow().getDecorView());
		assertTrue(shown, shown.contains("|01012345678|") && shown.contains("|202912|"));
	}
}
