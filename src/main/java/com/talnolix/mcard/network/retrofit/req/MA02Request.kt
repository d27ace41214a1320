package com.talnolix.mcard.network.retrofit.req

/**
 * SMS identity check request (api/ma/MA02); MA02Service.encryptData replaces userName, phoneNo and
 * birthDate with their encrypted hex text before sending.
 */
data class MA02Request(
    var userName: String,       // 이름
    var phoneNo: String,        // 핸드폰번호
    var mno: String,            // 통신사
    var birthDate: String,      // 생년월일
    var sex: String,            // 성별
    var foreigner: String,      // 내외국인
    var uuid: String,           // 단말ID
    var os: String              // 설치된OS
)
