package m.client.push.library.common;

/** The push settings of this app: push type and server policy. */
public class PushConfigInfo {
	/**
	 * Both fields stay null until set. PushHandler fills both from storage.
	 */
	private String pushType;
	private String serverPolicy;

	public String getPushType() {
		return pushType;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public String getServerPolicy() {
		return serverPolicy;
	}

	public void setServerPolicy(String serverPolicy) {
		this.serverPolicy = serverPolicy;
	}
}
