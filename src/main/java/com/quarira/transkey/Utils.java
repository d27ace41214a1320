/*
 * Static helpers for a keypad component: hex and byte-array conversion, subarray copying, dp and
 * pixel scaling by screen density, and storage of integer lists and a keypad rearrangement flag in
 * SharedPreferences. An integer list is saved as one string with each number followed by a
 * separator, and read back by splitting the string with StringTokenizer. The preference file
 * names, keys and separators come from decode or DeviceProfile.k rather than literals. The crypto
 * context classes also call decode to get their algorithm names.
 */
package com.quarira.transkey;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Utils {
	

	/**
	 * Parses two hex digits per byte and returns null for null or empty input. The length is
	 * halved with integer division, so an odd trailing digit is dropped: "0aF" gives the single
	 * byte 0x0a. Values above 0x7f wrap when cast, so "ff" becomes -1. A non-hex character makes
	 * parseInt throw NumberFormatException.
	 */
	static public byte[] hexToByteArray(String s) {

		if (s == null || s.length() == 0)
			return null;

		byte[] buf = new byte[s.length() / 2];
		int j = 0;
		for (int i = 0; i < buf.length; i++) {
			buf[i] = (byte) Integer.parseInt(s.substring(j, j + 2), 16);
			j += 2;
		}
		return buf;

	}
	
	/**
	 * A missing key reads as the empty default, which yields an empty list. Each token goes
	 * through Integer.parseInt, so a non-numeric token throws NumberFormatException.
	 */
	public static ArrayList<Integer> readIntArrayPrefs(String prefName, Context c){
        SharedPreferences sp1 = c.getSharedPreferences(decode(""), 0);
        String parsable = sp1.getString(prefName, "");
        StringTokenizer tokenizer = new StringTokenizer(parsable, DeviceProfile.k(""));
        ArrayList<Integer> intArray = new ArrayList<Integer>();
        while (tokenizer.hasMoreTokens())
        {
            intArray.add(Integer.parseInt(tokenizer.nextToken()));
        }
        return intArray;
    }
	
	public static ArrayList<Integer> loadDummySymbolIndexList(Context c){
        ArrayList<Integer> list = readIntArrayPrefs(DeviceProfile.k(""),c);
        if(list == null)
            list = new ArrayList<Integer>();
        return list;
    }	
	
	
    /**
     * Every value is appended with a separator after it, so the stored string ends with a
     * separator. commit writes synchronously before returning.
     */
    public static void saveIntListPrefs(String listName, Context c, List<Integer> intList) {
        SharedPreferences sp1 = c.getSharedPreferences(DeviceProfile.k(""), 0);
        String parsable = "";
        for(Integer i:intList) {
            parsable = parsable + i + decode("");
        }
        sp1.edit();
        SharedPreferences.Editor editor = sp1.edit();
        editor.putString(listName, parsable);
        editor.commit();
    }
    
    /**
     * Uses 160 dpi as the baseline: at 320 dpi the factor is 2, so 20 px becomes 10 dp.
     */
    public static float convertPixelsToDp(float px, Context context){
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }  
    
    /**
     * Returns null for null or empty input. Masking with 0xff turns negative bytes into 0..255, so
     * -1 becomes 255 and then "ff". Only the last two characters of each prefixed digit string are
     * kept, giving two characters per byte.
     */
    public static String byteArrayToHex(byte[] a) {
    	
    	if (a==null || a.length==0) return null;
    	
    	StringBuffer sb = new StringBuffer(a.length * 2);
    	
       	for (int i=0; i<a.length; i++){
       		String tmp = new StringBuilder(decode("")).append(Integer.toHexString(a[i] & 0xff)).toString();
			 sb.append(tmp.substring(tmp.length()-2));
       	}
       return sb.toString();
    }	
    
    /**
     * Inverse of convertPixelsToDp: at 320 dpi, 10 dp becomes 20 px.
     */
    public static float convertDpToPixel(float dp, Context context){
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }   
    public static void saveDummyNumberIndexList(Context c, List<Integer> tempDummyList) {
        saveIntListPrefs(decode(""), c, tempDummyList);        
    }
    
    public static void saveDummyTextIndexList(Context c, List<Integer> tempDummyList) {
        saveIntListPrefs(DeviceProfile.k(""), c, tempDummyList);        
    }  
    
    public static ArrayList<Integer> loadDummyNumberIndexList(Context c){
        ArrayList<Integer> list = readIntArrayPrefs(decode(""),c);
        if(list == null)
            list = new ArrayList<Integer>();
        return list;
    }
    
    
    public static ArrayList<Integer> loadDummyTextIndexList(Context c){
        ArrayList<Integer> list = readIntArrayPrefs(decode(""),c);
        if(list == null)
            list = new ArrayList<Integer>();
        return list;
    }
    
    
    public static void setReArrangeKeypad(Context context, boolean shouldArrange){
        SharedPreferences sharedPref = context.getSharedPreferences(DeviceProfile.k(""),0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(decode(""), shouldArrange);
        editor.commit();
    }   
    
    public static void saveDummySymbolIndexList(Context c, List<Integer> tempDummyList) {
        saveIntListPrefs(DeviceProfile.k(""), c, tempDummyList);
    }
    
    /**
     * Returns true when the flag was never saved. It also returns true if getBoolean throws, for
     * example a ClassCastException when a non-boolean is stored under that key.
     */
    public static boolean getReArrangeKeypad(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences(DeviceProfile.k(""),0);
        try{
            return sharedPref.getBoolean(decode(""), true);
        }catch(Exception e){
            return true;
        }
    }

    /**
     * end is exclusive. If end < start, the array allocation throws NegativeArraySizeException.
     * Indices outside src make arraycopy throw IndexOutOfBoundsException.
     */
    static public byte[] copyOfRange(byte[] src, int start, int end) {
		int len = end - start;
		byte[] dest = new byte[len];
		System.arraycopy(src, start, dest, 0, len);
		return dest;
	}

    // XORs characters from the end with alternating keys 0x26 and 0x59
    public static String decode(String s){
        // Walks backward in pairs, and the inner --i moves to the second character of each pair.
        // For length 3, index 2 uses 0x26, index 1 uses 0x59 and index 0 uses 0x26. Because XOR
        // undoes itself, running decode twice restores the input.
        int sz = s.length();
        char[] in = new char[sz];
        for( int i = sz - 1 ; i >= 0; i--){
            in[i] = (char)(s.charAt(i) ^ 0x26);
            if ( --i < 0)
                break;
            in[i] = (char)(s.charAt(i) ^ 0x59);
        }
        return new String(in);
    }
}
