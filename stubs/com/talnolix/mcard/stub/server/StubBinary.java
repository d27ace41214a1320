// Stand-in for the app's own server: the binary interface commands (MAxx/MCxx/MRxx/MSxx), one table entry each.
package com.talnolix.mcard.stub.server;

import static com.talnolix.mcard.stub.server.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnolix.mcard.stub.server.StubState.*;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class StubBinary {
	interface Cmd { byte[] run(Call c) throws Fail; }

	/** One request: the server, the header uuid and a reader over the (decrypted) body. */
	static final class Call {
		final StubServer srv; final StubState st; final String uuid; final R in;
		Call(StubServer srv, String uuid, R in) { this.srv = srv; this.st = srv.state; this.uuid = uuid; this.in = in; }
		Member m() throws Fail { return st.member(in.t(9)); }
	}

	static final byte[] NONE = new byte[0];
	static final Map<String, Cmd> TABLE = new HashMap<>();

	private static void on(String cmd, Cmd c) { TABLE.put(cmd, c); }

	static {
		// --- identity, SMS and card authentication, pay password ---
		on("MA02", c -> new W().s(30, c.st.newSms(c.in.s(20), c.in.s(12), skip(c.in, 2).s(8), c.uuid)).bytes());
		on("MA04", c -> {
			String[] f = smsFields(c.in);
			Member m = c.st.verifySms(f[0], f[1], f[2], f[3], f[4], c.uuid);
			String arn = c.in.t(32);
			return new W().s(1, m.custType).s(9, m.custNo).s(40, c.st.issueMac(arn, m, "sms", null))
					.s(1, m.cards.isEmpty() ? 0 : 1).bytes();
		});
		on("MA16", c -> {
			String[] f = smsFields(c.in);
			String arn = c.in.t(32), token = c.in.s(15);
			Member m = c.st.verifySms(f[0], f[1], f[2], f[3], f[4], c.uuid);
			return new W().s(1, m.custType).s(9, m.custNo).s(88, m.ci).s(64, m.di).s(40, c.st.issueMac(arn, m, "sms", null))
					.s(1, m.cards.isEmpty() ? "N" : "Y").s(17, m.applNo).s(2, m.issueResult).s(15, token).bytes();
		});
		on("MA01", c -> {
			Member m = c.m();
			String number = c.in.t(8) + c.in.l3().trim() + c.in.l3().trim(), exp = c.in.t(6), pw = c.in.l3();
			Card card = null;
			for (Card k : m.cards) if (k.number.equals(number) && k.exp.equals(exp)) card = k;
			if (card == null) throw new Fail(E_STATE, 0, "card number or expiry does not match");
			c.st.checkCardPw(card, pw);
			return new W().s(40, c.st.issueMac(c.in.t(32), m, "card", card.id)).s(32, card.id).bytes();
		});
		on("MA07", c -> {
			Member m = c.m();
			Card card = c.st.mainCard(m);
			c.st.checkCardPw(card, c.in.l3());
			return new W().s(40, c.st.issueMac(c.in.t(32), m, "card", card.id)).s(32, card.id).bytes();
		});
		on("MA11", c -> {
			Member m = c.m();
			c.st.checkMac(c.in.s(32), c.in.s(40), m, "sms");
			c.st.checkMac(c.in.s(32), c.in.s(40), m, "card");
			String p1 = c.in.l3(), p2 = c.in.l3();
			if (p1.isEmpty() || !p1.equals(p2)) throw new Fail(E_PASSWORD, 0, "passwords differ");
			m.payPw = p1;
			m.pwFail = 0;
			m.needPwChange = false;
			return NONE;
		});
		on("MA12", c -> {
			Member m = c.m();
			c.st.checkPayPw(m, c.in.l3());
			String p1 = c.in.l3(), p2 = c.in.l3();
			if (p1.isEmpty() || !p1.equals(p2)) throw new Fail(E_PASSWORD, 0, "new passwords differ");
			m.payPw = p1;
			m.needPwChange = false;
			return NONE;
		});
		on("MA13", c -> { c.st.checkPayPw(c.m(), c.in.l3()); return NONE; });
		on("MA14", c -> { c.m().needPwChange = false; return NONE; });
		on("MA15", c -> { Member m = c.m(); m.fido.put(c.in.t(2), c.in.t(80)); return NONE; });

		// --- payment ---
		on("MA21", c -> {
			String type = c.in.t(2);
			Member m = c.m();
			String cardId = c.in.t(32), pw = c.in.l3();
			ownCard(m, cardId);
			if ("A1".equals(type)) {
				if (!"Y".equals(m.fast)) throw new Fail(E_STATE, 0, "quick payment is off");
				if (!new String(c.srv.decrypt(pw), EUC).equals(m.custNo + cardId)) throw new Fail(E_AUTH, 0, "quick payment key differs");
			} else c.st.checkPayPw(m, pw);
			return new W().s(20, c.st.newToken(m, cardId)).bytes();
		});
		on("MA22", c -> {
			Order o = c.st.order(c.in.t(6));
			c.st.card(c.in.t(32));
			return new W().s(8, now("yyyyMMdd")).s(1, o.saleType).s(3, o.storeCd).s(4, o.posNo).s(6, o.recetNo)
					.s(14, now("yyyyMMddHHmmss")).s(1, 1).s(40, o.retailNm).s(40, o.goodsNm).s(18, o.amount).bytes();
		});
		on("MA23", c -> {
			String pw = c.in.l3();
			Order o = c.st.order(c.in.t(6));
			Object[] mc = c.st.card(c.in.t(32));
			c.st.checkPayPw((Member) mc[0], pw);
			c.st.pay((Member) mc[0], (Card) mc[1], o);
			return NONE;
		});
		on("MA24", c -> {
			c.in.s(2);
			Member m = c.m();
			String cardId = c.in.t(32);
			ownCard(m, cardId);
			fido(m);
			return new W().s(20, c.st.newToken(m, cardId)).bytes();
		});
		on("MA25", c -> {
			c.in.s(2 + 80);
			Order o = c.st.order(c.in.t(6));
			Object[] mc = c.st.card(c.in.t(32));
			fido((Member) mc[0]);
			c.st.pay((Member) mc[0], (Card) mc[1], o);
			return NONE;
		});
		on("MA31", c -> {
			Member m = c.m();
			c.in.s(1);
			String apdu = c.in.s(Integer.parseInt(c.in.t(4)));
			Device d = c.st.devices.get(c.uuid);
			Card card = null;
			for (Card k : m.cards) if (k.reg && k.owner) card = k;
			if (card == null || d == null || d.csn == null || !apdu.contains(d.csn)) return new W().s(4, "6985").bytes();
			return new W().s(20, c.st.newToken(m, card.id)).s(4, "9000").bytes();
		});

		// --- card renewal ---
		on("MA44", c -> {
			Member m = c.m();
			return new W().s(11, m.phone).s(15, m.name).s(6, m.expDate).s(200, familyNames(m)).z(2, m.family.size()).bytes();
		});
		on("MA41", c -> {
			Member m = c.st.byDevice(c.uuid);
			if (!c.in.t(11).equals(m.phone) || !c.in.t(15).equals(m.name)) throw new Fail(E_AUTH, 0, "renewal details differ");
			Renewal r = new Renewal();
			r.custNo = m.custNo;
			r.requested = System.currentTimeMillis();
			String txid = now("yyyyMMddHHmmss") + c.st.digits(26);
			c.st.renewals.put(txid, r);
			return new W().raw(txid).bytes();
		});
		on("MA42", c -> {
			Renewal r = renewal(c);
			if (r.read == 0) r.read = System.currentTimeMillis();
			return new W().s(10, r.completed > 0 ? "COMPLETE" : "READ").s(13, r.requested).s(13, r.read)
					.s(13, r.completed > 0 ? r.completed : "").s(13, r.completed > 0 ? r.completed : "").bytes();
		});
		on("MA43", c -> {
			Renewal r = renewal(c);
			r.sign = c.in.t(96);
			if (r.sign.isEmpty()) throw new Fail(E_AUTH, 0, "no signature");
			r.completed = System.currentTimeMillis();
			Member m = c.st.member(r.custNo);
			m.expDate = String.valueOf(Integer.parseInt(m.expDate.substring(0, 4)) + 5) + m.expDate.substring(4);
			m.renewTarget = "0";
			for (Card k : m.cards) if (k.owner) k.exp = m.expDate;
			return NONE;
		});

		// --- cards, memberships, coupons ---
		on("MC01", c -> lists(c, 120, 120, true, false));
		on("MC05", c -> lists(c, 140, 170, true, false));
		on("MC07", c -> lists(c, 0, 170, false, true));
		on("MC02", c -> {
			Member m = c.m();
			String kind = c.in.t(1), regDt = c.in.t(8);
			for (JsonObject k : m.coupons)
				if ("S".equals(str(k, "type")) && kind.equals(str(k, "kind")) && regDt.equals(str(k, "issuedDt"))) {
					k.addProperty("type", "M");
					k.addProperty("cpnNo", c.st.digits(16));
					W w = new W();
					return mobileS(w, k).rec(0, 120).bytes();
				}
			throw new Fail(E_STATE, 0, "no such coupon");
		});
		on("MC03", c -> {
			Member m = c.m();
			return new W().s(14, now("yyyyMMddHHmmss")).s(12, m.baseLimit).s(12, m.used).s(12, m.baseLimit - m.used).s(120, "")
					.s(1, "N").s(12, 0).s(2, 0).bytes();
		});
		on("MC06", c -> {
			Member m = c.m();
			Card card = ownCard(m, c.in.t(32));
			c.st.checkCardPw(card, c.in.l3());
			return new W().s(16, card.number).s(6, card.exp).s(6, card.brand).s(1, card.textColor).bytes();
		});
		on("MC08", c -> new W().s(1, c.m().joined ? "Y" : "N").bytes());
		on("MC09", c -> {
			Member m = c.m();
			int n = 0, e = 0;
			boolean always = false;
			for (JsonObject k : m.coupons) {
				if ("Y".equals(str(k, "C_IS_USED"))) continue;
				if ("E".equals(str(k, "type"))) e++; else n++;
				always |= str(k, "validDt").isEmpty();
			}
			return new W().z(2, n).z(2, e).s(1, always ? "Y" : "N").bytes();
		});
		on("MC11", c -> {
			Member m = c.m();
			boolean auto = "1".equals(c.in.t(1));
			String nText = c.in.t(2);
			List<String> ids = new ArrayList<>();
			for (int i = 0, n = nText.isEmpty() ? 0 : Integer.parseInt(nText); i < n; i++) ids.add(c.in.t(32));
			for (Card k : m.cards) if (k.owner && (auto || ids.contains(k.id))) k.reg = true;
			W w = new W();
			List<Card> reg = new ArrayList<>();
			for (Card k : m.cards) if (k.reg) reg.add(k);
			w.z(2, reg.size());
			for (Card k : reg) card(w, k, m);
			return w.bytes();
		});
		on("MC12", c -> { ownCard(c.m(), c.in.t(32)).reg = false; return NONE; });
		on("MC13", c -> {
			Member m = c.m();
			String type = c.in.t(2);
			c.st.checkCardPw(c.st.mainCard(m), c.in.l3());
			m.reIssue = "1";
			m.issueResult = type;
			return NONE;
		});
		on("MC15", c -> {
			Member m = c.st.byDevice(c.uuid);
			boolean bo = "Y".equals(c.in.t(1));
			String type = c.in.t(2), sort = c.in.t(1), store = c.in.rest().trim();
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject k : m.coupons)
				if ((bo || !"BO".equals(str(k, "kind"))) && (type.isEmpty() || type.equals("00") || type.equals(str(k, "cpnType")))
						&& (store.isEmpty() || str(k, "useStore").isEmpty() || str(k, "useStore").contains(store))) out.add(k);
			out.sort((a, b) -> "1".equals(sort) ? str(a, "endDt").compareTo(str(b, "endDt")) : str(b, "issuedDt").compareTo(str(a, "issuedDt")));
			return new W().raw(GSON.toJson(out)).bytes();
		});
		on("MC21", c -> {
			Member m = c.m();
			boolean auto = "1".equals(c.in.t(1));
			String nText = c.in.t(2);
			List<String> ids = new ArrayList<>();
			for (int i = 0, n = nText.isEmpty() ? 0 : Integer.parseInt(nText); i < n; i++) ids.add(c.in.t(32));
			for (Membership k : m.memberships) if (auto || ids.contains(k.id)) k.agreed = true;
			W w = new W();
			List<Membership> agreed = new ArrayList<>();
			for (Membership k : m.memberships) if (k.agreed) agreed.add(k);
			w.z(2, agreed.size());
			for (Membership k : agreed) membership(w, k).s(3, "");
			return w.bytes();
		});
		on("MC22", c -> {
			Member m = c.m();
			String id = c.in.t(32);
			for (Membership k : m.memberships) if (k.id.equals(id)) { k.agreed = false; return NONE; }
			throw new Fail(E_STATE, 0, "unknown membership");
		});

		// --- parking ---
		on("MC23", c -> {
			Member m = c.st.byDevice(c.uuid);
			W w = new W().s(1, m.cars.size());
			for (Car k : m.cars) w.s(15, k.no).s(1, k.inYn).s(3, k.branch).s(14, k.inDate).s(1, k.useYn).s(14, k.freeDt).s(1, k.chk);
			return w.bytes();
		});
		on("MC24", c -> {
			Member m = c.st.byDevice(c.uuid);
			String no = c.in.t(15);
			if (no.isEmpty() || car(m, no) != null) throw new Fail(E_STATE, 0, "car number is empty or already registered");
			if (m.cars.size() >= 9) throw new Fail(E_STATE, 0, "at most 9 cars");
			Car k = new Car();
			k.no = no;
			m.cars.add(k);
			return NONE;
		});
		on("MC25", c -> {
			Member m = c.st.byDevice(c.uuid);
			if (!m.cars.remove(car(m, c.in.t(15)))) throw new Fail(E_STATE, 0, "car is not registered");
			return NONE;
		});
		on("MC26", c -> {
			Member m = c.st.byDevice(c.uuid);
			W w = new W().z(2, m.parkingCoupons.size());
			for (ParkingCoupon k : m.parkingCoupons)
				w.s(16, k.no).s(50, k.name).s(200, k.img).s(3, k.hours).s(8, k.useAvail).s(14, k.useTime).s(1, k.state).s(1, k.force);
			return w.bytes();
		});
		on("MC27", c -> {
			Member m = c.st.byDevice(c.uuid);
			String no = c.in.t(16), carNo = c.in.t(15), branch = c.in.t(3);
			c.in.s(1);
			boolean force = "Y".equals(c.in.t(1));
			ParkingCoupon p = null;
			for (ParkingCoupon k : m.parkingCoupons) if (k.no.equals(no)) p = k;
			Car car = car(m, carNo);
			String result = "N", forceResult = "N", msg;
			if (p == null || !"0".equals(p.state)) msg = "coupon is not available";
			else if (car == null) msg = "car is not registered";
			else if (!"Y".equals(car.inYn) || !branch.equals(car.branch)) msg = "car is not parked at this branch";
			else if ("Y".equals(car.useYn) && !force) { forceResult = "Y"; msg = "a discount is already applied"; }
			else {
				p.state = "1";
				p.useTime = now("yyyyMMddHHmmss");
				car.useYn = "Y";
				Calendar t = Calendar.getInstance();
				t.add(Calendar.HOUR_OF_DAY, Integer.parseInt(p.hours.trim()));
				car.freeDt = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(t.getTime());
				result = "Y";
				msg = "applied";
			}
			return new W().s(1, result).s(1, forceResult).s(200, msg).bytes();
		});

		// --- service: bootstrap, join, push, popups, grade, logs ---
		on("MS14", c -> {
			Device d = c.st.device(c.uuid);
			c.in.s(5);
			int appVer = Integer.parseInt(c.in.t(5));
			d.appVersion = String.valueOf(appVer);
			d.model = c.in.t(20);
			c.in.s(1);
			d.phone = c.in.t(12);
			d.arn = c.in.t(16);
			d.hrn = c.st.randomHex(16);
			Member m = null;
			try { m = c.st.byDevice(c.uuid); } catch (Fail f) { /* not a member */ }
			boolean member = m != null && m.joined;
			d.csn = member ? c.st.randomHex(16) : null;
			W w = new W().s(5, c.st.appVersion).s(1, appVer < c.st.minAppVersion ? 1 : 0).s(1, c.st.list("popups").size() > 0 ? 1 : 0)
					.s(1, member ? 1 : 0).s(1, member ? m.custType : "0").s(9, member ? m.custNo : "").s(20, member ? m.name : "")
					.s(1, member && m.needPwChange ? 1 : 0).s(1, member ? m.renewTarget : "0").s(6, member ? m.expDate : "")
					.s(1, member ? m.reIssue : "0").s(16, d.hrn).s(16, d.csn).s(2, member ? m.issueResult : "");
			return renewalPopup(w, member ? m : null).bytes();
		});
		on("MS10", c -> {
			Member m = c.m();
			Device d = c.st.device(c.uuid);
			if (!m.custNo.equals(d.custNo) && !m.custNo.equals(d.verified)) throw new Fail(E_AUTH, 0, "device has not verified this member");
			d.custNo = m.custNo;
			m.joined = true;
			m.usePush = "1".equals(c.in.t(1)) ? "Y" : "N";
			d.pushId = c.in.t(256);
			m.useAdvPush = "1".equals(c.in.t(1)) ? "Y" : "N";
			return renewalPopup(new W().s(1, m.custType).s(9, m.custNo).s(20, m.name).s(1, ""), m).bytes();
		});
		on("MS04", c -> { c.st.byDevice(c.uuid).usePush = "1".equals(c.in.t(1)) ? "Y" : "N"; return NONE; });
		on("MS05", c -> { c.st.byDevice(c.uuid).useAdvPush = "1".equals(c.in.t(1)) ? "Y" : "N"; return NONE; });
		on("MS03", c -> {
			JsonArray p = c.st.list("popups");
			W w = new W().z(2, p.size());
			for (JsonElement e : p) {
				JsonObject k = e.getAsJsonObject();
				w.s(32, str(k, "id")).s(80, str(k, "title")).s(1, str(k, "viewType")).s(500, str(k, "desc")).s(1, str(k, "popupType"));
			}
			return w.bytes();
		});
		on("MR01", c -> {
			Member m = c.m();
			String month = now("yyyyMM");
			long billAmt = 0;
			String sttl = "";
			int n = 0;
			for (Bill b : m.bills) if (b.billDt.equals(month)) { billAmt = b.prncp + b.fee + b.delay - b.over; sttl = b.sttlDt; }
			for (StubState.Statement s : m.statements) if (s.busDt.startsWith(month)) n++;
			return new W().s(6, m.grade).s(20, m.gradeName).s(18, billAmt).s(8, sttl).s(6, n).s(18, m.used).s(18, m.baseLimit).bytes();
		});
		on("MS99", c -> {
			c.st.logs.add(c.uuid + " " + c.in.t(1) + " " + c.in.t(9) + " " + c.in.t(6) + " " + c.in.rest().trim());
			return NONE;
		});
	}

	private static R skip(R in, int n) { in.s(n); return in; }

	/** authReqNum, name, phone, birth, auth number of MA04/MA16 (mno, sex and foreigner are read past). */
	private static String[] smsFields(R in) {
		String no = in.s(30), name = in.s(20), phone = in.s(12);
		in.s(2);
		String birth = in.s(8);
		in.s(2);
		return new String[] {no, name, phone, birth, in.s(6)};
	}

	private static Card ownCard(Member m, String id) throws Fail {
		for (Card k : m.cards) if (k.id.equals(id.trim())) return k;
		throw new Fail(E_STATE, 0, "card is not the member's");
	}

	private static void fido(Member m) throws Fail {
		if (m.fido.isEmpty()) throw new Fail(E_AUTH, 0, "no fingerprint registration");
	}

	private static Renewal renewal(Call c) throws Fail {
		Renewal r = c.st.renewals.get(c.in.t(40));
		if (r == null) throw new Fail(E_STATE, 0, "unknown renewal");
		return r;
	}

	private static Car car(Member m, String no) {
		for (Car k : m.cars) if (k.no.equals(no)) return k;
		return null;
	}

	static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	static String familyNames(Member m) {
		StringBuilder s = new StringBuilder();
		for (Family f : m.family) s.append(s.length() > 0 ? "," : "").append(f.name);
		return s.toString();
	}

	/** renewalPopup(1) + renewalExp(6): Y when the card expires within two months. */
	private static W renewalPopup(W w, Member m) {
		Calendar t = Calendar.getInstance();
		t.add(Calendar.MONTH, 2);
		String limit = new java.text.SimpleDateFormat("yyyyMM").format(t.getTime());
		boolean soon = m != null && m.expDate != null && m.expDate.compareTo(limit) <= 0;
		return w.s(1, m == null ? "" : soon ? "Y" : "N").s(6, m == null ? "" : m.expDate);
	}

	/**
	 * Card/membership/coupon lists. MC01/MC05 send the type as 2 hex digits and pad every record to one width,
	 * e-coupons to their own;
	 * MC07 sends the type in decimal, a renewal header, and per-type widths.
	 */
	private static byte[] lists(Call c, int width, int eCouponWidth, boolean hexType, boolean mc07) throws Fail {
		Member m = c.m();
		int mask = Integer.parseInt(c.in.t(2), 16), reg = Integer.parseInt(c.in.t(1));
		W w = new W();
		if (mc07) w.s(1, m.renewTarget).s(6, m.expDate).s(1, m.reIssue).s(17, m.applNo).s(2, m.issueResult);
		List<Object> items = new ArrayList<>();
		if ((mask & 1) != 0) for (Card k : m.cards) if (reg == 3 || k.reg == (reg == 2)) items.add(k);
		if ((mask & 2) != 0) for (Membership k : m.memberships) if (reg == 3 || k.agreed == (reg == 2)) items.add(k);
		for (JsonObject k : m.coupons) {
			int t = "E".equals(str(k, "type")) ? 4 : "M".equals(str(k, "type")) ? 8 : "S".equals(str(k, "type")) ? 16 : 0;
			if ((mask & t) != 0 && !"Y".equals(str(k, "C_IS_USED"))) items.add(k);
		}
		w.z(2, items.size());
		for (Object o : items) {
			int type = o instanceof Card ? 1 : o instanceof Membership ? 2
					: "E".equals(str((JsonObject) o, "type")) ? 4 : "M".equals(str((JsonObject) o, "type")) ? 8 : 16;
			w.s(2, hexType ? String.format("%02X", type) : String.format("%02d", type));
			int mark = w.size();
			if (type == 1) card(w, (Card) o, m);
			else if (type == 2) membership(w, (Membership) o);
			else if (type == 4) {
				JsonObject k = (JsonObject) o;
				w.s(14, str(k, "cpnNo")).s(1, str(k, "kind")).s(20, str(k, "cpnNm")).s(1, str(k, "cpnAttr")).s(40, str(k, "phrases"))
						.s(8, str(k, "issuedDt")).s(8, str(k, "validDt")).s(3, str(k, "useStore")).s(12, str(k, "minAmt")).s(13, "")
						.s(30, str(k, "brndNm"));
			} else if (type == 8) mobileS(w, (JsonObject) o);
			else {
				JsonObject k = (JsonObject) o;
				w.s(1, str(k, "kind")).s(40, str(k, "cpnNm")).s(10, str(k, "phrases")).s(8, str(k, "issuedDt")).s(8, str(k, "validDt"));
			}
			w.rec(mark, type == 4 ? eCouponWidth : width > 0 ? width : type == 1 ? 120 : 140);
		}
		return w.bytes();
	}

	private static W card(W w, Card k, Member m) {
		String masked = k.number.length() == 16 ? k.number.substring(0, 4) + "********" + k.number.substring(12) : k.number;
		return w.s(2, m.cards.indexOf(k) + 1).s(1, k.reg ? "Y" : "N").s(32, k.id).s(16, masked).s(6, k.joinCd).s(40, k.name)
				.s(20, k.point).s(1, k.textColor).s(1, k.status).s(1, k.owner ? 1 : 0);
	}

	private static W membership(W w, Membership k) {
		return w.s(1, k.agreed ? "Y" : "N").z(2, k.gubun).s(32, k.id).s(16, k.number).s(6, k.joinCd).s(40, k.name).s(20, k.point);
	}

	private static W mobileS(W w, JsonObject k) {
		return w.s(16, str(k, "cpnNo")).s(1, str(k, "kind")).s(40, str(k, "cpnNm")).s(10, str(k, "phrases"))
				.s(8, str(k, "issuedDt")).s(8, str(k, "validDt"));
	}
}
