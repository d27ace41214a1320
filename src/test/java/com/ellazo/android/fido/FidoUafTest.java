/*
 * Runs UAF registration, authentication and deregistration through the KICA entry points against
 * an HTTPS server in the same process, then decodes the assertions the server received and checks
 * their AAID, final challenge, key ID and PSS signature; a second test feeds a truncated TLV to
 * RegisterResponse2.decode. The /resp handler stores each posted UAF response in responses, and
 * the /req handler builds the deregistration request from keyID, so registration has to run first.
 * run pumps the main looper and a hand-kept activity stack until the shared callback fields code
 * and result are set.
 */
package com.ellazo.android.fido;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;

import org.robolectric.RuntimeEnvironment;

import com.ellazo.android.fido.asm.RegisterResponse2;
import com.ellazo.android.fido.authenticator.db.AuthDBHelper;
import com.ellazo.android.fido.authenticator.local.NormalVerificationActivity;
import com.ellazo.android.fido.rp.api.KICAAuthentication;
import com.ellazo.android.fido.rp.api.KICACallback;
import com.ellazo.android.fido.rp.api.KICADeregistration;
import com.ellazo.android.fido.rp.api.KICARegistration;
import com.ellazo.android.fido.rp.api.KICAResult;
import com.ellazo.android.fido.uaf.auth.assertion.AuthAssertion;
import com.ellazo.android.fido.uaf.auth.assertion.AuthAssertionDecoder;
import com.ellazo.android.fido.uaf.auth.assertion.RegAssertion;
import com.ellazo.android.fido.uaf.auth.assertion.RegAssertionDecoder;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.platform.Platform;

