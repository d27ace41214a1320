/*
 * Sends an empty body and parses a reply listing parking coupons. parseData reads a two-character
 * count, then builds one ParkingCouponDetailVO per coupon from eight fixed-width fields. It
 * gathers them into parkingCouponList, attaches the list to parkingCouponVO and places that in
 * receiveData for getReceiveData. parkingCouponDetailVO is reused for each coupon and ends up
 * holding the last one read.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.ParkingCouponDetailVO;
import com.talnolix.mcard.network.data.ParkingCouponVO;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;
import java.util.ArrayList;

public class MC26 extends AbstractProtocol {

    public MC26(NetworkProcessor processor, String string) {
        super(processor, 0);
    }

    protected ParkingCouponVO parkingCouponVO;
    protected ParkingCouponDetailVO parkingCouponDetailVO;
    protected ArrayList<ParkingCouponDetailVO> parkingCouponList;

    @Override
    public byte[] generateBodyData() {
        StreamWriter stream = new StreamWriter();
        return stream.toByteArray();
    }

    @Override
    protected int parseData(StreamReader stream) throws IOException {
        receiveData = new ReceiveData();

        int oldLength = stream.available();

        this.parkingCouponVO = new ParkingCouponVO();
        // The count is 2 characters, so up to 99 coupons; a non-numeric value makes the parseInt
        // below throw NumberFormatException.
        this.parkingCouponVO.setCount(stream.read(2));

        int count = Integer.parseInt(this.parkingCouponVO.getCount());

        // A zero count leaves parkingCouponVO without a coupon list.
        if (count > 0) {
            this.parkingCouponList = new ArrayList<ParkingCouponDetailVO>();

            for (int idx = 0; idx < count; idx++) {
                this.parkingCouponDetailVO = new ParkingCouponDetailVO();
                // Each coupon spans 16+50+200+3+8+14+1+1 = 293 positions, read in this order, and
                // no field is trimmed.
                this.parkingCouponDetailVO.setNumber(stream.read(16));
                this.parkingCouponDetailVO.setName(stream.read(50));
                this.parkingCouponDetailVO.setImgUrl(stream.read(200));
                this.parkingCouponDetailVO.setAvailableTime(stream.read(3));
                this.parkingCouponDetailVO.setUseAvailableTime(stream.read(8));
                this.parkingCouponDetailVO.setUseTime(stream.read(14));
                this.parkingCouponDetailVO.setState(stream.read(1));
                this.parkingCouponDetailVO.setForceYn(stream.read(1));
                parkingCouponList.add(this.parkingCouponDetailVO);
            }
            this.parkingCouponVO.setParkingCouponList(parkingCouponList);
        }

        if (this.parkingCouponVO != null) this.receiveData.parkingCouponVO = this.parkingCouponVO;


        // For three coupons this returns 2 + 3*293 = 881.
        return oldLength - stream.available();
    }

    protected ReceiveData receiveData;

    public ReceiveData getReceiveData() {
        return receiveData;
    }

    public class ReceiveData {
        public ParkingCouponVO parkingCouponVO = new ParkingCouponVO();
    }
}
