/*
 * Sends the customer number and the given card's ID at widths 9 and 32, and defines no reply
 * parsing here. The card must be non-null by the time generateBodyData calls getId on it.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.Card;
import com.talnolix.mcard.network.util.StreamWriter;

public class MC12 extends AbstractProtocol {
	protected String custNo;
	protected Card card;
	
	public MC12(NetworkProcessor np, String custNo, Card card) {
		super(np, 3);
		this.custNo = custNo;
		this.card = card;
	}
	

	@Override
	public byte[] generateBodyData() {
		StreamWriter sw = new StreamWriter();
		sw.write(9, custNo);
		sw.write(32, card.getId());
		
		return sw.toByteArray();
	}

}
