package com.ai.mcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnolix.mcard.network.data.Membership;
import com.talnolix.mcard.network.data.SCoupon;

import org.junit.Test;

public class CardTypeComparatorTest {

    /** The coupon box's order: by card type, with cards of one type equal (else a sort may throw or reorder them). */
    @Test
    public void cardsOrderByTypeAndOneTypeComparesEqual() {
        CardTypeComparator byType = new CardTypeComparator(null);
        assertEquals(0, byType.compare(new SCoupon(), new SCoupon()));
        assertTrue(byType.compare(new Membership(), new SCoupon()) < 0);
        assertTrue(byType.compare(new SCoupon(), new Membership()) > 0);
    }
}
