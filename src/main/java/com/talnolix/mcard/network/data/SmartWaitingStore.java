package com.talnolix.mcard.network.data;

/**
 * A branch that takes smart-waiting registrations (api/v2/waiting/branch).
 */
public class SmartWaitingStore {
	/**
	 * There are no setters, so these fields are filled only by Gson reflection. Renaming one
	 * changes the key it reads.
	 */
	private String branchName;
	private String linkUrl;

	public String getBranchName() {
		return branchName;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
