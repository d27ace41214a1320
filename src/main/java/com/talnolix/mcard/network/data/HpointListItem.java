/*
 * Holds one point-history row as seven private strings with getters and setters.
 */
package com.talnolix.mcard.network.data;

public class HpointListItem {
	/**
	 * Only the partner name and code are set at construction, so rnum, ocrnPnt, aprvlDt, sign and
	 * title stay null until their setters run.
	 */
	public HpointListItem(String tramNm, String tramCd) {
		this.tramNm = tramNm;
		this.tramCd = tramCd;
	}

	/**
	 * One declaration covers all seven fields, so a type change here applies to every one of them.
	 */
	private String rnum,
			ocrnPnt, // 제휴포인트(포인트사용)
			tramNm, // 사용제휴사명
			tramCd, // 제휴사코드
			aprvlDt, // 일자
			sign, // 기호(ACC_DIVI_CD)
			title;  // 제목(거래구분)

	public String getRnum() {
		return rnum;
	}

	public void setRnum(String rnum) {
		this.rnum = rnum;
	}

	public String getOcrnPnt() {
		return ocrnPnt;
	}

	public void setOcrnPnt(String ocrnPnt) {
		this.ocrnPnt = ocrnPnt;
	}

	public String getTramNm() {
		return tramNm;
	}

	public void setTramNm(String tramNm) {
		this.tramNm = tramNm;
	}

	public String getTramCd() {
		return tramCd;
	}

	public void setTramCd(String tramCd) {
		this.tramCd = tramCd;
	}

	public String getAprvlDt() {
		return aprvlDt;
	}

	public void setAprvlDt(String aprvlDt) {
		this.aprvlDt = aprvlDt;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
