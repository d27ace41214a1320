/*
 * Holds the Authenticate arguments: the AppID, optional key IDs, the final challenge string and
 * the transactions to show. AuthenticationTask treats null key IDs as meaning every stored key of
 * the caller.
 */
package com.ellazo.android.fido.asm.api.obj;

import com.ellazo.android.fido.uaf.protocol.Transaction;

/** AuthenticateIn dictionary of the ASM API. */
public class AuthenticateIn {
	private String appID;
	private String[] keyIDs;
	private String finalChallenge;
	private Transaction[] transaction;

	public String getAppID() { return appID; }
	public void setAppID(String appID) { this.appID = appID; }
	public String[] getKeyIDs() { return keyIDs; }
	public void setKeyIDs(String[] keyIDs) { this.keyIDs = keyIDs; }
	public String getFinalChallenge() { return finalChallenge; }
	public void setFinalChallenge(String finalChallenge) { this.finalChallenge = finalChallenge; }
	public Transaction[] getTransaction() { return transaction; }
	public void setTransaction(Transaction[] transaction) { this.transaction = transaction; }
}
