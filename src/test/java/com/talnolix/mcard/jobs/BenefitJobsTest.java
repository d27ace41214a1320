/*
 * Opens member screens under Robolectric against a local StubServer that holds one joined member.
 * Before each test, join() starts the server, sets the server key on the app's shared
 * NetworkProcessor and joins the member; stop() shuts the server down after each test. open()
 * builds an activity and settles, so the screen's server answers have arrived before assertions
 * run. text() flattens a view tree into separated strings for contains checks. Several tests
 * change server.state() (devices, memberships, parking coupons) before opening a screen, so each
 * screen reflects that state.
 */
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
	/**
	 * Owned by each test: started in join() and stopped in stop().
	 */
	private StubServer server;
	private NetworkProcessor np;
	/**
	 * The customer number the server gave the joined member.
	 */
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
		// setClass retargets the caller's intent at c, so callers pass a bare Intent carrying only
		// extras.
		A a = Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
		// Settling lets the screen's requests answer before the caller reads its lists.
		AppStart.settle();
		return a;
	}

	/** The texts a screen shows. */
	private static String text(android.view.View v) {
		// Each TextView adds its text plus "|", depth first, so a group showing "A" then "B" gives
		// "A|B|", and "|value|" matches a whole text rather than part of a longer one.
		StringBuilder b = new StringBuilder(v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText() + "|" : "");
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(text(((android.view.ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	@Test
	public void couponBoxListsTheMembersCoupons() throws Exception {
		CouponBoxNewActivity box = open(CouponBoxNewActivity.class, new Intent());
		// The list must hold all coupons the server returns for the member: two.
		assertEquals(2, box.couponList.getAdapter().getItemCount());
	}

	@Test
	public void couponBoxBranchFilterDropsOtherBranchesCoupons() throws Exception {
		CouponBoxNewActivity box = open(CouponBoxNewActivity.class, new Intent());
		// The branch picker's answer is delivered directly with request code 1001 and branch "002"
		// instead of running the picker.
		box.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("", "002")); // the branch picker's result (its key is blanked)
		AppStart.settle();
		assertTrue(box.cbBranch.isChecked());
		// Of the two coupons, only one remains once the branch filter is applied.
		assertEquals(1, box.couponList.getAdapter().getItemCount());
	}

	@Test
	public void couponBoxShowsTheServersRefusal() throws Exception {
		// With no device bound, the server answers with error E30001, which the dialog must show
		// while the list stays empty.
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
		// Marking the first membership agreed means its switch starts checked while the added
		// one's does not.
		server.state().members.get(0).memberships.get(0).agreed = true;
		server.state().members.get(0).memberships.add(other);
		Activity a = open(com.talnolix.mcard.HFragmentActivity.class, new Intent().putExtra("", com.ai.mcard.MembershipManagementFragment.class.getName()));
		ListView list = a.findViewById(R.id.lvCard);
		assertEquals(2, list.getAdapter().getCount());
		// The row made for position 0 is passed back as convertView for position 1, as a ListView
		// does when recycling rows.
		android.view.View row = list.getAdapter().getView(0, null, list);
		list.getAdapter().getView(1, row, list); // the row is bound again to the membership not agreed to
		// A fresh row for position 0 must still be checked, so the switch state has to live with
		// the membership, not the reused view.
		assertTrue(((android.widget.CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cbCard)).isChecked());
	}

	@Test
	public void membershipCardScreenShowsTheMembersCard() throws Exception {
		MyMemberShipCardActivity a = open(MyMemberShipCardActivity.class, new Intent());
		// The separators make the card number match as one whole TextView.
		assertTrue(text(a.getWindow().getDecorView()).contains("|9410123412345678|"));
	}

	@Test
	public void pocketMoneyListsTheHistory() throws Exception {
		MyPocketMoneyActivity a = open(MyPocketMoneyActivity.class, new Intent());
		assertEquals(2, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount()); // the menu row and one entry
	}

	/** Branch picker: "all" and OK before the store list has come (here it never does) pick every branch. */
	@Test
	public void branchPickerWithoutTheStoreList() throws Exception {
		// With the server stopped before the screen opens, the store list never arrives.
		server.stop();
		com.talnolix.mcard.coupon.ChangeBranchActivity a = open(com.talnolix.mcard.coupon.ChangeBranchActivity.class, new Intent());
		a.findViewById(R.id.btn_branch_all).performClick();
		a.findViewById(R.id.llBtnOk).performClick();
		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(a).getResultCode());
		// The result is the empty string under the blank key.
		assertEquals("", org.robolectric.Shadows.shadowOf(a).getResultIntent().getStringExtra(""));
	}

	/** The footer row below the bills and below the pocket-money history opens nothing. */
	@Test
	public void footerRowsOpenNothing() throws Exception {
		// Both screens are checked in turn; the last list position is the footer row.
		for (Activity a : new Activity[] {open(MyMemberShipCardActivity.class, new Intent()), open(MyPocketMoneyActivity.class, new Intent())}) {
			ListView list = a.findViewById(R.id.listView);
			// A click with a null view at the last position must start no activity.
			list.performItemClick(null, list.getCount() - 1, 0);
			assertEquals(null, org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
		}
	}

	/** An error answered with a non-2xx status shows the server's message, in a fragment and on a screen. */
	@Test
	public void errorStatusShowsTheServersMessage() throws Exception {
		androidx.fragment.app.FragmentActivity host = open(com.talnolix.mcard.HFragmentActivity.class, new Intent().putExtra("", com.ai.mcard.MembershipManagementFragment.class.getName()));
		com.talnolix.mcard.ui.NetworkFragment f = (com.talnolix.mcard.ui.NetworkFragment) host.getSupportFragmentManager().getFragments().get(0);
		MyMemberShipCardActivity card = open(MyMemberShipCardActivity.class, new Intent());
		int shown = 0;
		// The fragment's and the screen's onError receive the same HTTP 400 whose JSON body
		// carries errorMsg.
		for (java.util.function.Consumer<Throwable> screen : java.util.Arrays.<java.util.function.Consumer<Throwable>>asList(f::onError, card::onError)) {
			screen.accept(new retrofit2.HttpException(retrofit2.Response.error(400, okhttp3.ResponseBody.create(okhttp3.MediaType.get("application/json"),
					"{\"status\":\"false\",\"errorCode\":\"E40001\",\"errorMsg\":\"카드가 정지되었습니다\"}"))));
			int now = 0;
			for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) if (text(d.getWindow().getDecorView()).contains("정지되었습니다")) now++;
			// Each handler must add exactly one dialog showing the message, so the count goes to 1
			// after the fragment and to 2 after the card screen.
			assertEquals(++shown, now);
		}
	}

	/** The payment-date picker's range runs up to today. */
	@Test
	public void paymentDatePickerRangeHoldsToday() throws Exception {
		MyMemberShipCardActivity a = open(MyMemberShipCardActivity.class, new Intent());
		android.widget.DatePicker p = com.talnolix.mcard.ui.dialog.HDatePickerDialog.showPaymentDate(a, true, null).getDpPicker();
		long now = System.currentTimeMillis();
		// The minimum must lie before now, and the maximum may be at most 60000 ms behind now,
		// allowing for time spent building the picker.
		assertTrue(p.getMinDate() < now && now - 60000 < p.getMaxDate());
	}

	/** The coupon box lists the member's parking coupons among the usable ones. */
	@Test
	public void couponBoxListsParkingCoupons() throws Exception {
		com.talnolix.mcard.coupon.CouponBoxActivity box = open(com.talnolix.mcard.coupon.CouponBoxActivity.class, new Intent());
		// The usable count is taken while the member still has parking coupons.
		int withParking = box.usableCoupons.size();
		server.state().members.get(0).parkingCoupons.clear();
		// A new activity fetches again after the clear, so a count one lower shows that exactly
		// one parking coupon was listed.
		box = open(com.talnolix.mcard.coupon.CouponBoxActivity.class, new Intent());
		assertEquals(withParking - 1, box.usableCoupons.size());
	}

	@Test
	public void cardRenewalShowsTheMembersDetails() throws Exception {
		MyCardRenewActivity a = open(MyCardRenewActivity.class, new Intent());
		String shown = text(a.getWindow().getDecorView());
		// Passing the text as the failure message shows everything on screen if either value is
		// missing.
		assertTrue(shown, shown.contains("|01012345678|") && shown.contains("|202912|"));
	}
}
