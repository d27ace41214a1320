package com.talnolix.mcard.jobs;

import static com.talnolix.mcard.stub.server.StubServerTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.talnolix.mcard.AppStart;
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
import com.talnolix.mcard.stub.server.StubServer;
import com.talnolix.mcard.stub.server.StubServerTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Coupons, cards, benefits and my page, behind the licence checks, for a joined member. */
@RunWith(RobolectricTestRunner.class)
public class BenefitJobsTest {
	private StubServer server;
	private NetworkProcessor np;
	private String custNo;

	@Before
	public void join() throws Exception {
		server = StubServerTest.startServer();
		np = StubServerTest.serverKey(NetworkProcessor.getinstance(RuntimeEnvironment.getApplication())); // the app's shared one: each stand-in server has its own key
		custNo = StubServerTest.join(server, np, "홍길동", "01012345678", "19800101", true);
	}

	@After
	public void stop() {
		server.stop();
	}


	private static <A extends Activity> A open(Class<A> c, Intent i) throws InterruptedException {
		A a = Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
		AppStart.settle();
		return a;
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
		AppStart.settle();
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

	/** Membership management: a row recycled for another membership leaves the first membership's switch as it was. */
	@Test
	public void membershipSwitchesKeepTheirStateWhenRowsAreRecycled() throws Exception {
		com.talnolix.mcard.stub.server.StubState.Membership other = new com.talnolix.mcard.stub.server.StubState.Membership();
		other.id = "M1000000010000000000000000000002";
		other.number = "5550000033334444";
		other.name = "SHOP CLUB";
		server.state().members.get(0).memberships.get(0).agreed = true;
		server.state().members.get(0).memberships.add(other);
		Activity a = open(com.talnolix.mcard.HFragmentActivity.class, new Intent().putExtra("", com.ai.mcard.MembershipManagementFragment.class.getName()));
		ListView list = a.findViewById(R.id.lvCard);
		assertEquals(2, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		list.getAdapter().getView(1, row, list); // the row is bound again to the membership not agreed to
		assertTrue(((android.widget.CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cbCard)).isChecked());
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
