/*
 * Wrapper for a list of TcpGradePointAmtListItem entries. The field has no Gson annotations, so
 * its JSON key is the field name.
 */
package com.talnolix.mcard.network.retrofit.res;

import com.talnolix.mcard.network.data.TcpGradePointAmtListItem;

import java.util.ArrayList;

public class ResTcpGradeAmtStd {

    private ArrayList<TcpGradePointAmtListItem> gradePointAmtList;

    public ArrayList<TcpGradePointAmtListItem> getGradePointAmtList() {
        // Returns the stored list itself, not a copy.
        return gradePointAmtList;
    }

    public void setGradePointAmtList(ArrayList<TcpGradePointAmtListItem> gradePointAmtList) {
        this.gradePointAmtList = gradePointAmtList;
    }

}