/**
 * The FIDO stack end to end: the RP entry points, the UAF client, the ASM and the local
 * authenticator, against a FIDO server on a loopback HTTPS port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FidoUafTest {
	/**
	 * Created by startServer and stopped in tearDown, so a failing test still releases the port.
	 */
	private HttpsServer server;
	private String base;
	/**
	 * Bodies posted to /resp in arrival order: index 0 is the registration response, index 1 the
	 * authentication response.
	 */
	private final List<String> responses = new ArrayList<String>();
	/**
	 * Base64URL key ID taken from the registration assertion; the /req handler copies it into the
	 * Dereg request, so it must be set before deregistration.
	 */
	private String keyID = "";
	/**
	 * DER encoding of the server's self-signed certificate, later installed as the app's only
	 * package signature.
	 */
	private byte[] certificate;
	/**
	 * Written by the KICACallback; run resets code to 0 and loops until it becomes non-zero.
	 */
	private int code;
	private KICAResult result;

	/**
	 * server stays null if startServer failed before creating it; stop(0) does not wait for
	 * exchanges in progress.
	 */
	@After
	public void tearDown() {
		if (server != null)
			server.stop(0);
	}

	@Test
	public void registerAuthenticateDeregister() throws Exception {
		// The device's providers: its key store, and PSS signing and PKCS7 padding (Bouncy Castle
		// serves them here).
		if (Security.getProvider("AndroidKeyStore") == null)
			Security.addProvider(new FakeKeyStore());
		if (Security.getProvider("BC") == null)
			Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
		// Must come before the signature setup below, because it fills certificate.
		startServer();
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.signatures = new Signature[] { new Signature(certificate) };
		// Robolectric's fingerprint manager reports hardware and one enrolled fingerprint before
		// isAvailableFIDO is asked.
		ShadowFingerprintManager fingers = Shadow.extract(app.getSystemService(FingerprintManager.class));
		fingers.setIsHardwareDetected(true);
		fingers.setDefaultFingerprints(1);

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Writes the fields run polls; the second callback argument is ignored.
		KICACallback callback = (resultCode, sent, r) -> { code = resultCode; result = r; };
		// The same params, with userId user1, are reused for all three operations.
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("userId", "user1");

		// The UAF request is fetched from /req and the client's response is posted to /resp.
		KICARegistration registration = new KICARegistration(host, callback, base + "/req", base + "/resp");
		assertTrue(registration.isAvailableFIDO());
		registration.doRegistration(params);
		// Blocks until the callback fires; run fails unless the code is 177 and the result's error
		// code is 0.
		run(host, 177);
		// The /resp handler returns reg-session as postData when the posted body contains the
		// quoted string "Reg".
		assertEquals("reg-session", registration.getPostData());
		// The posted body is a JSON array; its first element holds assertions and the fcParams the
		// client computed.
		JsonObject reg = JsonParser.parseString(responses.get(0)).getAsJsonArray().get(0).getAsJsonObject();
		RegAssertion regAssertion = new RegAssertionDecoder().decode(assertion(reg));
		assertEquals("0100#0010", new String(regAssertion.getAAID()));
		// The authenticator's final challenge must equal SHA-256 over the UTF-8 fcParams string
		// sent in the same response.
		assertArrayEquals(sha256(reg.get("fcParams").getAsString()), regAssertion.getFinalChallenge());
		assertTrue(regAssertion.isAttestationBasicFull());
		// Saved for the /req handler, which names this key in the deregistration request.
		keyID = Base64URLHelper.encodeToString(regAssertion.getKeyId());

		KICAAuthentication authentication = new KICAAuthentication(host, callback, base + "/req", base + "/resp");
		authentication.doAuthentication(params);
		// auth-session is returned because the Auth response holds no quoted "Reg"; note that
		// "Dereg" in quotes does not contain it either.
		run(host, 178);
		assertEquals("auth-session", authentication.getPostData());
		JsonObject auth = JsonParser.parseString(responses.get(1)).getAsJsonArray().get(0).getAsJsonObject();
		AuthAssertion authAssertion = new AuthAssertionDecoder().decode(assertion(auth));
		// A matching key ID shows that authentication used the key created at registration.
		assertArrayEquals(regAssertion.getKeyId(), authAssertion.getKeyId());
		assertArrayEquals(sha256(auth.get("fcParams").getAsString()), authAssertion.getFinalChallenge());
		// The registration's public key is read as X.509 SubjectPublicKeyInfo for RSA, and the
		// authentication signature over its signed data must verify with SHA-256 RSA-PSS.
		PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(regAssertion.getPublicKey()));
		java.security.Signature pss = java.security.Signature.getInstance("SHA256withRSA/PSS");
		pss.initVerify(publicKey);
		pss.update(authAssertion.getSignedData());
		assertTrue(pss.verify(authAssertion.getSignature()));

		// Deregistration takes no response URL: the client only fetches the Dereg request from
		// /req.
		KICADeregistration deregistration = new KICADeregistration(host, callback, base + "/req");
		deregistration.doDeregistration(params);
		run(host, 179);
		// dereg-key comes from the X-DEREG-ConfirmKey header the /req handler adds to every reply.
		assertEquals("dereg-key", deregistration.getPostData());
		// The key store answers an unknown key with the key ID 0x07 0x02.
		assertArrayEquals(new byte[] { 7, 2 }, AuthDBHelper.getInstance(host).getKeyInfo(regAssertion.getAAID(), regAssertion.getKeyId()).getKeyId());
	}

	@Test
	public void truncatedTlvIsRefused() throws Exception {
		// Too short for the structure it announces; decoding must throw an AuthException that
		// carries a message.
		byte[] tlv = { 0x02, 0x36, 0x06, 0x00, 0x08, 0x28, 0x02, 0x00, 0x00 };
		try {
			RegisterResponse2.decode(tlv);
			fail();
		} catch (AuthException expected) {
			assertNotNull(expected.getMessage());
		}
	}

	/**
	 * Takes the first entry of the response's assertions array and Base64URL-decodes its assertion
	 * string; a missing field throws.
	 */
	private static byte[] assertion(JsonObject response) {
		return Base64URLHelper.decode(response.getAsJsonArray("assertions").get(0).getAsJsonObject().get("assertion").getAsString());
	}

	/**
	 * Hashes the UTF-8 bytes, matching how the final challenge is compared above.
	 */
	private static byte[] sha256(String text) throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Plays the system's part until the callback reports expectedCode: starts each started
	 * activity on top of the one that started it (the top of the stack), hands a finished
	 * activity's result to the one below, and touches the sensor for the verification screen.
	 */
	private void run(Activity host, int expectedCode) throws Exception {
		// Reset so that a code left over from the previous operation does not end the loop at
		// once.
		code = 0;
		result = null;
		Application app = RuntimeEnvironment.getApplication();
		// Parallel lists: stack[i] was started with requestCodes[i]. The host sits at index 0 with
		// -1 and is never popped.
		List<Activity> stack = new ArrayList<Activity>();
		List<Integer> requestCodes = new ArrayList<Integer>();
		stack.add(host);
		requestCodes.add(-1);
		// A 60 s wall-clock limit, so a stalled flow fails and prints the stack instead of
		// hanging.
		long end = System.currentTimeMillis() + 60000;
		while (code == 0) {
			if (System.currentTimeMillis() > end)
				fail("no result; stack: " + stack);
			// Running queued main-thread work lets activities start others, finish and deliver
			// callbacks.
			shadowOf(Looper.getMainLooper()).idle();
			ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
			// At most one started activity is taken per pass; any others wait for later passes.
			if (next != null) {
				// Loaded by class name from the intent's component, so every launched intent must
				// name an explicit component.
				Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
				ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next.intent);
				// Set before setup so that the activity already finds a calling package during its
				// creation callbacks.
				shadowOf(c.get()).setCallingPackage(app.getPackageName());
				stack.add(c.get());
				requestCodes.add(next.requestCode);
				c.setup();
				// The verification screen gets a successful fingerprint right after setup, so the
				// flow continues with no user input.
				if (c.get() instanceof NormalVerificationActivity)
					((ShadowFingerprintManager) Shadow.extract(app.getSystemService(FingerprintManager.class))).authenticationSucceeds();
			}
			// Walks from the top down to index 1, so a removal never shifts the entries still to
			// visit. For example, with [host, A, B] and B finishing, B is removed and its result
			// goes to A at index 1.
			for (int i = stack.size() - 1; i > 0; i--) {
				Activity a = stack.get(i);
				if (!a.isFinishing())
					continue;
				stack.remove(i);
				int requestCode = requestCodes.remove(i);
				// An activity launched without a result request carries a negative code, and its
				// result is dropped.
				if (requestCode >= 0)
					shadowOf(stack.get(i - 1)).callOnActivityResult(requestCode, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
			}
			// A short pause lets work on other threads make progress between passes.
			Thread.sleep(5);
		}
		assertEquals(expectedCode, code);
		// The result's description becomes the failure message when the error code is non-zero.
		assertEquals(result.getDescription(), 0, result.getErrorCode());
	}

	/** The FIDO server: hands out UAF requests and accepts the UAF responses. */
	private void startServer() throws Exception {
		// createTempFile only reserves a unique name; the file is deleted so keytool creates a new
		// store there instead of opening an empty file.
		File store = File.createTempFile("fido", ".p12");
		store.delete();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "s", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost",
				"-ext", "san=ip:127.0.0.1", "-keystore", store.getPath(), "-storetype", "PKCS12",
				"-storepass", "secret", "-keypass", "secret").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		// Naming the SUN and SunJSSE providers here ties these server-side objects to the JDK's
		// own implementations, whatever providers the test has added.
		KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
		try (InputStream in = new FileInputStream(store)) {
			ks.load(in, "secret".toCharArray());
		}
		// The store is already in memory, so the file is no longer needed.
		store.delete();
		certificate = ks.getCertificate("s").getEncoded();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, "secret".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
		// Server identity only: there are no trust managers, because the server does not ask for
		// client certificates.
		tls.init(kmf.getKeyManagers(), null, null);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
		// A PKIX trust manager built from the same store trusts the server's self-signed
		// certificate.
		tmf.init(ks);
		X509TrustManager trust = (X509TrustManager) tmf.getTrustManagers()[0];
		// OkHttp's Platform is static, so this swap reaches every OkHttp client that later takes
		// the platform trust manager, including clients in later tests in this JVM.
		Platform.Companion.resetForTests(new Platform() {
			@Override
			public X509TrustManager platformTrustManager() {
				return trust;
			}
		});

		// Binds to loopback only; port 0 lets the OS choose, and backlog 0 means the system
		// default.
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		// For op Dereg the request lists the registered key by AAID and keyID; for any other op it
		// carries a new 32-byte random challenge and the username.
		server.createContext("/req", ex -> {
			JsonObject body = JsonParser.parseString(read(ex.getRequestBody())).getAsJsonObject();
			String op = body.get("op").getAsString();
			String challenge = Base64URLHelper.encodeToString(random(32));
			String header = "{\"upv\":{\"major\":1,\"minor\":0},\"op\":\"" + op + "\",\"appID\":\"\"}";
			String request = "Dereg".equals(op)
					? "[{\"header\":" + header + ",\"authenticators\":[{\"aaid\":\"0100#0010\",\"keyID\":\"" + keyID + "\"}]}]"
					: "[{\"header\":" + header + ",\"challenge\":\"" + challenge + "\",\"username\":\"user1\"}]";
			JsonObject reply = new JsonObject();
			reply.addProperty("statusCode", 1200);
			reply.addProperty("newUAFRequest", request);
			// Added to every /req reply, not only to Dereg replies.
			ex.getResponseHeaders().add("X-DEREG-ConfirmKey", "dereg-key");
			answer(ex, reply.toString());
		});
		// Records each response body and answers with a postData the test later checks against
		// getPostData.
		server.createContext("/resp", ex -> {
			String uafResponse = read(ex.getRequestBody());
			responses.add(uafResponse);
			answer(ex, "{\"statusCode\":1200,\"postData\":\"" + (uafResponse.contains("\"Reg\"") ? "reg-session" : "auth-session") + "\"}");
		});
		server.start();
		// Uses the IP rather than a host name, to match the certificate's subject alternative
		// name.
		base = "https://127.0.0.1:" + server.getAddress().getPort();
	}

	private static String read(InputStream in) throws java.io.IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * Sends status 200 and the exact body length before writing; closing the stream completes the
	 * exchange. The bodies here are never empty, so the length is never 0, which would mean
	 * chunked.
	 */
	private static void answer(com.sun.net.httpserver.HttpExchange ex, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * A new SecureRandom on each call; n bytes are returned.
	 */
	private static byte[] random(int n) {
		byte[] b = new byte[n];
		new SecureRandom().nextBytes(b);
		return b;
	}

	/** Stand-in for the device's AndroidKeyStore: AES keys in memory, no user checks. */
	public static final class FakeKeyStore extends Provider {
		/**
		 * Static and shared by Generator and Store, so a key generated under an alias is what the
		 * store later returns; entries outlive a single test.
		 */
		static final Map<String, SecretKey> keys = new ConcurrentHashMap<String, SecretKey>();

		/**
		 * The JCA creates Store and Generator by reflection from these class names, which is why
		 * they are public static classes with no-argument constructors.
		 */
		public FakeKeyStore() {
			super("AndroidKeyStore", "1", "test key store");
			put("KeyStore.AndroidKeyStore", Store.class.getName());
			put("KeyGenerator.AES", Generator.class.getName());
		}

		/**
		 * An alias is set only by init with a KeyGenParameterSpec, so that form of init must come
		 * before generateKey; any other spec type fails the cast.
		 */
		public static final class Generator extends KeyGeneratorSpi {
			private String alias;

			@Override
			protected void engineInit(SecureRandom random) {
			}

			@Override
			protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
				alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
			}

			@Override
			protected void engineInit(int keysize, SecureRandom random) {
			}

			@Override
			protected SecretKey engineGenerateKey() {
				// A 32-byte random AES key, kept in memory under the alias.
				SecretKey key = new SecretKeySpec(random(32), "AES");
				keys.put(alias, key);
				return key;
			}
		}

		/**
		 * Serves the shared map only. Certificate queries answer null or false, and writing
		 * entries throws UnsupportedOperationException, so keys come in only through Generator.
		 */
		public static final class Store extends KeyStoreSpi {
			@Override
			public Key engineGetKey(String alias, char[] password) {
				return keys.get(alias);
			}

			@Override
			public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter p) {
				SecretKey key = keys.get(alias);
				// Gives null for an unknown alias; the protection parameter is ignored.
				return key == null ? null : new KeyStore.SecretKeyEntry(key);
			}

			@Override
			public void engineDeleteEntry(String alias) {
				keys.remove(alias);
			}

			@Override
			public boolean engineContainsAlias(String alias) {
				return keys.containsKey(alias);
			}

			@Override
			public Enumeration<String> engineAliases() {
				// Enumerates the concurrent map's live key view, so it reflects a key being added
				// or removed while it is read.
				return Collections.enumeration(keys.keySet());
			}

			@Override
			public int engineSize() {
				return keys.size();
			}

			@Override
			public boolean engineIsKeyEntry(String alias) {
				return keys.containsKey(alias);
			}

			@Override
			public void engineLoad(InputStream stream, char[] password) {
			}

			@Override
			public Certificate[] engineGetCertificateChain(String alias) { return null; }
			@Override
			public Certificate engineGetCertificate(String alias) { return null; }
			@Override
			public Date engineGetCreationDate(String alias) { return null; }
			@Override
			public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
			@Override
			public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
			@Override
			public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
			@Override
			public boolean engineIsCertificateEntry(String alias) { return false; }
			@Override
			public String engineGetCertificateAlias(Certificate cert) { return null; }
			@Override
			public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
		}
	}
}
