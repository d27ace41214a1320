/*
 * Answers a get-registrations request in two stages, each run as its own AsyncTask with all shared
 * state kept in fields of the owning GetRegistrationsTask. Stage 1 builds the request and looks up
 * the authenticator by its index. It then gathers the app registrations for the calling app's
 * certificate hash and a fixed user. Stage 1 always queues stage 2, whatever happened. Stage 2
 * wraps the status and any result in a JSON response and returns it to the calling activity.
 */
package com.ellazo.android.fido.asm.api.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ellazo.android.fido.asm.ASMActivity;
import com.ellazo.android.fido.asm.api.obj.AppRegistration;
import com.ellazo.android.fido.asm.api.obj.GetRegistrationsOut;
import com.ellazo.android.fido.asm.api.obj.GetRegistrationsResponse;
import com.ellazo.android.fido.asm.util.AuthenticatorKeyHelper;
import com.ellazo.android.fido.asm.util.Logger2;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

final class GetRegistrationsStageTask extends AsyncTask {
   /**
    * Owning task; its fields carry the request, the authenticator, the result and the status from
    * stage 1 to stage 2.
    */
   private GetRegistrationsTask task;
   /**
    * Stage number taken from the first execute parameter; it stays -1 until doInBackground runs.
    */
   private int stage;
   private Bundle bundle;

   private GetRegistrationsStageTask(GetRegistrationsTask task) {
      this.stage = -1;
      this.bundle = null;
      this.task = task;
   }

   GetRegistrationsStageTask(GetRegistrationsTask task, byte marker) {
      this(task);
   }

   /**
    * Expects parameters[0] to be an Integer stage number and parameters[1] a Bundle. A non-Integer
    * first element throws ClassCastException, and any stage other than 1 or 2 just returns null.
    */
   protected final Object doInBackground(Object[] parameters) {
      this.stage = ((Integer)parameters[0]).intValue();
      this.bundle = (Bundle)parameters[1];
      int stage = this.stage;
      Intent intent;
      if(stage == 1) {
         this.task.m_currentStage = 1;
         this.task.m_request = this.task.createGetRegistrationsRequest();
         Logger2.debug("KICA_ASM", "createGetRegistrationsRequest: " + this.task.m_request);
         if(task.m_request != null) {
            short authenticatorIndex = this.task.m_request.getAuthenticatorIndex();
            this.task.m_authenticator = this.task.m_asmDBHelper.getASMAuthenticator(authenticatorIndex);
            if(this.task.m_authenticator != null) {
               // The calling app's certificate hash, Base64URL-encoded, keys the registration
               // lookup together with the user.
               String callingAppCertHash = Base64URLHelper.encodeToString(AuthenticatorKeyHelper.getCallingAppCertHash(this.task.m_activity));
               ASMActivity asmActivity = this.task.m_activity;
               // The user name is fixed, so every call looks up registrations for the same encoded
               // user.
               String encodedUser = Base64URLHelper.encodeToString("defaultUser".getBytes());
               AppRegistration[] appRegistrations = this.task.getAppRegistrations(callingAppCertHash, encodedUser);
               this.task.m_getRegistrationsOut = new GetRegistrationsOut();
               this.task.m_getRegistrationsOut.setAppRegs(appRegistrations);
            } else {
               this.task.m_statusCode = 1;
            }
         } else {
            this.task.m_statusCode = 1;
         }

         // Runs whether or not the lookup succeeded, so stage 2 always sends a response to the
         // caller.
         this.task.executeTask(2, this.bundle);
      } else if(stage == 2) {
         this.task.m_currentStage = 2;
         GetRegistrationsResponse getRegistrationsResponse = new GetRegistrationsResponse();
         getRegistrationsResponse.setStatusCode(this.task.m_statusCode);
         // Stage 1 only ever sets status 1, so registration data is attached only when the task's
         // status was already 0; otherwise the JSON carries just the status.
         if(this.task.m_statusCode == 0) {
            getRegistrationsResponse.setResponseData(this.task.m_getRegistrationsOut);
         }

         String jsonString = getRegistrationsResponse.toJSON();
         Logger2.debug("KICA_ASM", "ASM GetRegistrations Response: " + jsonString);
         ASMActivity.ACCESS_AUTH_STATE = 164;
         intent = new Intent();
         intent.putExtra("message", jsonString);
         // The caller gets RESULT_OK with the JSON in the "message" extra even on failure, so only
         // the status inside the JSON tells the cases apart. The zero transition arguments close
         // the activity without animation.
         this.task.m_activity.setResult(Activity.RESULT_OK, intent);
         this.task.m_activity.finish();
         this.task.m_activity.overridePendingTransition(0, 0);
      }

      return null;
   }

   protected final void onPostExecute(Object object) {
      super.onPostExecute((Void)object);
   }

   protected final void onPreExecute() {
      super.onPreExecute();
   }
}
