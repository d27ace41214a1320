// Stand-in for the almevia job SDK's bound service that runs a BLE request against a nearby
// reader or dongle (proprietary SDK; the reader's GATT profile and message framing are not
// available). It binds like the SDK's service, but a job cannot reach a reader here, so start()
// reports onFailed on the main thread.
package com.almevia.lib.context.job;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.almevia.lib.attribute.error.ErrorCode;
import com.almevia.lib.base.net.bluetooth.GattIOTRequest;
import com.almevia.lib.base.net.bluetooth.GattIOTResponce;
import com.almevia.lib.context.job.config.JobIntelligentConfig;

public class AacrJobIntelligentService extends Service {
    private final IBinder binder = new IntelligentLocalBinder();
    private final Handler main = new Handler(Looper.getMainLooper());
    private JobIntelligentConfig config;

    public interface Callback {
        void onFailed(ErrorCode errorCode);

        void onSuccess(GattIOTResponce responce);
    }

    public class IntelligentLocalBinder extends Binder {
        public AacrJobIntelligentService getService() {
            return AacrJobIntelligentService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setConfig(JobIntelligentConfig config) {
        this.config = config;
    }

    public void start(Context context, GattIOTRequest request, Callback callback) {
        main.post(() -> callback.onFailed(new ErrorCode("BLE reader protocol not available")));
    }

    // stops the running job; nothing runs in the stand-in
    public void shutdown() {
    }
}
