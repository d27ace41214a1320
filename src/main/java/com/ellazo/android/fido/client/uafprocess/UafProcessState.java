/*
 * Holds, in static fields, the one UAF operation the client runs: begin parses the caller's intent
 * and fills them, and the getters then hand them to the client stages. Every value lives until the
 * next begin, so the stages read the state of whichever operation began last.
 */
package com.ellazo.android.fido.client.uafprocess;

import android.app.Activity;
import android.util.Base64;

import com.ellazo.android.fido.asm.util.AuthenticatorKeyHelper;
import com.ellazo.android.fido.client.ClientLog;
import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.application.UAFMessage;
import com.ellazo.android.fido.uaf.exception.UAFException;
import com.ellazo.android.fido.uaf.protocol.AuthenticationRequest;
import com.ellazo.android.fido.uaf.protocol.DeregistrationRequest;
import com.ellazo.android.fido.uaf.protocol.OperationHeader;
import com.ellazo.android.fido.uaf.protocol.RegistrationRequest;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

/**
 * The UAF operation the client runs now: the parsed request, the caller's facet ID, the AppID
 * and the final challenge.
 */
public final class UafProcessState {
	/**
	 * Header op of the first request; begin stores it before checking it against Reg, Auth and
	 * Dereg.
	 */
	private static String operation;
	private static String facetID;
	private static String appID;
	/**
	 * Base64url of the JSON built from appID, challenge, facetID and channel binding; null for
	 * Dereg.
	 */
	private static String finalChallenge;
	private static String exclusiveData;
	private static RegistrationRequest registrationRequest;
	private static AuthenticationRequest authenticationRequest;
	private static DeregistrationRequest deregistrationRequest;

	/**
	 * Reads the UAF_OPERATION intent of the client activity: the first request of the protocol
	 * message, its AppID (the caller's facet ID when empty) and the final challenge over the
	 * channel binding. A message that can't be read is a PROTOCOL_ERROR (6).
	 */
	static void begin(Activity client) throws UAFException {
		// Clears the last operation's parsed requests and challenge first, so a begin that throws
		// leaves none of them behind.
		registrationRequest = null;
		authenticationRequest = null;
		deregistrationRequest = null;
		finalChallenge = null;
		exclusiveData = client.getIntent().getStringExtra("kExclusiveData");

		byte[] certHash = AuthenticatorKeyHelper.getCallingAppCertHash(client);
		// Null when the calling app's certificate hash is unavailable; otherwise standard Base64
		// of the hash, with no line breaks and no '=' padding.
		facetID = certHash == null ? null
				: "android:apk-key-hash:" + Base64.encodeToString(certHash, Base64.NO_WRAP | Base64.NO_PADDING);

		JsonElement request;
		OperationHeader header;
		try {
			String message = UAFMessage.fromJSON(client.getIntent().getStringExtra("message")).getUafProtocolMessage();
			JsonArray requests = JsonParser.parseString(message).getAsJsonArray();
			// Only the first request of the array is used. An empty array throws from get(0) and
			// ends as error 6, as do bad JSON, a missing message or a missing header.
			request = requests.get(0);
			header = GJson.gson.fromJson(request.getAsJsonObject().get("header"), OperationHeader.class);
			operation = header.getOp();
		} catch (RuntimeException e) {
			ClientLog.error("ACME_Client", "UAF message: " + e.getMessage());
			throw new UAFException(6);
		}
		// Example: an empty or absent header appID makes appID equal the facet ID.
		appID = (header.getAppID() == null || header.getAppID().isEmpty()) ? facetID : header.getAppID();

		String challenge;
		if ("Reg".equals(operation)) {
			registrationRequest = GJson.gson.fromJson(request, RegistrationRequest.class);
			challenge = registrationRequest.getChallenge();
		} else if ("Auth".equals(operation)) {
			authenticationRequest = GJson.gson.fromJson(request, AuthenticationRequest.class);
			challenge = authenticationRequest.getChallenge();
		} else if ("Dereg".equals(operation)) {
			deregistrationRequest = GJson.gson.fromJson(request, DeregistrationRequest.class);
			// Deregistration needs no final challenge, so finalChallenge stays null.
			return;
		} else {
			throw new UAFException(6);
		}

		JsonObject params = new JsonObject();
		params.addProperty("appID", appID);
		params.addProperty("challenge", challenge);
		params.addProperty("facetID", facetID);
		String binding = client.getIntent().getStringExtra("channelBindings");
		// A missing channelBindings extra becomes an empty object; otherwise the extra is parsed
		// as JSON.
		params.add("channelBinding", binding == null ? new JsonObject() : JsonParser.parseString(binding));
		// JsonObject keeps insertion order, so the JSON lists appID, challenge, facetID and
		// channelBinding in that order before it is UTF-8 encoded and then Base64url encoded.
		finalChallenge = Base64URLHelper.encodeToString(GJson.gson.toJson(params).getBytes(StandardCharsets.UTF_8));
	}

	static String getOperation() {
		return operation;
	}

	static String getFacetID() {
		return facetID;
	}

	public static String getAppID() {
		return appID;
	}

	static String getExclusiveData() {
		return exclusiveData;
	}

	public static String getFinalChallenge() {
		return finalChallenge;
	}

	public static RegistrationRequest getRegistrationRequest() {
		return registrationRequest;
	}

	public static AuthenticationRequest getAuthenticationRequest() {
		return authenticationRequest;
	}

	static DeregistrationRequest getDeregistrationRequest() {
		return deregistrationRequest;
	}
}
