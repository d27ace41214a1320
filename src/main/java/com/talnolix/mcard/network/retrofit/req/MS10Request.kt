package com.talnolix.mcard.network.retrofit.req

/**
 * Request body with six required string fields; Kotlin rejects null for each, so every value must
 * be supplied.
 */
data class MS10Request(
    var os: String,            //	설치된OS	M
    var uuid: String,      //	단말ID	M	단말의 Unique한 값
    var custNo: String,        //	고객번호	M
    var usePush: String,       //	일반푸시수신여부	M
    var useAdvPush: String,    //	광고푸시수신여부	M
    var pushId: String         //	푸시 ID	M	사용단말의 식별 푸시 ID값
)
