package com.talnolix.mcard.network.retrofit.req

/**
 * Request body with three required string fields; being a data class, equality compares all three
 * values.
 */
data class MS12Request(
    var os: String,            //	설치된OS	M
    var uuid: String,      //	단말ID	M	단말의 Unique한 값
    var custNo: String        //	고객번호	M
)
