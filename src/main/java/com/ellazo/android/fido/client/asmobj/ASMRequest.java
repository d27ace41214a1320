package com.ellazo.android.fido.client.asmobj;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.protocol.Version;

/**
 * An ASMRequest the client sends. The constructor names the args dictionary for the reader of
 * the code; the JSON takes the args' own type.
 */
public class ASMRequest {
	/**
	 * The field names are the JSON keys Gson writes; renaming one changes the ASMRequest sent.
	 */
	private Request requestType;
	private Version asmVersion;
	private Short authenticatorIndex;
	private Object args;

	/**
	 * argsType is not kept, and the output does not depend on it.
	 */
	public ASMRequest(String argsType) {
	}

	public void setRequestType(Request requestType) { this.requestType = requestType; }
	public void setAsmVersion(Version asmVersion) { this.asmVersion = asmVersion; }
	public void setAuthenticatorIndex(Short authenticatorIndex) { this.authenticatorIndex = authenticatorIndex; }
	public void setArgs(Object args) { this.args = args; }

	public String toJSON() {
		return GJson.gson.toJson(this);
	}
}
