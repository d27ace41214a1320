// Stand-in for the app's own server: the JSON calls (Retrofit api/ms|ma|mr and api/v2, Volley lists, coupon, popup and image URLs).
package com.talnolix.mcard.stub.server;

import static com.talnolix.mcard.stub.server.StubBinary.str;
import static com.talnolix.mcard.stub.server.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnolix.mcard.stub.server.StubState.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class StubApi {
	static final class Reply {
		final int status; final String type; final byte[] body;
		Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
	}

	/** One request: path groups, query/form parameters and the JSON body (if any). */
	static final class Req {
		final StubServer srv; final StubState st; final Matcher p; final Map<String, String> q; final JsonObject json;
		Req(StubServer srv, Matcher p, Map<String, String> q, JsonObject json) { this.srv = srv; this.st = srv.state; this.p = p; this.q = q; this.json = json; }
		String g(int i) { return p.group(i); }
		/** A field from the JSON body or the parameters; where the app's key names are blanked, alt names it differently. */
		String f(String... names) {
			for (String n : names) {
				if (json != null && json.has(n) && !json.get(n).isJsonNull()) return json.get(n).getAsString();
				if (q.containsKey(n)) return q.get(n);
			}
			return null;
		}
	}

	interface Api { Object run(Req r) throws Exception; }

	/** ENV: Retrofit envelope (business errors are HTTP 200, status "false"); BARE: plain JSON; LIST: Volley res_code JSON. */
	enum Style { ENV, BARE, LIST }

	private static final List<Object[]> ROUTES = new ArrayList<>();

	private static void on(String method, String path, Style style, Api api) {
		ROUTES.add(new Object[] {method, Pattern.compile(path), style, api});
	}

	static Reply handle(StubServer srv, String method, String path, String rawQuery, byte[] body) throws Exception {
		Map<String, String> q = form(rawQuery);
		String text = new String(body, StandardCharsets.UTF_8).trim();
		JsonObject json = null;
		if (text.startsWith("{")) json = JsonParser.parseString(text).getAsJsonObject();
		else q.putAll(form(text));
		for (Object[] rt : ROUTES) {
			Matcher m = ((Pattern) rt[1]).matcher(path);
			if (!m.matches() || !(rt[0].equals("*") || rt[0].equals(method))) continue;
			Style style = (Style) rt[2];
			try {
				Object out = ((Api) rt[3]).run(new Req(srv, m, q, json));
				if (out instanceof Reply) return (Reply) out;
				JsonElement e = GSON.toJsonTree(out);
				if (style == Style.ENV) e = o("status", "true", "errorCode", "", "errorMsg", "", "responseData", e);
				return json(200, e);
			} catch (Fail f) {
				if (style == Style.ENV) return json(200, o("status", "false", "errorCode", f.code, "errorMsg", f.getMessage(), "responseData", null));
				if (style == Style.LIST) return json(200, o("res_code", f.code, "error_message", f.getMessage()));
				return json(400, o("resultCode", f.code, "message", f.getMessage()));
			}
		}
		return json(404, o("resultCode", E_CMD, "message", "not served: " + method + " " + path));
	}

	static {
		// --- Retrofit envelope calls ---
		on("POST", "api/ms/MS02", Style.ENV, r -> o("keyVersion", String.format("%02X", KEY_VERSION), "keyInfo", r.srv.wrappedModulus(), "exponent", r.srv.exponent()));
		on("POST", "api/ma/MA02", Style.ENV, r -> {
			String no = r.st.newSms(plain(r, "userName"), plain(r, "phoneNo"), plain(r, "birthDate"), r.f("uuid"));
			return o("requestNumber", r.srv.encryptForApp(no.getBytes(EUC)));
		});
		on("POST", "api/ms/MS04", Style.ENV, r -> r.st.member(r.f("custNo")).usePush = yn(r.f("usePush")));
		on("POST", "api/ms/MS05", Style.ENV, r -> r.st.member(r.f("custNo")).useAdvPush = yn(r.f("useAdvPush")));
		on("POST", "api/ms/MS12", Style.ENV, r -> {
			Member m = r.st.member(r.f("custNo"));
			m.joined = false;
			m.fido.clear();
			for (Device d : r.st.devices.values()) if (m.custNo.equals(d.custNo)) d.custNo = null;
			return m.custNo;
		});
		on("POST", "api/ms/MS13", Style.ENV, r -> {
			r.st.member(r.f("custNo"));
			JsonArray list = new JsonArray();
			for (JsonElement e : r.st.list("giftEvents")) {
				JsonObject k = e.getAsJsonObject();
				if (str(k, "storeCode").equals(r.f("storeCode")) && str(k, "eventEndDate").compareTo(now("yyyyMMdd")) >= 0) list.add(k);
			}
			return o("giftEventCount", String.valueOf(list.size()), "eventList", list, "directUrl", str(r.st.content, "giftDirectUrl"));
		});
		on("POST", "api/mr/MR05", Style.ENV, r -> {
			Member m = r.st.member(r.f("custNo"));
			List<Object> list = new ArrayList<>();
			Map<Integer, Object> enc = new HashMap<>();
			for (Card c : m.cards) {
				if (!c.owner) continue;
				int i = list.size();
				list.add(o("cardNm", c.name, "cardIndex", String.valueOf(m.cards.indexOf(c) + 1), "familyGu", "1", "cardNo", mask(c.number),
						"paymentDt", "25", "kornNm", m.name, "custNo", m.custNo, "joinCd", c.joinCd, "encryptIndex", i));
				enc.put(i, o("cardNo", r.srv.encryptForApp(c.number.getBytes(EUC)), "kornNm", r.srv.encryptForApp(m.name.getBytes(EUC))));
			}
			for (Family f : m.family) {
				int i = list.size();
				list.add(o("cardNm", f.cardNm, "cardIndex", f.cardIndex, "familyGu", f.familyGu, "cardNo", mask(f.cardNo), "paymentDt", f.paymentDt,
						"kornNm", f.name, "custNo", f.custNo, "joinCd", f.joinCd, "encryptIndex", i));
				enc.put(i, o("cardNo", r.srv.encryptForApp(f.cardNo.getBytes(EUC)), "kornNm", r.srv.encryptForApp(f.name.getBytes(EUC))));
			}
			return o("count", list.size(), "list", list, "encryptMap", enc);
		});
		on("POST", "api/mr/MR07", Style.ENV, r -> {
			Member m = r.st.member(r.f("custNo"));
			List<Member> who = new ArrayList<>(List.of(m));
			if (r.json != null && r.json.has("cardList") && r.json.get("cardList").isJsonArray())
				for (JsonElement e : r.json.getAsJsonArray("cardList")) {
					String c = str(e.getAsJsonObject(), "custNo");
					for (Family f : m.family) if (f.custNo.equals(c)) for (Member x : r.st.members) if (x.custNo.equals(c)) who.add(x);
				}
			String fr = digits(r.f("busDtFr")), to = digits(r.f("busDtTo")), bill = digits(r.f("billDt"));
			List<Object[]> rows = new ArrayList<>();
			for (Member x : who)
				for (StubState.Statement s : x.statements)
					if (fr.length() == 8 && to.length() == 8 ? s.busDt.compareTo(fr) >= 0 && s.busDt.compareTo(to) <= 0
							: bill.length() < 6 || s.billDt.equals(bill.substring(0, 6))) rows.add(new Object[] {x, s});
			rows.sort((a, b) -> ((StubState.Statement) b[1]).busDt.compareTo(((StubState.Statement) a[1]).busDt));
			int page = Math.max(1, Integer.parseInt(r.f("index"))), from = (page - 1) * 20;
			List<Object> list = new ArrayList<>();
			Map<Integer, Object> enc = new HashMap<>();
			for (Object[] row : rows.subList(Math.min(from, rows.size()), Math.min(from + 20, rows.size()))) {
				Member x = (Member) row[0];
				StubState.Statement s = (StubState.Statement) row[1];
				int i = list.size();
				list.add(o("busDt", s.busDt, "payMth", s.payMth, "useStore", s.store, "useStoreCd", s.storeCd, "brandNm", s.brandNm,
						"cardNo", mask(s.cardNo), "tansTy", s.tansTy, "useAmt", s.amt, "salePoint", 0, "netAmt", s.amt, "eppFee", 0,
						"interestAmt", 0, "eppJan", "0", "aprvNo", s.aprvNo, "recetNo", s.recetNo, "posNo", s.posNo, "cardGu", s.cardGu,
						"kornNm", "", "eppYn", 0, "delayAmt", "0", "billPrncp", String.valueOf(s.amt), "billEppInt", "0", "eppFeeYn", 0,
						"encryptIndex", i, "payTotalAmount", s.amt));
				enc.put(i, o("cardNo", r.srv.encryptForApp(s.cardNo.getBytes(EUC)), "kornNm", r.srv.encryptForApp(x.name.getBytes(EUC))));
			}
			return o("count", list.size(), "list", list, "encryptMap", enc);
		});
		on("POST", "api/mr/MR08", Style.ENV, r -> {
			Member m = r.st.member(r.f("custNo"));
			List<Object> list = new ArrayList<>();
			Map<Integer, Object> enc = new HashMap<>();
			for (Bill b : m.bills) {
				int i = list.size();
				long total = b.prncp + b.fee + b.delay - b.over;
				list.add(o("billGb", b.billGb, "billDt", b.billDt, "pyAmt", String.valueOf(total), "sttlDt", b.sttlDt, "billWorkDt", b.workDt,
						"delayAmt", b.delay, "useAmt", b.use, "prncpAmt", b.prncp, "fee", b.fee, "ovrPyAmt", b.over, "pyAmtTot", total,
						"pyUseCnt", b.cnt, "saleStDt", b.saleStDt, "saleEndDt", b.saleEndDt, "encryptIndex", i));
				enc.put(i, o("sttlAcntNo", r.srv.encryptForApp(String.valueOf(b.account).getBytes(EUC)), "bnk", r.srv.encryptForApp(String.valueOf(b.bank).getBytes(EUC))));
			}
			return o("count", list.size(), "list", list, "encryptMap", enc);
		});

		// --- Retrofit plain calls ---
		on("GET", "api/store_list.do", Style.BARE, r -> o("storeList", r.st.list("stores")));
		on("GET", "api/hpoint/hpoint_tran_list.do", Style.BARE, r -> {
			Member m = r.st.byDevice(r.f("uuid"));
			String since = monthsAgo(r.f("date_type")), tram = r.f("tram_code");
			JsonArray all = new JsonArray();
			for (JsonObject k : m.hpointHistory)
				if (str(k, "aprvlDt").compareTo(since) >= 0 && (tram == null || tram.isEmpty() || tram.equals("00") || tram.equals(str(k, "tramCd")))) {
					JsonObject c = k.deepCopy();
					c.addProperty("rnum", String.valueOf(all.size() + 1));
					all.add(c);
				}
			return o("list", page(all, num(r.f("first_idx"), 0), num(r.f("page_count"), 20)), "totalCount", String.valueOf(all.size()));
		});
		on("GET", "api/v2/point/hpoint/([^/]+)", Style.BARE, r -> o("respCd", "0000", "avalPnt", String.valueOf(r.st.member(r.g(1)).hpoint)));
		on("GET", "api/v2/point/pocket/([^/]+)", Style.BARE, r -> o("tdsAmt", String.valueOf(r.st.member(r.g(1)).pocket)));
		on("GET", "api/v2/point/pocket/([^/]+)/([^/]*)/([^/]*)/([^/]*)", Style.BARE, r -> {
			JsonArray all = new JsonArray();
			for (JsonObject k : r.st.member(r.g(1)).pocketHistory)
				if (str(k, "date").compareTo(r.g(2)) >= 0 && str(k, "date").compareTo(r.g(3)) <= 0) all.add(k);
			JsonArray page = page(all, (num(r.g(4), 1) - 1) * 10, 10);
			return o("count", page.size(), "totalCount", all.size(), "list", page);
		});
		on("GET", "api/v2/payment/auth/([^/]+)", Style.BARE, r -> payAuth(r.st.member(r.g(1))));
		on("POST", "api/v2/payment/auth/([^/]+)", Style.BARE, r -> {
			Member m = r.st.member(r.g(1));
			if (r.f("useFastPayment") != null) m.fast = yn(r.f("useFastPayment"));
			if (r.f("useBioCert") != null) m.bio = yn(r.f("useBioCert"));
			return payAuth(m);
		});
		on("POST", "api/v2/payment/auth/([^/]+)/(bio|fast)/([^/]+)", Style.BARE, r -> {
			Member m = r.st.member(r.g(1));
			if (r.g(2).equals("bio")) m.bio = yn(r.g(3)); else m.fast = yn(r.g(3));
			return payAuth(m);
		});
		on("GET", "api/v2/push/([^/]+)", Style.BARE, r -> {
			Member m = r.st.member(r.g(1));
			return o("usePush", m.usePush, "useAdvPush", m.useAdvPush);
		});
		on("GET", "api/v2/member/ga/([^/]+)", Style.BARE, r -> {
			Member m = r.st.byDevice(r.g(1));
			int age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(m.birth.substring(0, 4));
			return o("custNo", m.custNo, "mcustNo", m.mcustNo, "gender", m.sex, "age", String.valueOf(age), "grade", m.grade,
					"mbrGrade", m.gradeName, "pushAgreeYn", m.usePush, "adPushAgreeYn", m.useAdvPush, "carRegYn", m.cars.isEmpty() ? "N" : "Y",
					"familyYn", m.family.isEmpty() ? "N" : "Y", "mobileCardYn", m.cards.isEmpty() ? "N" : "Y", "validity", m.expDate,
					"hMemYn", m.hpoint > 0 ? "Y" : "N");
		});
		on("GET", "api/v2/member/chatbot/token/([^/]+)", Style.BARE, r -> {
			Member m = r.st.member(r.g(1));
			m.chatToken = r.st.randomHex(32);
			return o("resultCode", "0000", "token", m.chatToken);
		});
		on("GET", "api/v2/waiting/branch", Style.BARE, r -> o("count", r.st.list("waitingBranches").size(), "list", r.st.list("waitingBranches")));
		on("POST", "api/app/appVersion/([^/]+)", Style.BARE, r -> o("version", r.st.appVersion));

		// --- Volley / HttpURLConnection URLs ---
		on("GET", "api/v2/member/enc/([^/]+)", Style.BARE, r -> {
			String c = r.st.member(r.g(1)).custNo;
			javax.crypto.Cipher k = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
			k.init(javax.crypto.Cipher.ENCRYPT_MODE, r.srv.keys.getPublic());
			return o("encCustNo", hex(k.doFinal(c.getBytes(EUC))));
		});
		on("GET", "api/v2/popup/([^/]+)/([^/]*)", Style.BARE, r -> {
			String today = now("yyyyMMdd");
			for (JsonElement e : r.st.list("newPopups")) {
				JsonObject k = e.getAsJsonObject();
				if (str(k, "code").equals(r.g(1)) && str(k, "startDt").compareTo(today) <= 0 && str(k, "endDt").compareTo(today) >= 0) {
					JsonObject c = k.deepCopy();
					c.addProperty("stateCd", "Y");
					return c;
				}
			}
			return o("stateCd", "N", "noticeCd", "", "popupIdx", 0);
		});
		on("POST", "api/coupon_list.do", Style.BARE, r -> {
			Member m = r.st.member(r.f("CUST_NO", "custNo", ""));
			Map<String, JsonArray> lists = new HashMap<>();
			String today = now("yyyyMMdd");
			for (JsonObject k : m.coupons) {
				JsonObject c = k.deepCopy();
				boolean used = "Y".equals(str(k, "C_IS_USED")), over = !str(k, "C_END_DT").isEmpty() && str(k, "C_END_DT").compareTo(today) < 0;
				c.addProperty("C_STATUS", used ? "U" : over ? "E" : "N");
				c.addProperty("C_IS_NEW", str(k, "C_START_DT").compareTo(daysFrom(-7)) >= 0 ? "Y" : "N");
				c.addProperty("C_IS_NCLOSE", !over && !str(k, "C_END_DT").isEmpty() && str(k, "C_END_DT").compareTo(daysFrom(3)) <= 0 ? "Y" : "N");
				c.addProperty("C_USE_LIST_COUNT", k.has("C_USE_LIST") ? k.getAsJsonArray("C_USE_LIST").size() : 0);
				if (!k.has("C_USE_LIST")) c.add("C_USE_LIST", new JsonArray());
				String key = used || over ? "CP_LIST_OLD" : "CP_LIST" + (str(k, "C_LIST").isEmpty() ? "1" : str(k, "C_LIST"));
				lists.computeIfAbsent(key, x -> new JsonArray()).add(c);
			}
			JsonObject out = new JsonObject();
			for (String key : new String[] {"CP_LIST1", "CP_LIST2", "CP_LIST3", "CP_LIST_OLD"}) {
				JsonArray a = lists.getOrDefault(key, new JsonArray());
				out.add(key, a);
				out.addProperty(key + "_COUNT", a.size());
			}
			return out;
		});
		on("POST", "api/coupon_used.do", Style.BARE, r -> {
			String no = r.f("C_NO", "cpnNo", ""), cust = r.f("CUST_NO", "custNo"), branch = r.f("BRANCH_CD", "branchCd");
			for (Member m : r.st.members)
				for (JsonObject k : m.coupons) {
					boolean match = no != null ? no.equals(str(k, "C_NO")) || no.equals(str(k, "cpnNo"))
							: m.custNo.equals(cust) && branch != null && !"Y".equals(str(k, "C_IS_USED"))
									&& (str(k, "useStore").isEmpty() || str(k, "useStore").contains(branch));
					if (!match || (cust != null && !m.custNo.equals(cust.trim()))) continue;
					String msg = "Y".equals(str(k, "C_IS_USED")) ? "already used" : "used";
					if (!"Y".equals(str(k, "C_IS_USED"))) {
						k.addProperty("C_IS_USED", "Y");
						k.addProperty("C_USE_DT", now("yyyyMMddHHmmss"));
					}
					return o("C_NO", str(k, "C_NO"), "C_IS_USED", "Y", "C_USE_DT", str(k, "C_USE_DT"), "C_MESSAGE", msg);
				}
			throw new Fail(E_STATE, 0, "no such coupon");
		});
		// receipt detail by store, sale date, POS and receipt number (the app's RECEIPT_API_URL is blank: point it here)
		on("POST", "api/receipt/detail", Style.BARE, r -> {
			for (Order o : r.st.orders)
				if (o.paidBy != null && o.storeCd.equals(r.f("frcsId")) && o.transDt.startsWith(r.f("rcptSaleDt"))
						&& o.posNo.equals(r.f("rcptPosNo")) && o.recetNo.equals(r.f("rcptNo")))
					return o("frcsId", o.storeCd, "rcptSaleDt", o.transDt.substring(0, 8), "rcptPosNo", o.posNo, "rcptNo", o.recetNo,
							"retailNm", o.retailNm, "goodsNm", o.goodsNm, "saleAmt", o.amount, "transDt", o.transDt);
			throw new Fail(E_STATE, 0, "no such receipt");
		});
		on("GET", "api/image/card.do", Style.BARE, r -> {
			BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((String.valueOf(r.f("joincd")) + r.f("type")).hashCode() % 360 / 360f, 0.5f, 0.8f);
			for (int y = 0; y < 200; y++) for (int x = 0; x < 320; x++) img.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return new Reply(200, "image/png", out.toByteArray());
		});
		on("*", "api/(notification_list|noti/notice_list|noti/event_list|noti/push_list)\\.do", Style.LIST, r -> {
			String kind = r.g(1), today = now("yyyyMMdd");
			JsonArray hit = new JsonArray();
			for (JsonElement e : r.st.list("notices")) {
				JsonObject k = e.getAsJsonObject();
				int type = k.get("type").getAsInt();
				boolean ok = kind.equals("notification_list") ? str(k, "reg_dt").compareTo(daysFrom(-num(r.f("date_count"), 7))) >= 0
						: type == (kind.endsWith("notice_list") ? 1 : kind.endsWith("event_list") ? 2 : 12);
				if (ok && type == 12 && !str(k, "uuid").isEmpty() && !str(k, "uuid").equals(r.f("uuid"))) ok = false;
				if (ok && kind.endsWith("event_list") && r.f("event_type") != null)
					ok = (str(k, "evt_end_dt").compareTo(today) >= 0) == "0".equals(r.f("event_type"));
				if (ok) hit.add(k);
			}
			return byId(hit, r);
		});
		on("*", "api/(card_info|membership_info)_list\\.do", Style.LIST, r -> {
			JsonArray a = r.st.list(r.g(1).equals("card_info") ? "cardInfo" : "membershipInfo");
			return o("count", a.size(), "list", a);
		});
		on("*", "api/guide_list\\.do", Style.LIST, r -> byId(r.st.list("guides"), r));
		on("*", "api/faq_list\\.do", Style.LIST, r -> {
			String cat = r.f("category");
			JsonArray hit = new JsonArray();
			Map<String, Integer> counts = new HashMap<>();
			for (JsonElement e : r.st.list("faq")) {
				String c = str(e.getAsJsonObject(), "category");
				counts.merge(c, 1, Integer::sum);
				if (cat == null || cat.isEmpty() || cat.equals("0") || cat.equals(c)) hit.add(e);
			}
			JsonObject out = byId(hit, r);
			JsonArray cc = new JsonArray();
			counts.forEach((c, n) -> cc.add(o("count", n, "categoryCode", c)));
			out.add("categoryCount", cc);
			return out;
		});
		on("*", "api/familyapp_list\\.do", Style.LIST, r -> {
			JsonObject out = new JsonObject();
			for (int i = 0; i < 3; i++) out.add("list" + i, new JsonArray());
			for (JsonElement e : r.st.list("familyApps")) {
				int g = Math.max(0, Math.min(2, num(str(e.getAsJsonObject(), "type"), 1) - 1));
				out.getAsJsonArray("list" + g).add(e);
			}
			return out;
		});
	}

	private static PaymentAuthView payAuth(Member m) { return new PaymentAuthView(m.fast, m.bio); }

	private static final class PaymentAuthView {
		final String useFastPayment, useBioCert;
		PaymentAuthView(String f, String b) { useFastPayment = f; useBioCert = b; }
	}

	/** A field the app sends RSA-encrypted (hex) with the server key. */
	private static String plain(Req r, String name) throws Fail {
		String v = r.f(name);
		if (v == null) throw new Fail(E_STATE, 0, name + " missing");
		return new String(r.srv.decrypt(v), EUC);
	}

	/** Newest first by id, those below last_id, at most page_count. */
	private static JsonObject byId(JsonArray in, Req r) {
		List<JsonElement> l = new ArrayList<>();
		in.forEach(l::add);
		l.sort((a, b) -> Long.compare(b.getAsJsonObject().get("id").getAsLong(), a.getAsJsonObject().get("id").getAsLong()));
		long last = num(r.f("last_id"), -1);
		JsonArray out = new JsonArray();
		for (JsonElement e : l)
			if ((last < 0 || e.getAsJsonObject().get("id").getAsLong() < last) && out.size() < num(r.f("page_count"), 20)) out.add(e);
		return o("count", out.size(), "list", out);
	}

	private static JsonArray page(JsonArray all, int from, int n) {
		JsonArray out = new JsonArray();
		for (int i = Math.max(0, from); i < all.size() && out.size() < n; i++) out.add(all.get(i));
		return out;
	}

	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
		return o;
	}

	private static Reply json(int status, JsonElement e) {
		return new Reply(status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> form(String s) throws Exception {
		Map<String, String> m = new HashMap<>();
		if (s == null || s.isEmpty()) return m;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			// a bare value with no key (the app's key names are blanked) is kept under ""
			if (i < 0) m.put("", URLDecoder.decode(kv, "utf-8"));
			else m.put(URLDecoder.decode(kv.substring(0, i), "utf-8"), URLDecoder.decode(kv.substring(i + 1), "utf-8"));
		}
		return m;
	}

	private static String yn(String v) { return "Y".equalsIgnoreCase(v) || "1".equals(v) || "true".equalsIgnoreCase(v) ? "Y" : "N"; }
	private static String digits(String v) { return v == null ? "" : v.replaceAll("[^0-9]", ""); }
	private static int num(String v, int d) { try { return Integer.parseInt(v.trim()); } catch (Exception e) { return d; } }
	private static String mask(String n) { return n != null && n.length() == 16 ? n.substring(0, 4) + "********" + n.substring(12) : n; }

	private static String daysFrom(int days) {
		Calendar t = Calendar.getInstance();
		t.add(Calendar.DAY_OF_MONTH, days);
		return new java.text.SimpleDateFormat("yyyyMMdd").format(t.getTime());
	}

	private static String monthsAgo(String months) {
		Calendar t = Calendar.getInstance();
		t.add(Calendar.MONTH, -num(months, 1200));
		return new java.text.SimpleDateFormat("yyyyMMdd").format(t.getTime());
	}
}
