package com.ai.mcard;

import com.talnolix.mcard.network.data.ParkingInfoDetailVO;

/** A car row of the parking edit screen: the adapter it belongs to and the registered car it shows. */
public class PaymentScreen {
    /**
     * Both fields stay null until a caller assigns them.
     */
    public ParkingListAdapter parent;
    public ParkingInfoDetailVO card;
}
