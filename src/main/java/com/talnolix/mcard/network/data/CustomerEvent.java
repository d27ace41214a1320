/*
 * Plain holder for an event listing: a count kept as a string, the list of CustomerEventRow
 * entries and a redirect address. It does not extend AbstractData. eventRow stays null until
 * setEventRow is called, so toString prints null until then and each row's own toString
 * afterwards.
 */
package com.talnolix.mcard.network.data;

import java.util.ArrayList;

public class CustomerEvent{

	private String eventCnt;
	private ArrayList<CustomerEventRow> eventRow;
	private String redirectUrl;
	public String getEventCnt() {
		return eventCnt;
	}
	public void setEventCnt(String eventCnt) {
		this.eventCnt = eventCnt;
	}
	public ArrayList<CustomerEventRow> getEventRow() {
		return eventRow;
	}
	public void setEventRow(ArrayList<CustomerEventRow> eventRow) {
		this.eventRow = eventRow;
	}
	public String getRedirectUrl() {
		return redirectUrl;
	}
	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}
	@Override
	public String toString() {
		return "CustomerEvent [eventCnt=" + eventCnt + ", eventRow=" + eventRow + ", redirectUrl=" + redirectUrl+ "]";
	}

	
}
