/*
 * Sends an empty body and parses a reply listing parking entries, each built from fixed-width
 * character fields whose sizes are the constants below. parseData reads a one-character count and
 * builds one ParkingInfoDetailVO per entry. It collects them in parkingInfoDetailList, attaches
 * that list to parkingInfoVO and hands parkingInfoVO to receiveData for getReceiveData. The
 * parkingInfoDetailVO field is reused for each entry and afterwards holds the last one read.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.ParkingInfoDetailVO;
import com.talnolix.mcard.network.data.ParkingInfoVO;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;
import java.util.ArrayList;

public class MC23 extends AbstractProtocol {

    public MC23(NetworkProcessor processor, String string) {
        super(processor, 0);
    }

    protected ParkingInfoVO 	parkingInfoVO;
    protected ParkingInfoDetailVO  	parkingInfoDetailVO;
    protected ArrayList<ParkingInfoDetailVO> parkingInfoDetailList;

    /**
     * One character holds the count, so at most 9 entries can be announced.
     */
    private static final int PKG = 1; //PKG 개수 (CHAR) 

    /**
     * Field widths in reading order; together 15+1+3+14+1+14+1 = 49 positions per entry.
     */
    private static final int CARD_NO = 15; //카드번호 (CHAR)
    private static final int INYN = 1; //PKG 입차여부(CHAR)
    private static final int BRANCH_CD = 3; // PKG 실물POS 지점코드 (CHAR(3))
    private static final int IN_DATE = 14; //최초입차일시 (DATETIME,yyyymmddHH24mmss)
    private static final int USEYN = 1; //할인사용여부 (CHAR (1))
    private static final int FREE_PARKING_DATE = 14; //무료주차가능 시작일시 (Datetime)
    private static final int PARKING_CHK_FLAG = 1; //주차사실확인여부 (CHAR(1))

    @Override
    public byte[] generateBodyData() {
        StreamWriter stream = new StreamWriter();

        return stream.toByteArray();

    }

    @Override
    protected int parseData(StreamReader stream) throws IOException {
        receiveData = new ReceiveData();
        int oldLength = stream.available();

        this.parkingInfoVO = new ParkingInfoVO();
        this.parkingInfoVO.setCount(stream.read(PKG));

        // parseInt throws NumberFormatException when the count character is not a digit, which
        // ends the parse.
        int count = Integer.parseInt(this.parkingInfoVO.getCount());

        // With a count of zero no list is created, and parkingInfoVO is left without an entry
        // list.
        if(count > 0)
        {
            this.parkingInfoDetailList =  new ArrayList<ParkingInfoDetailVO>();

            for(int idx=0; idx < count; idx++)
            {
                this.parkingInfoDetailVO =  new ParkingInfoDetailVO();
                // Only the card number is trimmed; the other fields keep whatever padding they
                // arrive with.
                this.parkingInfoDetailVO.setNumber(stream.read(CARD_NO).trim());
                this.parkingInfoDetailVO.setInYn(stream.read(INYN));
                this.parkingInfoDetailVO.setBranchCd(stream.read(BRANCH_CD));
                this.parkingInfoDetailVO.setInDate(stream.read(IN_DATE));
                this.parkingInfoDetailVO.setUseYn(stream.read(USEYN));
                this.parkingInfoDetailVO.setFreeParkingDt(stream.read(FREE_PARKING_DATE));
                this.parkingInfoDetailVO.setParkingChkFlag(stream.read(PARKING_CHK_FLAG));
                // Every parsed entry is marked "Y"; this flag is set here and is not read from the
                // stream.
                this.parkingInfoDetailVO.setFlag("Y");
                parkingInfoDetailList.add(this.parkingInfoDetailVO);
            }
            this.parkingInfoVO.setParkingInfoList(parkingInfoDetailList);
        }

        if(this.parkingInfoVO != null) this.receiveData.parkingInfoVO = this.parkingInfoVO;


        // Consumed length, e.g. 1 + 2*49 = 99 for two entries.
        return oldLength - stream.available();
    }

    protected ReceiveData receiveData;

    public ReceiveData getReceiveData() {
        return receiveData;
    }

    public class ReceiveData {
        public ParkingInfoVO parkingInfoVO = new ParkingInfoVO();
    }
}
