/*
 * Holds two timeout constants of 30000 and ten string constants, five from MapKeyStrings.decode
 * and five from Blur.decode. All of them are computed once, when the class is initialised, so an
 * exception in decode surfaces as an ExceptionInInitializerError on first use of the class.
 */
package com.ai.mcard;

import com.talnolix.mcard.ui.blur.Blur;

public class UrlConstants {
    public static final int CONNECT_TIMEOUT = 30000;
    public static final int READ_TIMEOUT = 30000;
    public final static String CONST_STRING_1 = MapKeyStrings.decode("");
    public final static String CONST_STRING_2 = Blur.decode("");
    public final static String CONST_STRING_5 = MapKeyStrings.decode("");
    public final static String CONST_STRING_4 = Blur.decode("");
    public final static String CONST_STRING_7 = MapKeyStrings.decode("");
    public final static String CONST_STRING_6 = Blur.decode("");
    public final static String CONST_STRING_9 = MapKeyStrings.decode("");
    public final static String CONST_STRING_8 = Blur.decode("");
    public final static String CONST_STRING_10 = MapKeyStrings.decode("");
    public final static String CONST_STRING_11 = Blur.decode("");
}
