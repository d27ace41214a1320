package com.talnolix.mcard.network.retrofit.req

/**
 * Log or error report body; all six fields are non-null strings, including error code and
 * description.
 */
data class MS99Request (
    var os: String,            //	설치된OS	M
    var uuid: String,      //	단말ID	M	단말의 Unique한 값
    var custNo: String,        //	고객번호	M
    var logType: String,       //	로그종류	M
    var errorCode: String,     //	에러코드	M
    var description: String    //	에러내용	M	로그, 에러설명 기술
)
