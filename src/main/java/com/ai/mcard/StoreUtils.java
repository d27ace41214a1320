/*
 * Converts stores into list items and provides a character-XOR helper.
 */
package com.ai.mcard;

import com.talnolix.mcard.network.data.Store;

import java.util.ArrayList;

public class StoreUtils {
    /**
     * Keeps input order: each store's code becomes the subtitle and its code name the title. An
     * empty list gives an empty list.
     */
    public static ArrayList<SharedViewModel> toItems(ArrayList<Store> stores) {
        ArrayList<SharedViewModel> result = new ArrayList<>();
        for (Store store : stores) {
            SharedViewModel simpleItem = new SharedViewModel();
            simpleItem.setSubtitle(store.getCd());
            simpleItem.setTitle(store.getCdNm());
            result.add(simpleItem);
        }
        return result;
    }


    public static String decodeXor(Object input) {
        String str = (String) input;
        int len = str.length();
        char[] chars = new char[len];
        // Walks backwards from the last character, so the key depends on distance from the end:
        // the last character, and every second one before it, uses a space and the others use 's'.
        // For example, 'A' XOR space gives 'a', and applying the helper twice restores the input.
        int idx = len - 1;
        char key = 's';
        while (idx >= 0) {
            chars[idx] = (char) (str.charAt(idx) ^ ' ');
            --idx;
            if (idx < 0) {
                break;
            }
            chars[idx] = (char) (str.charAt(idx) ^ key);
            --idx;
        }
        return new String(chars);
    }
}
