/*
 * Comparator that orders card data by ascending card type, using Integer.compare so large values
 * cannot overflow as a subtraction could.
 */
package com.ai.mcard;

import com.talnolix.mcard.network.data.AbstractCardData;

import java.util.Comparator;

public class CardTypeComparator implements Comparator<AbstractCardData> {
    public final CouponFragment fragment;

    public CardTypeComparator(CouponFragment couponFragment) {
        this.fragment = couponFragment;
    }

    @Override
    public int compare(AbstractCardData abstractCardData, AbstractCardData abstractCardData2) {
        return Integer.compare(abstractCardData.getCardType(), abstractCardData2.getCardType());
    }
}
