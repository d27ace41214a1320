// Stand-in for the app's own server (which can't be had): a loopback HTTP server answering the app's calls from state it holds.
package com.talnolix.mcard.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

/**
 * Serves everything under /mcard/: the binary interface (ms.do, field hdew), the Retrofit JSON calls
 * (api/ms|ma|mr, api/v2, ...) and the Volley/HttpURLConnection URLs. Start with
 * {@code java -cp target/classes:<deps> com.talnolix.mcard.stub.server.StubServer [port]}; the app finds it
 * through the system property mcard.server set to the printed URL.
 */
public final class StubServer {
	static final Charset EUC = Charset.forName("euc-kr");
	static final Gson GSON = new GsonBuilder().serializeNulls().create();
	static final byte KEY_VERSION = 1;
	// Reply codes (6 characters; "000000" is success). The app's own ErrorCode values are blanked.
	static final String OK = "000000", E_KEY = "E20103", E_CMD = "E20001", E_MEMBER = "E30001",
			E_PASSWORD = "E30002", E_LOCKED = "E30003", E_AUTH = "E30004", E_STATE = "E30005", E_LIMIT = "E30006";

	/** A business failure: reply code, the one-digit error data (failure count) and a message. */
	static final class Fail extends Exception {
		final String code;
		final int count;
		Fail(String code, int count, String msg) { super(msg); this.code = code; this.count = count; }
	}

