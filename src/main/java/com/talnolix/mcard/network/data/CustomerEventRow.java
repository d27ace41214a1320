/*
 * Plain holder for one event entry with a code, name, join flag and date, all kept as strings
 * exactly as set. toString lists them in the order code, name, joinYN, date, and the class does
 * not extend AbstractData.
 */
package com.talnolix.mcard.network.data;

public class CustomerEventRow{

	private String eventCd;
	private String eventNm;
	private String joinYN;
	private String eventDate;
	public String getEventDate() {
		return eventDate;
	}
	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}
	public String getEventCd() {
		return eventCd;
	}
	public void setEventCd(String eventCd) {
		this.eventCd = eventCd;
	}
	public String getEventNm() {
		return eventNm;
	}
	public void setEventNm(String eventNm) {
		this.eventNm = eventNm;
	}
	public String getJoinYN() {
		return joinYN;
	}
	public void setJoinYN(String joinYN) {
		this.joinYN = joinYN;
	}
	@Override
	public String toString() {
		return "CustomerEventRow [eventCd=" + eventCd + ", eventNm=" + eventNm + ", joinYN=" + joinYN + ", eventDate="
				+ eventDate + "]";
	}
	
}
