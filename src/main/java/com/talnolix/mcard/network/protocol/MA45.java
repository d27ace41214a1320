/*
 * Sends the identity and authentication fields collected for a customer together with an app
 * identifier. It then parses a fixed-layout reply into a Customer plus a MAC, a card-held flag, an
 * application number and its result code. parseData also saves the result code and the application
 * number into Preference, so the reply changes stored app state and not only this object. The
 * response getters return null until parseData has run.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.Customer;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;

/**
 * ARS 서비스 인증번호와 입력정보 3종을 요청하고 인증처리 결과를 응답 한다.
 */
public class MA45 extends AbstractProtocol
{
    // 요청

    protected String authReqNum;
    protected String name;
    protected String phoneNumber;
    protected String mno;
    protected String birthday;
    protected String sex;
    protected String isForeigner;
    protected String authNum;
    /**
     * Set once in the constructor from Preference.getARN(16) and sent in a 32-byte field.
     */
    protected String arn;

    // 응답
    protected Customer customer; // 64 64 고객DI 실명확인 돤련부호, 88 88 고객CI, 40 40 거래일련번호, 1 1 기처리카드, 17 17 신청접수번호, 2 2 처리결과코드



    protected String hasCard;
    protected String mac;
    protected String applNo;
    protected String applResult;
    public MA45(NetworkProcessor networkProcessor, String authReqNum, String name, String phoneNumber, String mno, String birthday, String sex, String isForeigner, String authNum)
    {
        super(networkProcessor, 3);

        this.authReqNum = authReqNum; // 인증요청번호
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.mno = mno;
        this.birthday = birthday;
        this.sex = sex;
        this.isForeigner = isForeigner;
        this.authNum = authNum;
        this.arn = Preference.getARN(16);
    }



    @Override
    protected byte[] generateBodyData()
    {
        StreamWriter mout = new StreamWriter();
        // Fields go out in this fixed order and width, and the receiver splits them by position,
        // so reordering or resizing one field shifts every field after it.
        mout.write(30, authReqNum); // 인증요청번호
        mout.write(50, name); // 한글성명
        mout.write(12, phoneNumber); // 휴대폰번호 12
        mout.write(2, mno); // 제휴사코드 2
        mout.write(8, birthday); // 생년월일 8
        mout.write(1, sex); // 성별 1
        mout.write(1, isForeigner); // 개인/외국인구분 1
        mout.write(6, authNum); // 인증번호
        mout.write(32, arn); // 앱식별자
        mout.write(17, applNo);
        mout.write(2, applResult);

        // Runs only when network logging is enabled; the authentication number is masked, while
        // the other request fields are printed as they are.
        if (Environment.USE_NETWORK_LOG) {
            Logger.log("com.talnolix.mcard", "authReqNum:" + authReqNum);
            Logger.log("com.talnolix.mcard", "name:" + name);
            Logger.log("com.talnolix.mcard", "phoneNumber:" + phoneNumber);
            Logger.log("com.talnolix.mcard", "mno:" + mno);
            Logger.log("com.talnolix.mcard", "birthday:" + birthday);
            Logger.log("com.talnolix.mcard", "sex:" + sex);
            Logger.log("com.talnolix.mcard", "isForeigner:" + isForeigner);
            // 인증번호는 로그에 남기지 않음
            Logger.log("com.talnolix.mcard", "authNum:******");
            Logger.log("com.talnolix.mcard", "arn:" + arn);
        }


        return mout.toByteArray();
    }

    @Override
    protected int parseData(StreamReader sr) throws IOException
    {
        customer = new Customer();
        // Reply layout, in order: type 1, customer number 9, CI 88, DI 64, MAC 40, card flag 1,
        // application number 17, result 2.
        customer.setCustomerType(sr.readInt(1));
        customer.setCustNo(sr.read(9));
        customer.setCustCI(sr.read(88));
        customer.setCustDI(sr.read(64));
        mac = sr.read(40);
        hasCard = sr.read(1); // Y 등록된것이 있음, N 등록된 것이 없음
        applNo = sr.read(17);
        applResult = sr.read(2);

        if (Environment.USE_NETWORK_LOG) {
            Logger.log("com.talnolix.mcard", "MA45 CustomerType:" + customer.getCustomerType());
            Logger.log("com.talnolix.mcard", "MA45 CustNo:" + customer.getCustNo());
            Logger.log("com.talnolix.mcard", "MA45 CustCI:" + customer.getCustCI());
            Logger.log("com.talnolix.mcard", "MA45 CustDI:" + customer.getCustDI());
            Logger.log("com.talnolix.mcard", "MA45 mac:" + mac);
            Logger.log("com.talnolix.mcard", "MA45 hasCard:" + hasCard);
            Logger.log("com.talnolix.mcard", "MA45 applNo:" + applNo);
            Logger.log("com.talnolix.mcard", "MA45 applResult:" + applResult);
        }

        // Both Preference writes run on every parse, even when logging is off, so these values
        // outlive this object.
        Preference.setAppState(networkProcessor.getContext(), applResult);
        Preference.setApplNo(networkProcessor.getContext(), applNo);


        // 222 is the sum of the widths read above: 1 + 9 + 88 + 64 + 40 + 1 + 17 + 2. It is
        // returned as a constant rather than measured from available(), so any change to the
        // layout must update it.
        return 222;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public String getAuthReqNum()
    {
        return authReqNum;
    }

    public Customer getCustomer()
    {
        return customer;
    }

    public String getMAC()
    {
        return mac;
    }

    public String getHasCard()
    {
        return hasCard;
    }

    public String getArn()
    {
        return arn;
    }

    public String getApplNo()
    {
        return applNo;
    }

    public String getApplResult()
    {
        return applResult;
    }

}
