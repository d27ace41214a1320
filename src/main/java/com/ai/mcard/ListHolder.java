/*
 * Holds two separate lists, of family app items and membership items, both starting empty.
 */
package com.ai.mcard;

import java.util.ArrayList;
import java.util.List;

public class ListHolder {
    public List<FamilyAppItem> firstList = new ArrayList<>();
    public List<MembershipItem> secondList = new ArrayList<>();
}