	final StubState state;
	final KeyPair keys;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	});

	private StubServer(StubState state, int port) throws Exception {
		this.state = state;
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		keys = g.generateKeyPair();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/mcard/", this::serve);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts a server with the seed state on the given loopback port (0 = a free port). */
	public static StubServer start(int port) throws Exception {
		return new StubServer(StubState.load(), port);
	}

	public int port() { return http.getAddress().getPort(); }
	public String url() { return "http://127.0.0.1:" + port(); }
	public StubState state() { return state; }
	public void stop() {
		http.stop(0);
		pool.shutdown();
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.url());
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] in = ex.getRequestBody().readAllBytes();
		String path = ex.getRequestURI().getRawPath().substring("/mcard/".length());
		StubApi.Reply r;
		try {
			synchronized (state) {
				r = path.equals("ms.do") ? new StubApi.Reply(200, "text/plain; charset=euc-kr", frame(hdew(in)))
						: StubApi.handle(this, ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), in);
			}
		} catch (Exception e) {
			r = new StubApi.Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
		ex.getResponseBody().write(r.body);
		ex.close();
	}

	private static byte[] hdew(byte[] in) throws IOException {
		String s = new String(in, StandardCharsets.ISO_8859_1);
		int i = s.indexOf("hdew=");
		return URLDecoder.decode(i < 0 ? s : s.substring(i + 5), "euc-kr").getBytes(EUC);
	}

	/** One binary exchange: 68-byte header + body in, the same header layout + body out (always in clear). */
	byte[] frame(byte[] req) throws IOException {
		R h = new R(req);
		String cmd = h.s(4), sec = h.s(1), kv = h.s(2);
		h.s(1);
		String uuid = h.s(32).trim();
		h.s(14);
		h.s(6);
		byte[] body = h.bytes(Math.min(h.left(), Integer.parseInt(h.s(8).trim())));
		try {
			if ((Integer.parseInt(sec.trim()) & 1) != 0) {
				if (Integer.parseInt(kv.trim(), 16) != KEY_VERSION) throw new Fail(E_KEY, 0, "server key has changed");
				body = decrypt(new String(body, StandardCharsets.ISO_8859_1));
			}
			StubBinary.Cmd c = StubBinary.TABLE.get(cmd);
			if (c == null) throw new Fail(E_CMD, 0, "unknown command " + cmd);
			return header(cmd, uuid, OK, c.run(new StubBinary.Call(this, uuid, new R(body))));
		} catch (Fail f) {
			return header(cmd, uuid, f.code, (f.count + f.getMessage()).getBytes(EUC));
		}
	}

	private static byte[] header(String cmd, String uuid, String code, byte[] body) {
		return new W().s(4, cmd).s(1, 0).s(2, "00").s(1, 1).s(32, uuid).s(14, now("yyyyMMddHHmmss")).s(6, code)
				.z(8, body.length).raw(body).bytes();
	}

	/** Undoes VICCCipher.encrypt: hex text of 256-byte RSA/PKCS1 blocks; the last block ends in 0x80 and zeros. */
	byte[] decrypt(String hex) throws Fail {
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
			byte[] in = unhex(hex.trim());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i + 256 <= in.length; i += 256) out.write(c.doFinal(in, i, 256));
			byte[] p = out.toByteArray();
			int n = p.length;
			while (n > 0 && p[n - 1] == 0) n--;
			return n > 0 && p[n - 1] == (byte) 0x80 ? Arrays.copyOf(p, n - 1) : p;
		} catch (Exception e) {
			throw new Fail(E_KEY, 0, "cannot decrypt with the server key");
		}
	}

	/** Encrypts a field for the app the way VICCCipher.encrypt does, with the app's public key. */
	String encryptForApp(byte[] msg) throws Fail {
		PublicKey k = appKey();
		if (k == null) throw new Fail(E_KEY, 0, "the app's public key is not known to the server");
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.ENCRYPT_MODE, k);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < msg.length; i += 245) {
				byte[] b = Arrays.copyOfRange(msg, i, i + 245);
				if (msg.length - i < 245) b[msg.length - i] = (byte) 0x80;
				out.write(c.doFinal(b));
			}
			return hex(out.toByteArray());
		} catch (Exception e) {
			throw new Fail(E_KEY, 0, "cannot encrypt for the app");
		}
	}

	/**
	 * The app's public key: property mcard.stub.appKey or the seed's appKey (512 hex modulus + 6 hex exponent),
	 * else the modulus from the app's key asset read through the app's own com.lormeria.crypto.VICCCryptoKey
	 * (exponent 010001), when both are present.
	 */
	private PublicKey appKey() {
		try {
			String k = System.getProperty("mcard.stub.appKey", state.appKey);
			if (k == null) {
				Path p = Path.of("src/main/assets/VFIS_01_00_00_APP.vfd");
				InputStream in = StubServer.class.getResourceAsStream("/VFIS_01_00_00_APP.vfd");
				byte[] vfd = in != null ? in.readAllBytes() : Files.exists(p) ? Files.readAllBytes(p) : null;
				if (vfd == null) return null;
				Object key = Class.forName("com.lormeria.crypto.VICCCryptoKey").getConstructor().newInstance();
				k = ((String) key.getClass().getMethod("getKeyInfo", byte[].class, int.class).invoke(key, vfd, vfd.length))
						.substring(0, 512) + "010001";
			}
			return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
					new BigInteger(k.substring(0, 512), 16), new BigInteger(k.substring(512, 518), 16)));
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * MS02's keyInfo: the 256-byte modulus wrapped by the app's own local crypto (VICCCipher.encryptLocal, undone
	 * by decryptLocal on the app side); sent bare when that class is not on the class path.
	 */
	String wrappedModulus() {
		byte[] m = ((RSAPublicKey) keys.getPublic()).getModulus().toByteArray();
		m = Arrays.copyOfRange(m, m.length - 256, m.length);
		try {
			Object v = Class.forName("com.lormeria.crypto.VICCCipher").getConstructor().newInstance();
			m = (byte[]) v.getClass().getMethod("encryptLocal", byte[].class).invoke(v, (Object) m);
		} catch (Throwable e) {
			// the app's local wrapping is not available: the modulus goes out as it is
		}
		return hex(m);
	}

	String exponent() {
		String e = ((RSAPublicKey) keys.getPublic()).getPublicExponent().toString(16);
		return "000000".substring(e.length()) + e;
	}

	static String now(String fmt) { return new SimpleDateFormat(fmt).format(new Date()); }

	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02X", x));
		return s.toString();
	}

	static byte[] unhex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	/** Fixed-width writer: euc-kr, values cut or right-padded with spaces; z() zero-fills numbers. */
	static final class W {
		private final ByteArrayOutputStream b = new ByteArrayOutputStream();
		W s(int n, Object v) {
			byte[] d = (v == null ? "" : String.valueOf(v)).getBytes(EUC);
			b.write(d, 0, Math.min(n, d.length));
			for (int i = d.length; i < n; i++) b.write(' ');
			return this;
		}
		W z(int n, long v) { return s(n, String.format("%0" + n + "d", v)); }
		W raw(byte[] d) { b.write(d, 0, d.length); return this; }
		W raw(String s) { return raw(s.getBytes(EUC)); }
		/** Pads or cuts what was written since mark to exactly n bytes (one fixed-size record). */
		W rec(int mark, int n) {
			byte[] all = b.toByteArray();
			b.reset();
			b.write(all, 0, Math.min(all.length, mark + n));
			for (int i = all.length; i < mark + n; i++) b.write(' ');
			return this;
		}
		int size() { return b.size(); }
		byte[] bytes() { return b.toByteArray(); }
	}

	/** Fixed-width reader over a body; s() keeps the field as sent, t() trims it, l3() reads a 3-wide length then the value. */
	static final class R {
		private final byte[] d;
		private int p;
		R(byte[] d) { this.d = d; }
		byte[] bytes(int n) {
			n = Math.max(0, Math.min(n, d.length - p));
			byte[] r = Arrays.copyOfRange(d, p, p + n);
			p += n;
			return r;
		}
		String s(int n) { return new String(bytes(n), EUC); }
		String t(int n) { return s(n).trim(); }
		String l3() {
			String n = t(3);
			return n.isEmpty() ? "" : s(Integer.parseInt(n));
		}
		String rest() { return s(left()); }
		int left() { return d.length - p; }
	}
}
