/*
 * Callback that receives a card operation's integer result code and its card data.
 */
package com.ai.mcard;

import com.talnolix.mcard.network.data.AbstractCardData;

public interface CardCallback {
	void onCardResult(int resultCode, AbstractCardData data);
}
