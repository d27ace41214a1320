/*
 * Holds one user-registered membership card as a serializable record: row id, card id and index,
 * name, number, background index, image path and two date strings chgDt and regDt, mostly exposed
 * through getters and setters. The nested MembershipEntry class supplies the table and column
 * names used to store these fields, and its row id column comes from BaseColumns. getImagePath
 * turns a record id into a file path under the app's private files directory. decryptText is a
 * standalone helper that shares no state with the rest of the class.
 */
package com.talnolix.mcard.db.data;

import android.content.Context;
import android.provider.BaseColumns;

import com.ai.mcard.BaseItem;
import com.ai.mcard.ReflectionUtils;
import com.ai.mcard.StringDecryptor;
import com.nortevia.xecure.util.XActivityIDs;

import java.io.Serializable;

public class CustomMembership implements Serializable {
    /**
     * Fixed so that serialized instances can still be read after compatible changes to the class.
     */
    private static final long serialVersionUID = 5637582416765382532L;
    public int _id;
    public int cardId;
    public int cardIndex;
    public String cardName;
    public String cardNo;
    public int bgIndex;
    public String cardImagePath;
    public String chgDt;
    public String regDt;

    /**
     * Inherits _ID and _COUNT from BaseColumns, so _id maps to _ID. It defines no column constant
     * for cardId or cardImagePath.
     */
    public static class MembershipEntry implements BaseColumns {
        public static final String TABLE_NAME = ReflectionUtils.xorDecode("");
        public static final String COLUMN_NAME_CARD_INDEX = XActivityIDs.decodeString("");
        public static final String COLUMN_NAME_CARD_NAME = ReflectionUtils.xorDecode("");
        public static final String COLUMN_NAME_CARD_NO = XActivityIDs.decodeString("");
        public static final String COLUMN_NAME_BG_INDEX = ReflectionUtils.xorDecode("");
        public static final String COLUMN_NAME_CHG_DT = XActivityIDs.decodeString("");
        public static final String COLUMN_NAME_REG_DT = ReflectionUtils.xorDecode("");
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getCardIndex() {
        return cardIndex;
    }

    public void setCardIndex(int cardIndex) {
        this.cardIndex = cardIndex;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getBgIndex() {
        return bgIndex;
    }

    public void setBgIndex(int bgIndex) {
        this.bgIndex = bgIndex;
    }

    public String getChgDt() {
        return chgDt;
    }

    public void setChgDt(String chgDt) {
        this.chgDt = chgDt;
    }

    public String getRegDt() {
        return regDt;
    }

    public void setRegDt(String regDt) {
        this.regDt = regDt;
    }

    /**
     * Uses this record's _id, so set _id first; an unset record yields the path for id 0.
     */
    public String getImagePath(Context context) {
        return getImagePath(context, _id);
    }

    /**
     * Concatenates the files directory path, a fixed segment, the id and a fixed suffix; for id 7
     * the result is filesDir + segment + "7" + suffix. It only builds the string and creates no
     * file. The insert at index 0 on an empty builder has the same effect as an append.
     */
    public static String getImagePath(Context context, int id) {
        StringBuilder sb = new StringBuilder();
        sb.insert(0, context.getFilesDir().getPath());
        sb.append(StringDecryptor.decrypt(""));
        sb.append(id);
        sb.append(BaseItem.decodeString(""));
        return sb.toString();
    }

    // Decodes from the end, alternating XOR keys 0x11 and 0x45
    public static String decryptText(Object obj) {
        // A non-String argument throws ClassCastException, and null throws NullPointerException at
        // length().
        String str = (String) obj;
        int length = str.length();
        char[] cArr = new char[length];
        // Each pass handles two characters because i is decremented once in the body and once by
        // the loop update, so keys are assigned by position counted from the end. For a length of
        // 3, index 2 uses 17, index 1 uses 69 and index 0 uses 17, and the break stops the loop
        // there.
        for (int i = length - 1; i >= 0; i--) {
            cArr[i] = (char) (17 ^ str.charAt(i));
            i--;
            if (i < 0) {
                break;
            }
            cArr[i] = (char) (str.charAt(i) ^ 69);
        }
        return new String(cArr);
    }
}
