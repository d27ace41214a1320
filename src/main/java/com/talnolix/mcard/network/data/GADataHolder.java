/*
 * Carries customer profile attributes as a Gson data object. Every field is a String marked
 * @Expose and bound to a JSON key through @SerializedName. The class only stores values through
 * plain getters and setters. Flags such as the keys ending in Yn, and numbers such as age, stay as
 * raw strings, so callers interpret them.
 */
package com.talnolix.mcard.network.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GADataHolder {

		@Expose
		@SerializedName("custNo")
		private String custNo;

		/**
		 * The key mcustNo is all lowercase while the field is mCustNo, and the accessors are
		 * spelled getmCustNo and setmCustNo.
		 */
		@Expose
		@SerializedName("mcustNo")
		private String mCustNo;

		/**
		 * Several fields use a different name from their key, here frstEntrDt, and likewise
		 * custPlac, pushAgreeYn, adPushAgreeYn, jasminBlackYn and dmPlcStore.
		 */
		@Expose
		@SerializedName("frstEntrDt")
		private String firstEnterDate;

		@Expose
		@SerializedName("gender")
		private String gender;

		@Expose
		@SerializedName("age")
		private String  age;

		@Expose
		@SerializedName("grade")
		private String  grade;

		@Expose
		@SerializedName("mbrGrade")
		private String  mbrGrade;

		@Expose
		@SerializedName("custPlac")
		private String custPlace;

		/**
		 * isEmp and the other flag-like fields are strings, so a check must compare text rather
		 * than test a boolean.
		 */
		@Expose
		@SerializedName("isEmp")
		private String isEmp;

		@Expose
		@SerializedName("pushAgreeYn")
		private String pushAgree;

		@Expose
		@SerializedName("adPushAgreeYn")
		private String adPushAgree;

		@Expose
		@SerializedName("jasminBlackYn")
		private String jasminBlack;

		@Expose
		@SerializedName("jasminBlueYn")
		private String jasminBlue;

		@Expose
		@SerializedName("dmPlcStore")
		private String dmStore;

		/**
		 * The key memYn fills isInterHpoint, which is a separate field from isHpointMember, filled
		 * from hMemYn further down.
		 */
		@Expose
		@SerializedName("memYn")
		private String isInterHpoint;

		@Expose
		@SerializedName("carRegYn")
		private String isCarReg;

		@Expose
		@SerializedName("familyYn")
		private String isFamily;

		@Expose
		@SerializedName("joinNm")
		private String joinNm;

		@Expose
		@SerializedName("mobileCardYn")
		private String isMobileCard;

		/**
		 * No date parsing happens here; the value is whatever string the JSON carries under
		 * frstCrtnYm.
		 */
		@Expose
		@SerializedName("frstCrtnYm")
		private String firstCrtnYm;

		@Expose
		@SerializedName("eventCd")
		private String eventCd;

		// 카드 유효년월
		@Expose
		@SerializedName("validity")
		private String validity;

		// 결제일자
		@Expose
		@SerializedName("nowSttlDd")
		private String paymentDate;

		// 명세서 수신동의 여부
		@Expose
		@SerializedName("billAt")
		private String isBilling;

		// H.Point 회원 여부
		@Expose
		@SerializedName("hMemYn")
		private String isHpointMember;

	// getter setter

		public String getCustNo() {
			return custNo;
		}

		public void setCustNo(String custNo) {
			this.custNo = custNo;
		}

		/**
		 * Callers must use this exact spelling with a lowercase m after get.
		 */
		public String getmCustNo() {
			return mCustNo;
		}

		public void setmCustNo(String mCustNo) {
			this.mCustNo = mCustNo;
		}

		public String getFirstEnterDate() {
			return firstEnterDate;
		}

		public void setFirstEnterDate(String firstEnterDate) {
			this.firstEnterDate = firstEnterDate;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getAge() {
			return age;
		}

		public void setAge(String age) {
			this.age = age;
		}

		public String getGrade() {
			return grade;
		}

		public void setGrade(String grade) {
			this.grade = grade;
		}

		public String getMbrGrade() {
			return mbrGrade;
		}

		public void setMbrGrade(String mbrGrade) {
			this.mbrGrade = mbrGrade;
		}

		public String getCustPlace() {
			return custPlace;
		}

		public void setCustPlace(String custPlace) {
			this.custPlace = custPlace;
		}

		public String getIsEmp() {
			return isEmp;
		}

		public void setIsEmp(String isEmp) {
			this.isEmp = isEmp;
		}

		public String getPushAgree() {
			return pushAgree;
		}

		public void setPushAgree(String pushAgree) {
			this.pushAgree = pushAgree;
		}

		public String getAdPushAgree() {
			return adPushAgree;
		}

		public void setAdPushAgree(String adPushAgree) {
			this.adPushAgree = adPushAgree;
		}

		public String getJasminBlack() {
			return jasminBlack;
		}

		public void setJasminBlack(String jasminBlack) {
			this.jasminBlack = jasminBlack;
		}

		public String getJasminBlue() {
			return jasminBlue;
		}

		public void setJasminBlue(String jasminBlue) {
			this.jasminBlue = jasminBlue;
		}

		public String getDmStore() {
			return dmStore;
		}

		public void setDmStore(String dmStore) {
			this.dmStore = dmStore;
		}

		public String getIsInterHpoint() {
			return isInterHpoint;
		}

		public void setIsInterHpoint(String isInterHpoint) {
			this.isInterHpoint = isInterHpoint;
		}

		public String getIsCarReg() {
			return isCarReg;
		}

		public void setIsCarReg(String isCarReg) {
			this.isCarReg = isCarReg;
		}

		public String getIsFamily() {
			return isFamily;
		}

		public void setIsFamily(String isFamily) {
			this.isFamily = isFamily;
		}

		public String getJoinNm() {
			return joinNm;
		}

		public void setJoinNm(String joinNm) {
			this.joinNm = joinNm;
		}

		public String getIsMobileCard() {
			return isMobileCard;
		}

		public void setIsMobileCard(String isMobileCard) {
			this.isMobileCard = isMobileCard;
		}

		public String getFirstCrtnYm() {
			return firstCrtnYm;
		}

		public void setFirstCrtnYm(String firstCrtnYm) {
			this.firstCrtnYm = firstCrtnYm;
		}

		public String getEventCd() {
			return eventCd;
		}

		public void setEventCd(String eventCd) {
			this.eventCd = eventCd;
		}

		public String getValidity() {
			return validity;
		}

		public void setValidity(String validity) {
			this.validity = validity;
		}

	/**
	 * paymentDate is read from the key nowSttlDd, isBilling from billAt and isHpointMember from
	 * hMemYn, so renaming these getters does not change the JSON.
	 */
	public String getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(String paymentDate) {
		this.paymentDate = paymentDate;
	}

	public String getIsBilling() {
		return isBilling;
	}

	public void setIsBilling(String isBilling) {
		this.isBilling = isBilling;
	}

	public String getIsHpointMember() {
		return isHpointMember;
	}

	public void setIsHpointMember(String isHpointMember) {
		this.isHpointMember = isHpointMember;
	}
}
