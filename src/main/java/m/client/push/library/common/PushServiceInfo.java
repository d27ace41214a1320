package m.client.push.library.common;

/** What a push service registration sends: app, device, push type, user id and service ids. */
public class PushServiceInfo {
	private String appId;
	private String deviceId;
	private String pnsid;
	private String cuid;
	private String psid;
	/**
	 * This is the earlier service id, kept beside psid. Only psid has a getter here.
	 */
	private String oldPsid;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setPnsid(String pnsid) {
		this.pnsid = pnsid;
	}

	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	public String getPsid() {
		return psid;
	}

	public void setPsid(String psid) {
		this.psid = psid;
	}

	public void setOldPsid(String oldPsid) {
		this.oldPsid = oldPsid;
	}
}
