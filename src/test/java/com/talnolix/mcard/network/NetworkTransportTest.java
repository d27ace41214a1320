/*
 * Exercises the app's three network paths against an in-process HTTP server on a free loopback
 * port: fixed-width binary frames posted to ms.do, Volley-style API classes and Retrofit services.
 * setUp registers one handler per endpoint, points the mcard.server property at the server and
 * builds the NetworkProcessor. tearDown releases the processor, the server, the scheduler hook and
 * the property. The two send helpers turn listener callbacks into futures, so each test blocks on
 * get with a timeout and checks whether it got the protocol back or an error object. response and
 * mc03Body build reply frames in the same 68-character header layout the requests use.
 */
package com.talnolix.mcard.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.provider.Settings;


import com.android.volley.ExecutorDelivery;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.network.api.protocol.APIFaqList;
import com.talnolix.mcard.network.api.protocol.IAPIProtocol;
import com.talnolix.mcard.network.data.Hpoint;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MC03;
import com.talnolix.mcard.network.retrofit.res.MR01Response;
import com.talnolix.mcard.network.retrofit.res.McardResponse;
import com.talnolix.mcard.network.retrofit.service.MR01Service;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.HttpException;

/** One call per transport (binary frame, Volley API class, Retrofit service) against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTransportTest {
    static final Charset EUC = Charset.forName("euc-kr");
    HttpServer server;
    NetworkProcessor np;
    /**
     * Atomic because the server's handler thread increments it while the test thread reads it.
     */
    final java.util.concurrent.atomic.AtomicInteger keyRequests = new java.util.concurrent.atomic.AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, so runs don't collide; the real port is read back
        // below for the base address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mcard/ms.do", this::binary);
        // Counts key fetches and answers 500, so any key refresh fails;
        // outdatedKeyReplyFetchesANewServerKey checks only this count.
        server.createContext("/mcard/api/ms/MS02", ex -> { keyRequests.incrementAndGet(); reply(ex, 500, "{}"); });
        // The form body is URL-decoded before the check; category 1 yields one FAQ entry and one
        // category count, and any other category gets the E40001 error body.
        server.createContext("/mcard/api/faq_list.do", ex -> reply(ex, 200, URLDecoder.decode(body(ex), "UTF-8").contains("category=1")
                ? "{\"res_code\":\"000000\",\"count\":1,\"list\":[{\"id\":7,\"category\":1,\"title\":\"T\",\"desc_url\":\"/d\",\"reg_dt\":\"20240101\"}],\"categoryCount\":[{\"count\":1,\"categoryCode\":\"1\"}]}"
                : "{\"res_code\":\"E40001\",\"error_message\":\"bad category\"}"));
        // Matches on the raw JSON request text: only customer 000000001 gets status true, and
        // others get status false with E30001 and null data, still under HTTP 200.
        server.createContext("/mcard/api/mr/MR01", ex -> reply(ex, 200, body(ex).contains("\"custNo\":\"000000001\"")
                ? "{\"status\":\"true\",\"errorCode\":\"\",\"errorMsg\":\"\",\"responseData\":{\"mbrGrade\":\"G1\"}}"
                : "{\"status\":\"false\",\"errorCode\":\"E30001\",\"errorMsg\":\"no member\",\"responseData\":null}"));
        server.start();
        System.setProperty("mcard.server", "http://127.0.0.1:" + server.getAddress().getPort());
        Environment.setServerType(true);
        // Trampoline runs work scheduled on the Android main thread at once on the calling thread,
        // so blockingGet completes without a looper.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        // Runnable::run delivers listener callbacks directly on the delivering thread instead of
        // posting them to the main looper, so the futures complete without the test idling that
        // looper.
        np = NetworkProcessor.newinstance(RuntimeEnvironment.getApplication(), new ExecutorDelivery(Runnable::run));
    }

    @After
    public void tearDown() {
        np.finish();
        server.stop(0);
        RxAndroidPlugins.reset();
        // Cleared so later test classes don't inherit this run's port.
        System.clearProperty("mcard.server");
    }

    @Test
    public void frameHasItsFieldWidthsAndResponseCodeBranches() throws Exception {
        String frame = new String(new MC03(np, "000000001").getRequestData(), EUC);
        // 77 is a 68-character header plus the 9-digit customer number as body.
        assertEquals(68 + 9, frame.length());
        assertEquals("MC03", frame.substring(0, 4));
        assertEquals("0001", frame.substring(4, 8));          // secureType, key version (hex), os
        assertEquals(np.getDeviceUUID(), frame.substring(8, 40).trim());
        // Characters 40 to 54 are not checked; 54 to 60 is the slot that carries the result code
        // in frames built by response, zero in a request.
        assertEquals("000000", frame.substring(54, 60));
        // The 8-digit length field 00000009 followed by the body 000000001.
        assertEquals("00000009000000001", frame.substring(60));

        MC03 ok = new MC03(np, "000000001");
        ok.parseResponse(response("MC03", "000000", mc03Body()));
        // 5000 comes from the first 12-wide field after the 14-character timestamp in mc03Body.
        assertEquals(5000, ok.getBaseLimit());
        MC03 bad = new MC03(np, "000000002");
        try {
            bad.parseResponse(response("MC03", "E30001", "0NO MEMBER"));
            fail();
        } catch (NetworkException e) {
            assertEquals("E30001", e.getErrorCode());
            // The body's first character is not part of the message: 0NO MEMBER gives NO MEMBER.
            assertEquals("NO MEMBER", e.getMessage());
        }
    }

    @Test
    public void binaryFrameGoesThroughNetworkProcessor() throws Exception {
        MC03 ok = (MC03) send(new MC03(np, "000000001")).get(10, TimeUnit.SECONDS);
        assertEquals(4000, ok.getRemainLimit());
        Object err = send(new MC03(np, "000000002")).get(10, TimeUnit.SECONDS);
        // An error reply arrives as the MCardException passed to onError, not as a failed future.
        assertEquals("E30001", ((MCardException) err).getErrorCode());
    }

    /** A reply that the server key is outdated (E20103) makes the app fetch a new key (MS02); other errors don't. */
    @Test
    public void outdatedKeyReplyFetchesANewServerKey() throws Exception {
        send(new MC03(np, "000000002")).get(10, TimeUnit.SECONDS);
        // Gives a wrongly triggered key fetch time to reach the server before the zero count is
        // asserted.
        Thread.sleep(200);
        assertEquals(0, keyRequests.get());
        assertEquals("E20103", ((MCardException) send(new MC03(np, "000000003")).get(10, TimeUnit.SECONDS)).getErrorCode());
        // Polls for up to 50 × 40 ms = 2 s because the key fetch may reach the server after the
        // error is delivered.
        for (int i = 0; i < 50 && keyRequests.get() == 0; i++) Thread.sleep(40);
        // Exactly one fetch is expected, even though MS02 answers 500.
        assertEquals(1, keyRequests.get());
    }

    @Test
    public void volleyApiClassParsesResultAndErrorStatus() throws Exception {
        APIFaqList ok = (APIFaqList) send(new APIFaqList(np, 10, -1, "1")).get(10, TimeUnit.SECONDS);
        assertEquals("T", ok.getFaqList().get(0).getTitle());
        // categoryCode arrives as the string 1 and is read as the int 1.
        assertEquals(1, ok.getCategoryList().get(0).getCategoryCode());
        MCardException err = (MCardException) send(new APIFaqList(np, 10, -1, "2")).get(10, TimeUnit.SECONDS);
        assertEquals("E40001", err.getErrorCode());
        assertEquals("bad category", err.getMessage());
    }

    @Test
    public void retrofitServiceReadsResultAndErrorStatus() {
        MR01Response r = new MR01Service().requestMR01("uuid", "000000001").blockingGet().body().getResponseData();
        assertEquals("G1", r.getMbrGrade());
        try {
            new MR01Service().requestMR01("uuid", "000000002").blockingGet();
            fail();
        } catch (HttpException e) {
            // A status false reply raises HttpException though the HTTP status is 200, and its
            // body is still parsed into McardResponse.
            assertEquals(200, e.code());
            assertEquals("E30001", ((McardResponse<?>) e.response().body()).getErrorCode());
        }
    }

    /**
     * The future is completed from whichever callback fires and is never completed exceptionally;
     * the value's type (protocol, McardResponse or MCardException) tells success from error.
     */
    CompletableFuture<Object> send(IProtocol p) {
        CompletableFuture<Object> f = new CompletableFuture<>();
        p.setNetworkListener(new NetworkListener() {
            public void onSuccess(IProtocol protocol) { f.complete(protocol); }
            public void onError(com.talnolix.mcard.network.retrofit.res.McardResponse response) { f.complete(response); }
            public void onError(IProtocol protocol, MCardException e) { f.complete(e); }
            public Activity getCallerActivity() { return null; }
        });
        np.request(p);
        return f;
    }

    CompletableFuture<Object> send(IAPIProtocol p) {
        CompletableFuture<Object> f = new CompletableFuture<>();
        p.setNetworkAPIListener(new NetworkAPIListener() {
            public void onSuccess(IAPIProtocol protocol) { f.complete(protocol); }
            public void onSuccess(ArrayList<Hpoint> arrayList) { f.complete(arrayList); }
            public void onError(IAPIProtocol protocol, MCardException e) { f.complete(e); }
            public Activity getCallerActivity() { return null; }
            public void onSuccess(JSONObject jsonObject) { f.complete(jsonObject); }
        });
        np.request(p);
        return f;
    }

    /** The stand-in's ms.do: MC03 for customer 000000001, E20103 (server key outdated) for 000000003, error E30001 for anyone else. */
    void binary(HttpExchange ex) throws java.io.IOException {
        // The request is the form field hdew holding the URL-encoded EUC-KR frame; the customer
        // number is the 9 characters after the 68-character header.
        String frame = URLDecoder.decode(body(ex).substring("hdew=".length()), "euc-kr");
        String custNo = frame.substring(68, 77);
        byte[] out = "000000001".equals(custNo) ? response("MC03", "000000", mc03Body())
                : response("MC03", "000000003".equals(custNo) ? "E20103" : "E30001", "0NO MEMBER");
        // HTTP status is always 200 here; the outcome is carried only in the frame's code.
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    static String mc03Body() {
        // 185 characters: a 14-character timestamp, three 12-wide fields (5000, 1000, 4000), 120
        // spaces, N, a 12-wide 0 and a 2-wide 1.
        return "20240101120000" + String.format("%-12s%-12s%-12s", 5000, 1000, 4000) + " ".repeat(120) + "N" + String.format("%-12s%-2s", 0, 1);
    }

    static byte[] response(String cmd, String code, String body) {
        // Length counts EUC-KR bytes, not chars: 0NO MEMBER gives 00000010 and mc03Body gives
        // 00000185.
        int len = body.getBytes(EUC).length;
        // Header of 4-character command, four flag characters, 32-wide uuid, 14-character
        // timestamp, 6-character code and 8-digit length, 68 in all, matching the request layout.
        return (cmd + "0" + "00" + "1" + String.format("%-32s", "uuid") + "20240101120000" + code + String.format("%08d", len) + body).getBytes(EUC);
    }

    static String body(HttpExchange ex) throws java.io.IOException {
        // Reads the whole body as EUC-KR; the JSON endpoints use it only for substring checks on
        // ASCII text.
        return new String(ex.getRequestBody().readAllBytes(), EUC);
    }

    static void reply(HttpExchange ex, int status, String json) throws java.io.IOException {
        // The content length is the UTF-8 byte count, sent in the headers before the body is
        // written.
        byte[] b = json.getBytes("UTF-8");
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }
}
