package com.talnolix.mcard.network.retrofit.req

/**
 * Same three device and customer fields as MS12Request, plus a required store code.
 */
data class MS13Request(
    var os: String,            //	설치된OS	M
    var uuid: String,      //	단말ID	M	단말의 Unique한 값
    var custNo: String,        //	고객번호	M
    var storeCode: String        //	매장코드	M
)
