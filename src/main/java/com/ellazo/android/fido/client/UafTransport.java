package com.ellazo.android.fido.client;

import android.os.Handler;
import android.os.Looper;

import com.ellazo.android.fido.uaf.application.ServerResponse;

import java.io.IOException;
import java.security.cert.Certificate;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.security.cert.X509Certificate;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The RP's HTTP calls to the FIDO server (OkHttp). Type 1 posts a GetUAFRequest and expects a
 * ServerResponse carrying the UAF request (newUAFRequest, status 1200); type 2 posts the UAF
 * response and hands the server's reply on. The server's TLS certificate is passed along for the
 * channel binding.
 */
public final class UafTransport {
	private static final MediaType JSON = MediaType.get("application/fido+uaf; charset=utf-8");
	private static final Handler main = new Handler(Looper.getMainLooper());
	private static OkHttpClient http = new OkHttpClient();

	/** Connect and read time-outs in milliseconds. */
	static void init(int connectTimeout, int readTimeout) {
		// Replaces the shared client. Calls started afterwards use these time-outs; earlier calls
		// keep theirs.
		http = new OkHttpClient.Builder()
				.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
				.readTimeout(readTimeout, TimeUnit.MILLISECONDS)
				.build();
	}

	static void send(String url, final int type, String message, final FidoCallback callback) {
		Request request;
		try {
			// A malformed URL fails through the callback, posted like every other result so that
			// it still arrives on the main thread.
			request = new Request.Builder().url(url).post(RequestBody.create(message, JSON)).build();
		} catch (IllegalArgumentException e) {
			main.post(() -> callback.onFailure(e.getMessage()));
			return;
		}
		http.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				main.post(() -> callback.onFailure(e.getMessage()));
			}

			@Override
			public void onResponse(Call call, Response response) {
				try (Response r = response) {
					// The body is read before the status check and closed with the response by
					// try-with-resources.
					String body = r.body().string();
					if (!r.isSuccessful()) {
						main.post(() -> callback.onFailure("HTTP " + r.code()));
						return;
					}
					// Type 2 hands any successful body on unparsed; UafMessenger.notifyResult
					// judges it.
					if (type == 2) {
						main.post(() -> callback.onNotify(body));
						return;
					}
					ServerResponse reply = ServerResponse.fromJSON(body);
					// Type 1 needs status 1200. Anything else fails with the status and
					// description.
					if (reply == null || reply.getStatusCode() != 1200) {
						String error = reply == null ? "empty reply" : reply.getStatusCode() + " " + reply.getDescription();
						main.post(() -> callback.onFailure(error));
						return;
					}
					Hashtable<String, String> headers = new ReplyHeaders();
					for (String name : r.headers().names())
						headers.put(name, r.header(name));
					// A peer certificate that is not X.509 throws ClassCastException here and ends
					// in onFailure.
					X509Certificate certificate = serverCertificate(r);
					main.post(() -> callback.onSuccess(reply.getNewUAFRequest(), certificate, headers));
				} catch (Exception e) {
					main.post(() -> callback.onFailure(e.getMessage()));
				}
			}
		});
	}

	/** The reply's headers; a name finds its header in any case, as in HTTP (HTTP/2 sends lower case). */
	private static final class ReplyHeaders extends Hashtable<String, String> {
		@Override
		public synchronized String get(Object name) {
			for (Map.Entry<String, String> header : entrySet()) {
				if (header.getKey().equalsIgnoreCase((String) name))
					return header.getValue();
			}
			return null;
		}
	}

	/** The server's leaf certificate, or null without TLS. */
	private static X509Certificate serverCertificate(Response response) {
		// Plain HTTP has no handshake, so the clients get a null certificate.
		if (response.handshake() == null || response.handshake().peerCertificates().isEmpty())
			return null;
		Certificate leaf = response.handshake().peerCertificates().get(0);
		return new ServerCertificate((java.security.cert.X509Certificate) leaf);
	}
}
