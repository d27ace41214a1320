/*
 * Runs ASM registration as a chain of stages, each a new AsyncTask started through the owning
 * RegistrationTask's executeTask, with all state kept in that task's fields. Stage 1 builds the
 * request and finds the authenticator. Stage 5 hashes the final challenge and builds the register
 * command TLV, and stage 3 starts local user verification. From stage 4 the verification bundle is
 * checked, stage 7 decodes the response TLV and stage 8 builds the output. Stage 9 stores the
 * registration in transactions on two databases, generates a local key and returns JSON to the
 * calling activity. Failures set a non-zero status and jump to stage 9.
 */
package com.ellazo.android.fido.asm.api.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ellazo.android.fido.asm.ASMActivity;
import com.ellazo.android.fido.asm.api.Extension;
import com.ellazo.android.fido.asm.api.obj.RegisterOut;
import com.ellazo.android.fido.asm.api.obj.RegisterResponse;
import com.ellazo.android.fido.asm.RegisterResponse2;
import com.ellazo.android.fido.asm.db.RegisterInfo;
import com.ellazo.android.fido.asm.LocalKeyHelper;
import com.ellazo.android.fido.asm.util.Logger2;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

import java.util.ArrayList;

final class RegisterStageTask extends AsyncTask {
   /**
    * Owning task; values one stage sets there (request, authenticator, command TLV, decoded
    * response) are what later stages read.
    */
   private RegistrationTask task;
   private int stage;
   private Bundle bundle;

   private RegisterStageTask(RegistrationTask task) {
      this.stage = -1;
      this.bundle = null;
      this.task = task;
   }

   RegisterStageTask(RegistrationTask task, byte marker) {
      this(task);
   }

