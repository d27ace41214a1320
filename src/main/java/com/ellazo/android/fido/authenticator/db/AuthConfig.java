package com.ellazo.android.fido.authenticator.db;

import java.util.Arrays;

/**
 * Holds one row of the authenticator configuration: the user verification setting, the passcode
 * bytes and token timing values.
 */
public class AuthConfig {

	private int userVerify;
	private long tokenCreationTime;
	/**
	 * The default row written by DefaultConfigSql stores a SHA-256 hash here, not the passcode
	 * itself.
	 */
	private byte[] passCode;
	private int tokenLifeTime;
	private byte[] tokenValue;
	
	
	/**
	 * @return the passCode
	 */
	public byte[] getPassCode() {
		return passCode;
	}
	/**
	 * @return the tokenCreationTime
	 */
	public long getTokenCreationTime() {
		return tokenCreationTime;
	}
	/**
	 * @return the tokenLifeTime
	 */
	public int getTokenLifeTime() {
		return tokenLifeTime;
	}
	/**
	 * @return the tokenValue
	 */
	public byte[] getTokenValue() {
		return tokenValue;
	}
	/**
	 * @return the userVerify
	 */
	public int getUserVerify() {
		return userVerify;
	}
	/**
	 * @param passCode the passCode to set
	 */
	public void setPassCode(byte[] passCode) {
		this.passCode = passCode;
	}
	/**
	 * @param tokenCreationTime the tokenCreationTime to set
	 */
	public void setTokenCreationTime(long tokenCreationTime) {
		this.tokenCreationTime = tokenCreationTime;
	}
	/**
	 * @param tokenLifeTime the tokenLifeTime to set
	 */
	public void setTokenLifeTime(int tokenLifeTime) {
		this.tokenLifeTime = tokenLifeTime;
	}
	/**
	 * @param tokenValue the tokenValue to set
	 */
	public void setTokenValue(byte[] tokenValue) {
		this.tokenValue = tokenValue;
	}
	/**
	 * @param userVerify the userVerify to set
	 */
	public void setUserVerify(int userVerify) {
		this.userVerify = userVerify;
	}
	
	
	
	@Override
	public String toString() {
		return "AuthConfig ["
				+ "userVerify=" + userVerify + ", "
				+ "tokenLifeTime=" + tokenLifeTime + ", "
				+ "passCode=" + Arrays.toString(passCode) + ", "
				+ "tokenCreationTime=" + tokenCreationTime + ", "
				+ "tokenValue=" + Arrays.toString(tokenValue) + ""
				+ "]";
	}
}
