/*
 * Holds one registration record, built in registration stage 9 from the sign and KM certificates
 * and handed to insertRegisterInfo. Values are set and read through accessor pairs whose names
 * differ from several field names. toString lists the AAID, caller, persona, app, key handle, key
 * id and timestamp, but leaves out both certificates.
 */
package com.ellazo.android.fido.asm.db;

public final class RegisterInfo {
   private String m_admAaid;
   private String m_appId;
   private String m_callerId;
   /**
    * Backs setCurrentTimeStamp and getCurrentTimeStamp.
    */
   private long m_regTs;
   private String m_keyHandle;
   /**
    * Backs setKeyId and getKeyId; it is a separate field from scid below.
    */
   private String m_scId;
   private String m_personaId;
   /**
    * Backs setSignCert and getSignCert, not the key id.
    */
   private String scid;
   /**
    * Backs setKmCert and getKmCert.
    */
   private String kmid;

   public final String getAaid() {
      return this.m_admAaid;
   }

   public final void setCurrentTimeStamp(long ts) {
      this.m_regTs = ts;
   }

   public final void setAaid(String aaid) {
      this.m_admAaid = aaid;
   }

   public final String getAppId() {
      return this.m_appId;
   }

   public final void setAppId(String appId) {
      this.m_appId = appId;
   }

   public final String getCallerId() {
      return this.m_callerId;
   }

   public final void setCallerId(String callerId) {
      this.m_callerId = callerId;
   }

   public final long getCurrentTimeStamp() {
      return this.m_regTs;
   }

   public final void setKeyHandle(String kh) {
      this.m_keyHandle = kh;
   }

   public final String getKeyHandle() {
      return this.m_keyHandle;
   }

   public final void setKeyId(String scid) {
      this.m_scId = scid;
   }

   public final String getKeyId() {
      return this.m_scId;
   }

   public final void setPersonaId(String personaId) {
      this.m_personaId = personaId;
   }

   public final String getSignCert() {
      return this.scid;
   }

   public final void setSignCert(String signCert) {
      this.scid = signCert;
   }

   public final String getKmCert() {
      return this.kmid;
   }

   public final void setKmCert(String kmCert) {
      this.kmid = kmCert;
   }

   public final String getPersonaId() {
      return this.m_personaId;
   }

   public final String toString() {
      StringBuilder builder = new StringBuilder("RegisterInfo [AAID=");
      String text = this.m_admAaid;
      builder = builder.append(text).append(", callerId=");
      text = this.m_callerId;
      builder = builder.append(text).append(", personaId=");
      text = this.m_personaId;
      builder = builder.append(text).append(", appId=");
      text = this.m_appId;
      builder = builder.append(text).append(", keyHandle=");
      text = this.m_keyHandle;
      builder = builder.append(text).append(", keyId=");
      text = this.m_scId;
      builder = builder.append(text).append(", currentTimeStamp=");
      long timeStamp = this.m_regTs;
      builder = builder.append(timeStamp).append("]");
      return builder.toString();
   }
}
