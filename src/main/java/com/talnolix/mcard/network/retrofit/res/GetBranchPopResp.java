/*
 * Public-field response tree: DATA holds a flat branch list and a list of outlets, and each outlet
 * groups more Branch entries under SUB_LIST.
 */
package com.talnolix.mcard.network.retrofit.res;

import java.io.Serializable;
import java.util.List;

public class GetBranchPopResp implements Serializable {


    public Data DATA;

    /**
     * The nested classes are inner, not static, so each instance is tied to an enclosing
     * GetBranchPopResp.
     */
    public class Data implements Serializable {
        public List<Branch> BRANCH_LIST;
        public List<Outlet> OUTLET_LIST;
    }

    public class Outlet implements Serializable {
        public List<Branch> SUB_LIST;
        public String SUB_TYPE;
        public String SUB_TITLE;
    }

    public class Branch implements Serializable {
        public String BRANCH_NM;
        public String BRANCH_CD;
        public String ST_CD;
        public String ST_NM;
        public String FULL_BRANCH_NM;
        public String SUB_TYPE;
        public String ORDER_SEQ;
    }
}
