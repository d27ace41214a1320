package com.ellazo.android.fido.uaf.protocol;

/** UAF Version dictionary (major, minor), used by the UAF messages and the ASM API alike. */
public class Version {
	private short major;
	private short minor;

	public Version() {
	}

	public Version(int major, int minor) {
		// The casts keep the low 16 bits; e.g. Version(1, 0) gives 1.0.
		this.major = (short) major;
		this.minor = (short) minor;
	}

	public short getMajor() { return major; }
	public void setMajor(short major) { this.major = major; }
	public short getMinor() { return minor; }
	public void setMinor(short minor) { this.minor = minor; }
}