   /**
    * Each case records m_currentStage, does one step and queues the next stage as a new task.
    * Cases that break instead of returning fall to the common error exit at the end.
    */
   private Void runStage(Object... parameters) {
      this.stage = ((Integer)parameters[0]).intValue();
      this.bundle = (Bundle)parameters[1];
      String errSting;
      int stage = this.stage;
      switch(stage) {
      case RegistrationTask.Stage1_Start:
         this.task.m_currentStage = RegistrationTask.Stage1_Start;
         this.task.m_request = this.task.createRegisterRequest();
         // A null request takes the common error exit.
         if(task.m_request == null) {
            errSting = "ASM Register Request is null";
            break;
         } else {
            this.task.m_registerIn = this.task.m_request.getArgs();
            short authIndex = this.task.m_request.getAuthenticatorIndex();
            this.task.m_authenticator = this.task.m_asmDbHelper.getASMAuthenticator(authIndex);
            // No authenticator for the index means status 1 and a jump straight to the response,
            // with no error log.
            if(this.task.m_authenticator == null) {
               this.task.m_statusCode = 1;
               this.task.executeTask(RegistrationTask.Stage9_ReturnRegisterResponse, this.bundle);
               return null;
            } else {
               this.task.executeTask(RegistrationTask.Stage2_createTempUVToken, this.bundle);
               errSting = "ASM Task Stage 1 [end]";
               Logger2.info("KICA_ASM", errSting);
               return null;
            }
         }
      // Stage 2 does no work of its own and forwards to stage 5, so the stages run in the order 1,
      // 2, 5, 3, then 4, 7, 8, 9.
      case RegistrationTask.Stage2_createTempUVToken:
         this.task.m_currentStage = RegistrationTask.Stage2_createTempUVToken;
         this.task.executeTask(RegistrationTask.Stage5_GenerateRegisterCmd, this.bundle);
         return null;
      case RegistrationTask.Stage3_VerifyUser:
         this.task.m_currentStage = RegistrationTask.Stage3_VerifyUser;
         RegistrationTask taskOut = this.task;
         ASMActivity asmActivity = taskOut.m_activity;
         // Starts the local verification activity with the command TLV and the isKFIDO flag and
         // queues no next stage. Stage 4 must be started separately with a bundle carrying the
         // verification result.
         asmActivity.startLocalVerificationActivity(0, this.task.m_registerCmdTLV, this.task.isKFIDO);
         errSting = "Verify user [End]";
         Logger2.info("KICA_ASM", errSting);
         return null;
      case RegistrationTask.Stage5_GenerateRegisterCmd:
         this.task.m_currentStage = RegistrationTask.Stage5_GenerateRegisterCmd;
         byte[] accessToken = this.task.createKHAccessToken();
         // A missing KH access token takes the common error exit. A null challenge hash or a null
         // command TLV below goes straight to stage 9 with status 1 instead.
         if(accessToken == null) {
            errSting = "KHAccessToken is null";
            break;
         } else {
            String finalChallenge = this.task.m_registerIn.getFinalChallenge();
            // Hashes the final challenge from the request args stored in stage 1. The hash and the
            // access token then build the command TLV that stage 3 hands to verification.
            byte[] requestFinalChallengeHashByteArr = this.task.hashFinalChallenge(finalChallenge);
            if(requestFinalChallengeHashByteArr == null) {
               this.task.m_statusCode = 1;
               this.task.executeTask(RegistrationTask.Stage9_ReturnRegisterResponse, this.bundle);
               return null;
            }

            this.task.m_registerCmdTLV = this.task.createRegisterCmdTLV(requestFinalChallengeHashByteArr, accessToken);
            if(this.task.m_registerCmdTLV == null) {
               this.task.m_statusCode = 1;
               this.task.executeTask(RegistrationTask.Stage9_ReturnRegisterResponse, this.bundle);
               return null;
            } else {
               this.task.executeTask(RegistrationTask.Stage3_VerifyUser, this.bundle);
               errSting = "Generate register_cmd [end]";
            }
            Logger2.info("KICA_ASM", errSting);
            return null;
         }
      case RegistrationTask.Stage4_CheckUserVerification:
         this.task.m_currentStage = RegistrationTask.Stage4_CheckUserVerification;
         Bundle b = this.bundle;
         // A non-zero result becomes the status code as is, unlike stage 7, which maps
         // authenticator codes through getASMErrorCode.
         short sResult = this.task.checkUserVerification(b);
         if(sResult != 0) {
            this.task.m_statusCode = sResult;
            this.task.executeTask(RegistrationTask.Stage9_ReturnRegisterResponse, b);
            return null;
         }
         // On success the bundle must carry "RegAuthName" and the response TLV under
         // "bundle_respTLV"; stage 7 decodes that TLV.
         this.task.m_RegAuthName = b.getString("RegAuthName");
         this.task.m_registerRespTLV = b.getByteArray("bundle_respTLV");
         this.task.executeTask(RegistrationTask.Stage7_CheckRegisterCmdResp, b);
         errSting = "Check user verification [end]";

         Logger2.info("KICA_ASM", errSting);
         return null;

      case RegistrationTask.Stage7_CheckRegisterCmdResp:
         this.task.m_currentStage = RegistrationTask.Stage7_CheckRegisterCmdResp;

         try {
            // A decode failure takes the common error exit with the exception message logged.
            this.task.m_registerResp = RegisterResponse2.decode(this.task.m_registerRespTLV);
         } catch (AuthException exception) {
            errSting = "RegisterCmdResponse.decode error: " + exception.getMessage();
            break;
         }

         // A non-zero authenticator status is mapped to an ASM error code before the failure
         // response is sent.
         if(this.task.m_registerResp.getStatusCode().shortValue() != 0) {
            this.task.m_statusCode = this.task.getASMErrorCode(this.task.m_registerResp.getStatusCode());
            this.task.executeTask(RegistrationTask.Stage9_ReturnRegisterResponse, this.bundle);
            return null;
         }

         this.task.executeTask(RegistrationTask.Stage8_GenerateRegisterOut, this.bundle);
         errSting = "Check RegisterCMD_Response [end]";
         Logger2.info("KICA_ASM", errSting);
         return null;
      case RegistrationTask.Stage8_GenerateRegisterOut:
         this.task.m_currentStage = RegistrationTask.Stage8_GenerateRegisterOut;
         RegisterOut registerOut = new RegisterOut();
         this.task.m_registerOut = registerOut;
         // The assertion scheme comes from the authenticator found in stage 1, and the assertion
         // bytes are Base64URL-encoded for the JSON.
         this.task.m_registerOut.setAssertionScheme(this.task.m_authenticator.getAssertionScheme());
         byte[] assertion = this.task.m_registerResp.getAssertion();
         String tmpAssertion = Base64URLHelper.encodeToString(assertion);
         this.task.m_registerOut.setAssertion(tmpAssertion);
         // Status 0 is set explicitly here because stage 9 stores the registration and attaches
         // data only when it sees 0.
         this.task.m_statusCode = 0;
         this.task.executeTask(RegistrationTask.Stage9_ReturnRegisterResponse, this.bundle);
         errSting = "Generate RegisterOut [end]";
         Logger2.info("KICA_ASM", errSting);
         return null;
      case RegistrationTask.Stage9_ReturnRegisterResponse: {
         this.task.m_currentStage = RegistrationTask.Stage9_ReturnRegisterResponse;
         // Both databases open a transaction before any write, and every path through this stage
         // ends both. Only the success path marks them successful, so only there is the insert
         // kept.
         this.task.m_authDbHelper.beginTransaction();
         this.task.m_asmDbHelper.beginTransaction();
         RegisterResponse response = new RegisterResponse();
         response.setStatusCode(this.task.m_statusCode);
         if(this.task.m_statusCode == 0) {
            response.setResponseData(this.task.m_registerOut);
            Extension[] respExts = this.task.m_registerResp.getExtensions();
            String signCert = null;
            String kmCert = null;
            // Only the two signed-data extensions are passed on to the caller, and the sign and KM
            // certificates are pulled out for the stored record. IDs match case-insensitively,
            // other IDs are dropped, and with a repeated certificate ID the last one wins.
            // Example: [SIGNCERT, SIGNED_DATA, KMCERT] gives one extension in the response and
            // both certificates to the record.
            if(respExts != null) {
               ArrayList newExts = new ArrayList();

               for(int i = 0; i < respExts.length; ++i) {
                  if(respExts[i].getId().equalsIgnoreCase("ID_KFIDO_SIGNED_DATA")) {
                     newExts.add(respExts[i]);
                  } else if(respExts[i].getId().equalsIgnoreCase("ID_KFIDO_SIGNCERT")) {
                     signCert = respExts[i].getData();
                  } else if(respExts[i].getId().equalsIgnoreCase("ID_KFIDO_KMCERT")) {
                     kmCert = respExts[i].getData();
                  } else if(respExts[i].getId().equalsIgnoreCase("ID_KFIDO_RP_SIGNED_DATA")) {
                     newExts.add(respExts[i]);
                  }
               }

               // Exts are set on the response only when at least one extension was kept.
               if(newExts.size() > 0) {
                  Extension[] exts = new Extension[newExts.size()];
                  newExts.toArray(exts);
                  response.setExts(exts);
               }
            }

            // Either certificate is null here if its extension was absent.
            RegisterInfo asmRegisterInfo = this.task.createASMRegisterInfo(signCert, kmCert);
            // If the insert fails, status becomes 1 and stage 9 runs again as a new task. That run
            // reports the failure without touching the database. This run first ends both
            // transactions, then returns without sending a response.
            if(!this.task.m_asmDbHelper.insertRegisterInfo(asmRegisterInfo)) {
               this.task.m_statusCode = 1;
               this.task.m_authDbHelper.endTransaction();
               this.task.m_asmDbHelper.endTransaction();
               this.task.executeTask(RegistrationTask.Stage9_ReturnRegisterResponse, this.bundle);
               return null;
            } else {
               this.task.m_authDbHelper.setTransactionSuccessful();
               this.task.m_asmDbHelper.setTransactionSuccessful();
               // The key alias is RegistrationTask.fingerAlias, or the app's package name when
               // that is null.
               String tClassName = RegistrationTask.fingerAlias;

               if (tClassName == null)
                  tClassName = task.m_activity.getApplicationContext().getPackageName();

               new LocalKeyHelper(this.task.m_activity.getApplicationContext()).generateKey(tClassName);
            }
         }

         // On a non-zero status neither transaction was marked successful, and the response
         // carries only the status.
         this.task.m_authDbHelper.endTransaction();
         this.task.m_asmDbHelper.endTransaction();
         String jsonString = response.toJSON();
         Logger2.info("KICA_ASM", "Return Register Response: " + jsonString);

         ASMActivity act = this.task.m_activity;
         // Sets the shared static access state to a fixed value. It then returns the JSON under
         // "message" with RESULT_OK whatever the status, and closes the activity without a
         // transition animation.
         ASMActivity.ACCESS_AUTH_STATE = 164;
         Intent intent = new Intent();
         intent.putExtra("message", jsonString);
         act.setResult(Activity.RESULT_OK, intent);
         act.finish();
         act.overridePendingTransition(0, 0);
         return null;

      }
      // Unknown stage numbers, including 6, which no case handles, do nothing.
      default:
         return null;
      }

      // Common error exit for cases that break: log the message, set status 1 and send the failure
      // response from stage 9.
      Logger2.error("KICA_ASM", errSting);
      this.task.m_statusCode = 1;
      this.task.executeTask(RegistrationTask.Stage9_ReturnRegisterResponse, this.bundle);
      return null;
   }

   /**
    * Delegates to runStage; parameters[0] must be an Integer stage number and parameters[1] a
    * Bundle.
    */
   protected final Object doInBackground(Object[] parameters) {
      return this.runStage(parameters);
   }

   protected final void onPostExecute(Object object) {
      super.onPostExecute((Void)object);
   }

   protected final void onPreExecute() {
      super.onPreExecute();
   }
}
