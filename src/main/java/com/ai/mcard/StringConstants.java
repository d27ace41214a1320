/*
 * Holds fifteen membership parameter strings, each computed once during static initialisation:
 * odd-numbered constants come from CustomMembership.decryptText and even-numbered ones from
 * AmountFormat.xorDecode. The fields are filled in declaration order. An exception thrown by
 * either decoder surfaces as ExceptionInInitializerError on first use of the class, and every
 * later access then fails with NoClassDefFoundError.
 */
package com.ai.mcard;

import com.talnolix.mcard.db.data.CustomMembership;

public class StringConstants {
    public static final String MEMBERSHIP_PARAM_1 = CustomMembership.decryptText("");
    public static final String MEMBERSHIP_PARAM_2 = AmountFormat.xorDecode("");
    public static final String MEMBERSHIP_PARAM_3 = CustomMembership.decryptText("");
    public static final String MEMBERSHIP_PARAM_4 = AmountFormat.xorDecode("");
    public static final String MEMBERSHIP_PARAM_5 = CustomMembership.decryptText("");
    public static final String MEMBERSHIP_PARAM_6 = AmountFormat.xorDecode("");
    public static final String MEMBERSHIP_PARAM_7 = CustomMembership.decryptText("");
    public static final String MEMBERSHIP_PARAM_8 = AmountFormat.xorDecode("");
    public static final String MEMBERSHIP_PARAM_9 = CustomMembership.decryptText("");
    public static final String MEMBERSHIP_PARAM_10 = AmountFormat.xorDecode("");
    public static final String MEMBERSHIP_PARAM_11 = CustomMembership.decryptText("");
    public static final String MEMBERSHIP_PARAM_12 = AmountFormat.xorDecode("");
    public static final String MEMBERSHIP_PARAM_13 = CustomMembership.decryptText("");
    public static final String MEMBERSHIP_PARAM_14 = AmountFormat.xorDecode("");
    public static final String MEMBERSHIP_PARAM_15 = CustomMembership.decryptText("");
}
