package m.client.push.library.service;

/** Result of a log request sent by LogNetworkManager. */
public interface LogNetworkManagerCallback {
	void onResult(boolean success);

	/**
	 * The result as text, reported separately from the success flag.
	 */
	void onResultObject(String result);
}
