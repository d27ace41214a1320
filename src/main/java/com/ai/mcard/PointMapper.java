/*
 * Converts point history records from the network layer into display items, one per input record
 * and in the same order. It also provides a character-wise XOR string decoder.
 */
package com.ai.mcard;

import com.talnolix.mcard.network.data.HpointListItem;
import com.nortevia.xecure.ui.crypto.XecureSmartCertMgrMenu;

import java.util.ArrayList;

public class PointMapper {
    public static ArrayList<PointHistoryItem> toPointItems(ArrayList<HpointListItem> src) {
        ArrayList<PointHistoryItem> result = new ArrayList<>();

        for (HpointListItem item : src) {
            PointHistoryItem mapped = new PointHistoryItem();

            mapped.setTitle(item.getTitle());
            mapped.setRemark(item.getRnum());
            mapped.setPointStatus(item.getSign());
            // The point text is built as the sign, then a decoded string, then the amount
            // formatted by AmountFormat, then a second decoded string. The sign is also stored on
            // its own as the point status.
            StringBuilder pointBuilder = new StringBuilder();
            pointBuilder.insert(0, item.getSign());
            pointBuilder.append(XecureSmartCertMgrMenu.decodeString(""));
            pointBuilder.append(AmountFormat.formatNumber(item.getOcrnPnt()));
            pointBuilder.append(CouponMapper2.decode(""));
            mapped.setPoint(pointBuilder.toString());
            mapped.setDateTime(item.getAprvlDt());
            mapped.setCode(item.getTramCd());
            mapped.setType(item.getTramNm());

            result.add(mapped);
        }

        return result;
    }

    public static String decodeXorString(Object s) {
        String input = (String) s;
        int length = input.length();
        char[] result = new char[length];

        // Process in pairs from the end
        int i = length - 1;
        // Walks from the last character toward the first in pairs, XORing the right character of
        // each pair with 0x6e and the left with 0x16. For length 3, indices 2 and 0 use 0x6e and
        // index 1 uses 0x16; an empty input gives an empty string.
        while (i >= 0) {
            char chRight = input.charAt(i);
            int offsetRight = i - 1;
            result[i] = (char) (chRight ^ 0x6e);
            if (offsetRight < 0) {
                break;
            }
            i = offsetRight - 1;
            result[offsetRight] = (char) (input.charAt(offsetRight) ^ 0x16);
        }

        return new String(result);
    }
}
