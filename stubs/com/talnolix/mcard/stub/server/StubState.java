// Stand-in for the app's own server: the state it holds, seeded from stub-seed.json on the class path.
package com.talnolix.mcard.stub.server;

import static com.talnolix.mcard.stub.server.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubState {
	public static final class Card {
		public String id, number, joinCd = "000001", name, brand = "LOCAL", exp, pw, status = "1";
		public int textColor;
		public long point;
		public boolean reg, owner = true;
		public int pwFail;
	}
	public static final class Membership {
		public String id, number, joinCd = "000002", name;
		public int gubun = 1;
		public long point; // in hundredths
		public boolean agreed;
	}
	public static final class Statement {
		public String busDt, billDt, store, storeCd, posNo, recetNo, aprvNo, cardNo, brandNm, payMth = "00", tansTy = "1";
		public long amt;
		public int cardGu = 1;
	}
	public static final class Bill {
		public String billGb = "1", billDt, sttlDt, workDt, saleStDt, saleEndDt, bank, account;
		public long delay, use, prncp, fee, over;
		public int cnt;
	}
	public static final class Car {
		public String no, inYn = "N", branch = "", inDate = "", useYn = "N", freeDt = "", chk = "N";
	}
	public static final class ParkingCoupon {
		public String no, name, img = "", hours = "2", useAvail = "", useTime = "", state = "0", force = "N";
	}
	public static final class Family {
		public String custNo, name, cardNo, cardNm, cardIndex, familyGu = "2", paymentDt, joinCd = "000001";
	}
	public static final class Member {
		public String custNo, name, phone, birth, sex, custType = "1", ci, di, grade = "000001", gradeName = "",
				payPw, expDate, renewTarget = "0", reIssue = "0", applNo = "", issueResult = "  ",
				usePush = "Y", useAdvPush = "N", fast = "N", bio = "N", mcustNo = "", chatToken;
		public int pwFail;
		public boolean needPwChange, joined;
		public long baseLimit, used, hpoint, pocket;
		public List<Card> cards = new ArrayList<>();
		public List<Membership> memberships = new ArrayList<>();
		public List<JsonObject> coupons = new ArrayList<>(); // MC15 coupon objects; "type" E/S/M picks the binary record
		public List<Statement> statements = new ArrayList<>();
		public List<Bill> bills = new ArrayList<>();
		public List<JsonObject> hpointHistory = new ArrayList<>(), pocketHistory = new ArrayList<>();
		public List<Car> cars = new ArrayList<>();
		public List<ParkingCoupon> parkingCoupons = new ArrayList<>();
		public List<Family> family = new ArrayList<>();
		public Map<String, String> fido = new LinkedHashMap<>();
	}
	/** A pending online payment a store has opened: the app reads it by pay code (MA22) and confirms it (MA23/MA25). */
	public static final class Order {
		public String payCode, storeCd, posNo, retailNm, goodsNm, saleType = "1", recetNo, transDt, paidBy;
		public long amount;
	}
	public static final class Device {
		public String uuid, custNo, verified, model, appVersion, phone, pushId, arn, hrn, csn;
	}
	public static final class Sms {
		public String name, phone, birth, code, uuid;
		public long expires;
		public boolean used;
	}
	public static final class Auth {
		public String arn, custNo, kind, cardId;
	}
	public static final class Token {
		public String custNo, cardId;
		public long expires;
	}
	public static final class Renewal {
		public String custNo, sign;
		public long requested, read, completed;
	}

	// seed
	public String appVersion = "00001", appKey;
	public int minAppVersion;
	public List<Member> members = new ArrayList<>();
	public List<Order> orders = new ArrayList<>();
	public JsonObject content = new JsonObject();
	public Map<String, Device> devices = new HashMap<>();
	// running state
	public final transient Map<String, Sms> sms = new HashMap<>();
	public final transient Map<String, Auth> macs = new HashMap<>();
	public final transient Map<String, Token> tokens = new HashMap<>();
	public final transient Map<String, Renewal> renewals = new HashMap<>();
	public final transient List<String> logs = new ArrayList<>();
	final transient SecureRandom rnd = new SecureRandom();

	static StubState load() throws Exception {
		try (InputStreamReader r = new InputStreamReader(StubState.class.getResourceAsStream("stub-seed.json"), "utf-8")) {
			StubState s = GSON.fromJson(r, StubState.class);
			for (Member m : s.members) {
				String who = m.name + m.birth + m.phone;
				if (m.ci == null) m.ci = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-512").digest(who.getBytes(EUC)));
				if (m.di == null) m.di = hex(MessageDigest.getInstance("SHA-256").digest(("DI" + who).getBytes(EUC)));
			}
			return s;
		}
	}

	/** The last SMS code sent to a phone number (the stand-in for the SMS itself). */
	public String smsCode(String phone) {
		String code = null;
		long t = 0;
		for (Sms s : sms.values()) if (s.phone.equals(phone) && s.expires > t) { t = s.expires; code = s.code; }
		return code;
	}

	Member member(String custNo) throws Fail {
		for (Member m : members) if (m.custNo.equals(custNo == null ? null : custNo.trim())) return m;
		throw new Fail(E_MEMBER, 0, "unknown member");
	}

	/** The member bound to a device (calls that carry no customer number). */
	Member byDevice(String uuid) throws Fail {
		Device d = devices.get(uuid);
		if (d == null || d.custNo == null) throw new Fail(E_MEMBER, 0, "device is not bound to a member");
		return member(d.custNo);
	}

	Device device(String uuid) {
		return devices.computeIfAbsent(uuid, u -> { Device d = new Device(); d.uuid = u; return d; });
	}

	Member byIdentity(String name, String phone, String birth) throws Fail {
		for (Member m : members)
			if (m.name.equals(name.trim()) && m.phone.equals(phone.trim()) && m.birth.equals(birth.trim())) return m;
		throw new Fail(E_MEMBER, 0, "unknown member");
	}

	/** The card with this id and its holder. */
	Object[] card(String id) throws Fail {
		for (Member m : members) for (Card c : m.cards) if (c.id.equals(id.trim())) return new Object[] {m, c};
		throw new Fail(E_STATE, 0, "unknown card");
	}

	Card mainCard(Member m) throws Fail {
		for (Card c : m.cards) if (c.owner) return c;
		throw new Fail(E_STATE, 0, "member has no card");
	}

	String digits(int n) {
		StringBuilder s = new StringBuilder();
		while (s.length() < n) s.append(rnd.nextInt(10));
		return s.toString();
	}

	String randomHex(int n) {
		byte[] b = new byte[(n + 1) / 2];
		rnd.nextBytes(b);
		return hex(b).substring(0, n);
	}

	/** Sends (records) an SMS code for this identity and returns the 30-character auth request number. */
	String newSms(String name, String phone, String birth, String uuid) {
		Sms s = new Sms();
		s.name = name.trim(); s.phone = phone.trim(); s.birth = birth.trim(); s.uuid = uuid;
		s.code = digits(6);
		s.expires = System.currentTimeMillis() + 180_000;
		String no = now("yyyyMMddHHmmss") + digits(16);
		sms.put(no, s);
		System.out.println("[stub server] SMS to " + s.phone + ": " + s.code);
		return no;
	}

	/** Checks an SMS code against its request and returns the member it identifies; the request is used up. */
	Member verifySms(String authReqNum, String name, String phone, String birth, String code, String uuid) throws Fail {
		Sms s = sms.get(authReqNum.trim());
		if (s == null || s.used || s.expires < System.currentTimeMillis()) throw new Fail(E_AUTH, 0, "auth request expired");
		if (!s.name.equals(name.trim()) || !s.phone.equals(phone.trim()) || !s.birth.equals(birth.trim()))
			throw new Fail(E_AUTH, 0, "identity differs from the auth request");
		if (!s.code.equals(code.trim())) throw new Fail(E_AUTH, 0, "wrong auth number");
		s.used = true;
		Member m = byIdentity(name, phone, birth);
		device(uuid).verified = m.custNo;
		return m;
	}

	/** Issues the 40-character MAC that binds an ARN to a member (SMS or card authentication), checked by MA11. */
	String issueMac(String arn, Member m, String kind, String cardId) {
		Auth a = new Auth();
		a.arn = arn.trim(); a.custNo = m.custNo; a.kind = kind; a.cardId = cardId;
		String mac = randomHex(40);
		macs.put(mac, a);
		return mac;
	}

	void checkMac(String arn, String mac, Member m, String kind) throws Fail {
		Auth a = macs.get(mac.trim());
		if (a == null || !a.arn.equals(arn.trim()) || !a.custNo.equals(m.custNo) || !a.kind.equals(kind))
			throw new Fail(E_AUTH, 0, kind + " authentication is not valid");
	}

	/** Counts a password attempt: right resets the counter, wrong counts up, five wrong lock it. */
	static int tally(String expected, String given, int fails) {
		if (fails >= 5) return fails;
		return expected != null && expected.equals(given) ? 0 : fails + 1;
	}

	static void failIf(int fails, String what) throws Fail {
		if (fails >= 5) throw new Fail(E_LOCKED, 5, what + " is locked");
		if (fails > 0) throw new Fail(E_PASSWORD, fails, "wrong " + what);
	}

	void checkPayPw(Member m, String pw) throws Fail {
		if (m.payPw == null) throw new Fail(E_STATE, 0, "no pay password set");
		failIf(m.pwFail = tally(m.payPw, pw, m.pwFail), "pay password");
	}

	void checkCardPw(Card c, String pw) throws Fail {
		failIf(c.pwFail = tally(c.pw, pw, c.pwFail), "card password");
	}

	String newToken(Member m, String cardId) {
		Token t = new Token();
		t.custNo = m.custNo; t.cardId = cardId.trim();
		t.expires = System.currentTimeMillis() + 180_000;
		String no = digits(20);
		tokens.put(no, t);
		return no;
	}

	Order order(String payCode) throws Fail {
		for (Order o : orders) if (o.payCode.equals(payCode.trim()) && o.paidBy == null) return o;
		throw new Fail(E_STATE, 0, "no open payment for this pay code");
	}

	/** Pays an open order with a card: lowers the limit, adds a statement line and adds to this month's bill. */
	void pay(Member m, Card c, Order o) throws Fail {
		if (!c.reg) throw new Fail(E_STATE, 0, "card is not registered");
		if (o.amount > m.baseLimit - m.used) throw new Fail(E_LIMIT, 0, "limit exceeded");
		m.used += o.amount;
		o.paidBy = m.custNo;
		o.transDt = now("yyyyMMddHHmmss");
		if (o.recetNo == null) o.recetNo = digits(6);
		Statement s = new Statement();
		s.busDt = o.transDt.substring(0, 8);
		s.billDt = s.busDt.substring(0, 6);
		s.store = o.retailNm; s.storeCd = o.storeCd; s.posNo = o.posNo; s.recetNo = o.recetNo;
		s.aprvNo = digits(8); s.cardNo = c.number; s.brandNm = c.brand; s.amt = o.amount;
		m.statements.add(0, s);
		Bill b = bill(m, s.billDt);
		b.use += o.amount;
		b.prncp += o.amount;
		b.cnt++;
		b.saleEndDt = s.busDt;
	}

	Bill bill(Member m, String billDt) {
		for (Bill b : m.bills) if (billDt.equals(b.billDt)) return b;
		Bill b = new Bill();
		b.billDt = billDt;
		b.saleStDt = billDt + "01";
		b.sttlDt = billDt + "25";
		b.workDt = now("yyyyMMdd");
		if (!m.bills.isEmpty()) { b.bank = m.bills.get(0).bank; b.account = m.bills.get(0).account; }
		m.bills.add(0, b);
		return b;
	}

	JsonArray list(String name) {
		return content.has(name) ? content.getAsJsonArray(name) : new JsonArray();
	}
}
