/*
 * Holds one authenticator's metadata as plain fields written by setters and read by getters, with
 * toString listing every field in a fixed order. Several field names do not match their accessors,
 * so each such field below names the accessor pair that uses it. Setters store values as given,
 * with no checks, and an unset string prints as "null" in toString.
 */
package com.ellazo.android.fido.asm.db;

public final class Authenticator {
   private boolean m_hasSettings;
   /**
    * Backs setUserEnrolled and isUserEnrolled.
    */
   private boolean m_flag;
   private short m_authIndex;
   private short m_algo;
   /**
    * Backs setMatcherProtection and getMatcherProtection.
    */
   private short m_protection;
   /**
    * Backs setKeyProtection and getKeyProtection, not the matcher protection above.
    */
   private short m_code;
   /**
    * Backs setTcDisplay and getTcDisplay.
    */
   private short m_display;
   /**
    * Backs setUserVerification and getUserVerification.
    */
   private int m_verifyCode;
   /**
    * Backs setAttachmentHint and getAttachmentHint.
    */
   private int m_attachment;
   /**
    * Backs setRoamingAuthenticator and isRoamingAuthenticator.
    */
   private boolean m_FIDO2Roaming;
   /**
    * Backs setSecondFactorOnly and isSecondFactorOnly.
    */
   private boolean m_userDetect;
   /**
    * Backs setTcPngs and getTcPngs.
    */
   private String m_scNo;
   /**
    * Backs setSupportedExtensionIds and getSupportedExtensionIds.
    */
   private String m_seq;
   /**
    * Backs setAaid and getAaid.
    */
   private String m_admAaid;
   /**
    * Backs setContentType and getContentType.
    */
   private String m_metaPath;
   private String m_assertScheme;
   /**
    * Backs setAuthenticatorTypes and getAuthenticatorTypes.
    */
   private String m_type;
   private String m_asmVersions;
   private String m_title;
   /**
    * Backs setIcon and getIcon.
    */
   private String m_metaImg;
   /**
    * Backs setDescription and getDescription.
    */
   private String m_metaTxt;

   public final String getAaid() {
      return this.m_admAaid;
   }

   public final void setAttachmentHint(int value) {
      this.m_attachment = value;
   }

   public final void setAaid(String value) {
      this.m_admAaid = value;
   }

   public final void setAuthenticationAlg(short value) {
      this.m_algo = value;
   }

   public final void setHasSettings(boolean value) {
      this.m_hasSettings = value;
   }

   public final String getAsmVersions() {
      return this.m_asmVersions;
   }

   public final void setUserVerification(int value) {
      this.m_verifyCode = value;
   }

   public final void setAsmVersions(String value) {
      this.m_asmVersions = value;
   }

   public final void setRoamingAuthenticator(boolean value) {
      this.m_FIDO2Roaming = value;
   }

   public final void setAuthenticatorIndex(short value) {
      this.m_authIndex = value;
   }

   public final String getAssertionScheme() {
      return this.m_assertScheme;
   }

   public final void setAssertionScheme(String value) {
      this.m_assertScheme = value;
   }

   public final void setKeyProtection(short value) {
      this.m_code = value;
   }

   public final void setSecondFactorOnly(boolean value) {
      this.m_userDetect = value;
   }

   public final int getAttachmentHint() {
      return this.m_attachment;
   }

   public final void setAuthenticatorTypes(String value) {
      this.m_type = value;
   }

   public final void setMatcherProtection(short value) {
      this.m_protection = value;
   }

   public final void setUserEnrolled(boolean value) {
      this.m_flag = value;
   }

   public final String getAuthenticatorTypes() {
      return this.m_type;
   }

   public final void setDescription(String value) {
      this.m_metaTxt = value;
   }

   public final void setTcDisplay(short value) {
      this.m_display = value;
   }

   public final short getAuthenticationAlg() {
      return this.m_algo;
   }

   public final void setIcon(String value) {
      this.m_metaImg = value;
   }

   public final short getAuthenticatorIndex() {
      return this.m_authIndex;
   }

   public final void setSupportedExtensionIds(String value) {
      this.m_seq = value;
   }

   public final String getDescription() {
      return this.m_metaTxt;
   }

   public final void setContentType(String value) {
      this.m_metaPath = value;
   }

   public final String getIcon() {
      return this.m_metaImg;
   }

   public final void setTcPngs(String value) {
      this.m_scNo = value;
   }

   public final short getKeyProtection() {
      return this.m_code;
   }

   public final void setTitle(String value) {
      this.m_title = value;
   }

   public final short getMatcherProtection() {
      return this.m_protection;
   }

   public final String getSupportedExtensionIds() {
      return this.m_seq;
   }

   public final String getContentType() {
      return this.m_metaPath;
   }

   public final short getTcDisplay() {
      return this.m_display;
   }

   public final String getTcPngs() {
      return this.m_scNo;
   }

   public final String getTitle() {
      return this.m_title;
   }

   public final int getUserVerification() {
      return this.m_verifyCode;
   }

   public final boolean isHasSettings() {
      return this.m_hasSettings;
   }

   public final boolean isRoamingAuthenticator() {
      return this.m_FIDO2Roaming;
   }

   public final boolean isSecondFactorOnly() {
      return this.m_userDetect;
   }

   /**
    * Labels follow the accessor names, not the field names. The enrolled flag is read through
    * isUserEnrolled, which returns the same field as the other flags read directly.
    */
   public final String toString() {
      StringBuilder builder = new StringBuilder("Authenticator [AAID=");
      String text = this.m_admAaid;
      builder = builder.append(text).append(", authenticatorIndex=");
      short indexValue = this.m_authIndex;
      builder = builder.append(indexValue).append(", asmVersions=");
      text = this.m_asmVersions;
      builder = builder.append(text).append(", isUserEnrolled=");
      boolean flag = this.isUserEnrolled();
      builder = builder.append(flag).append(", hasSettings=");
      flag = this.m_hasSettings;
      builder = builder.append(flag).append(", assertionscheme=");
      text = this.m_assertScheme;
      builder = builder.append(text).append(", authenticationAlg=");
      short shortValue = this.m_algo;
      builder = builder.append(shortValue).append(", authenticatorTypes=");
      text = this.m_type;
      builder = builder.append(text).append(", userVerification=");
      int intValue = this.m_verifyCode;
      builder = builder.append(intValue).append(", keyProtection=");
      shortValue = this.m_code;
      builder = builder.append(shortValue).append(", matcherProtection=");
      shortValue = this.m_protection;
      builder = builder.append(shortValue).append(", attachmenthint=");
      intValue = this.m_attachment;
      builder = builder.append(intValue).append(", isSecondFactorOnly=");
      flag = this.m_userDetect;
      builder = builder.append(flag).append(", isRoamingAuthenticator=");
      flag = this.m_FIDO2Roaming;
      builder = builder.append(flag).append(", supportedExtensionIds=");
      text = this.m_seq;
      builder = builder.append(text).append(", TCDisplay=");
      indexValue = this.m_display;
      builder = builder.append(indexValue).append(", contentType=");
      text = this.m_metaPath;
      builder = builder.append(text).append(", tcPNGs=");
      text = this.m_scNo;
      builder = builder.append(text).append(", title=");
      text = this.m_title;
      builder = builder.append(text).append(", description=");
      text = this.m_metaTxt;
      builder = builder.append(text).append(", icon=");
      text = this.m_metaImg;
      builder = builder.append(text).append("]");
      return builder.toString();
   }

   public final boolean isUserEnrolled() {
      return this.m_flag;
   }
}
