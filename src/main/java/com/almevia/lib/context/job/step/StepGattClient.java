/*
 * Runs one request-and-response exchange as a Bluetooth LE central. request starts a 10-second
 * timeout and connects to the request's MAC address. Once services are discovered, the code turns
 * on notifications for the response characteristic, serializes the request into the
 * GattIOTClient's reader buffer, and writes it to the request characteristic one chunk at a time.
 * Each acknowledged write sends the next chunk. A notification on the response characteristic is
 * parsed and reported through Callback. shutdownGatt sets the client field to null, and nothing
 * here rebuilds it, so an instance serves a single connection.
 */
package com.almevia.lib.context.job.step;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.almevia.lib.attribute.error.CommunicationError;
import com.almevia.lib.attribute.error.ErrorCode;
import com.almevia.lib.base.io.util.ConstsCharset;
import com.almevia.lib.base.net.BasicIOTReaderBuffer;
import com.almevia.lib.base.net.bluetooth.BasicGattIOTRequest;
import com.almevia.lib.base.net.bluetooth.DefaultGattIOTRequestWriter;
import com.almevia.lib.base.net.bluetooth.DefaultGattIOTResponceParser;
import com.almevia.lib.base.net.bluetooth.GattCharacteristicWriterBuffer;
import com.almevia.lib.base.net.bluetooth.GattIOTRequest;
import com.almevia.lib.base.net.bluetooth.GattIOTResponce;
import com.almevia.lib.base.net.bluetooth.client.GattIOTClient;
import com.almevia.lib.base.net.bluetooth.client.GattIOTClientBuilder;
import com.almevia.lib.base.net.bluetooth.client.GattIOTClientCallback;
import com.almevia.lib.base.net.entity.IOTEntity;
import com.almevia.lib.base.net.message.IOTMessageWriter;
import com.almevia.lib.base.util.UTimer;
import com.almevia.lib.context.job.item.bluetooth.AacrGattProfile;

import java.io.IOException;

public class StepGattClient {

    private static final String TAG = "StepGattClient";

    /**
     * Receives the outcome. onSuccess gets the parsed response. onFailed gets a CommunicationError
     * for an empty address, a failed connection, an unusable response or a timeout.
     */
    public interface Callback {
        void onSuccess(final GattIOTResponce responce);
        void onFailed(final ErrorCode error);
    }

    /**
     * Set by request and may be null, so every use is guarded by a null check.
     */
    private Callback mCallback;

    private GattIOTClient mGattIOTClient;
    private GattIOTRequest mGattIOTRequest;

    /**
     * Kept so stopQuit can cancel the pending timeout.
     */
    private UTimer.WTimerOnce mQuitTimer;

    /**
     * Drives the exchange: service discovery starts sending, each completed request write sends
     * the next chunk, and a response notification ends the exchange with a result.
     */
    private GattIOTClientCallback mGattIOTClientCallback = new GattIOTClientCallback() {

        @Override
        public void onConnected(BluetoothGatt gatt) {
            Log.i(TAG, "StepGattClient  Connected. ");
        }

        @Override
        public void onDisconnect() {
            Log.i(TAG, "StepGattClient  Disconnect.");
        }

        @Override
        public void onConnectFailed(int state) {
            Log.i(TAG, "StepGattClient  ConnectFailed : " + state);

            if (mCallback != null) {
                // Maps the client's failure state: -1 gives NetworkConfigurationError, -999 gives
                // CloseError, and any other value gives NetworkUnknownFailures.
                if (state == -1) {
                    mCallback.onFailed(CommunicationError.NetworkConfigurationError);
                } else if (state == -999) {
                    mCallback.onFailed(CommunicationError.CloseError);
                } else {
                    mCallback.onFailed(CommunicationError.NetworkUnknownFailures);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt) {
            Log.i(TAG, "StepGattClient  onServicesDiscovered...");

            // Only set when the client service exposes the request characteristic. Without it
            // nothing is sent, and only the timeout ends the exchange.
            boolean hasRequest = false;

            for (BluetoothGattService gattService : gatt.getServices()) {
                if (AacrGattProfile.SERVICE_AACR_CLIENT_UUID.equals(gattService.getUuid())) {
                    for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
                        if (AacrGattProfile.CHARACTERISTIC_REQUEST_DATA_UUID.equals(gattCharacteristic.getUuid())) {
                            hasRequest = true;
                        }
                        if (AacrGattProfile.CHARACTERISTIC_RESPONCE_DATA_UUID.equals(gattCharacteristic.getUuid())) {
                            // Enables local delivery of response notifications, so
                            // onCharacteristicChanged receives the reply.
                            gatt.setCharacteristicNotification(gattCharacteristic, true);
                        }
                    }
                }
            }

            // Runs after the loop, so notifications are already enabled when the first chunk goes
            // out.
            if (hasRequest) {
                sendNext1Characteristic();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, GattCharacteristicWriterBuffer writerBuffer) {
            Log.e(TAG, "characteristic : " + characteristic.getUuid());
            Log.e(TAG, "onCharacteristicRead : " + writerBuffer.toString());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
            // Only request-characteristic writes continue the chunked send.
            // sendNext2Characteristic stops on its own once the buffer yields no more bytes.
            if (AacrGattProfile.CHARACTERISTIC_REQUEST_DATA_UUID.equals(characteristic.getUuid())) {
                sendNext2Characteristic();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, GattCharacteristicWriterBuffer writerBuffer) {

            if (AacrGattProfile.CHARACTERISTIC_RESPONCE_DATA_UUID.equals(characteristic.getUuid())) {
                // Parses the bytes held by the writer buffer as one response, using the default
                // charset.
                DefaultGattIOTResponceParser responceParser = new DefaultGattIOTResponceParser(new BasicIOTReaderBuffer(writerBuffer.getbuffer(), ConstsCharset.DEFAULT));
                Log.e(TAG, "responceParser : " + responceParser.toString());

                GattIOTResponce gattIOTResponce = null;

                try {
                    // An IOException leaves the response null, and the code below turns that into
                    // ResponceError.
                    gattIOTResponce = responceParser.parse();
                } catch (IOException e) {
                }

                if (gattIOTResponce != null && gattIOTResponce.getIOTStatusLine() != null) {
                    // A status code of 0 or higher counts as success. A negative code, a missing
                    // status line or a parse failure reports ResponceError.
                    if (gattIOTResponce.getIOTStatusLine().getStatusCode() >= 0) {
                        Log.i(TAG, "StepGattClient  GattIOTResponce Success!!!");
                        if (mCallback != null) {
                            Log.e(TAG, "response : " + gattIOTResponce.getAllHeaders());
                            mCallback.onSuccess(gattIOTResponce);
                        }
                        return;
                    }
                }

                if (mCallback != null) {
                    mCallback.onFailed(CommunicationError.ResponceError);
                }
            }
        }

        @Override
        public void onCharacteristicFailed(int state) {
            Log.i(TAG, "StepGattClient  Error : " + state);
        }
    };

    /**
     * Only builds the client through the shared builder with the callback above. No connection is
     * made until request.
     */
    public StepGattClient(Context context, GattIOTRequest gattIOTRequest) {
        mGattIOTRequest = gattIOTRequest;

        mGattIOTClient = GattIOTClientBuilder.INSTANCE().setContext(context)
                .setCallback(mGattIOTClientCallback).create();
    }

    /**
     * Empty covers both null and "", and either fails at once without a timer. Otherwise the 10000
     * ms (1000 * 10) timeout starts before connect, so a connection that never completes still
     * ends with TimeOut.
     */
    public synchronized void request(Callback callback) {
        mCallback = callback;

        if (TextUtils.isEmpty(mGattIOTRequest.getMacAddress())) {
            if (mCallback != null) {
                mCallback.onFailed(CommunicationError.NetworkConfigurationError);
            }
            return;
        }

        Log.i(TAG, "StepGattClient  Start...");
        startQuit(1000 * 10);

        mGattIOTClient.connect(mGattIOTRequest.getMacAddress());
    }

    /**
     * Serializes the request head, then the entity when the request is a BasicGattIOTRequest, then
     * the end line. An exception in any step is logged and skipped, so the returned writer is
     * never null but may hold a partial message.
     */
    private IOTMessageWriter<GattIOTRequest> createRequestWriter(GattIOTRequest gattIOTRequest) {
        DefaultGattIOTRequestWriter writer = new DefaultGattIOTRequestWriter();

        try {
            writer.write(gattIOTRequest);
        } catch (Exception e) {
            Log.i(TAG, "StepGattClient  write request  error : " + e.getMessage());
        }

        if (gattIOTRequest instanceof BasicGattIOTRequest) {
            IOTEntity gattIOTEntity = ((BasicGattIOTRequest) gattIOTRequest).getEntity();

            if (gattIOTEntity != null) {
                try {
                    writer.write(gattIOTEntity);
                } catch (Exception e) {
                    Log.i(TAG, "StepGattClient  write entity  error : " + e.getMessage());
                }
            }
        }

        try {
            writer.writeEndLine();
        } catch (Exception e) {
            Log.i(TAG, "StepGattClient  writeEndLine  error : " + e.getMessage());
        }

        return writer;
    }

    /**
     * Loads the full serialized message into the client's reader buffer and sends the first chunk.
     * The remaining chunks follow from onCharacteristicWrite.
     */
    private synchronized void sendNext1Characteristic() {
        Log.i(TAG, "StepGattClient  sendNextCharacteristic.Start");
        Log.i(TAG, "StepGattClient  sendNextCharacteristic.Data : " + mGattIOTRequest.toString());

        IOTMessageWriter<GattIOTRequest> messageWriter = createRequestWriter(mGattIOTRequest);

        if (messageWriter != null) {
            mGattIOTClient.setReaderBuffer(messageWriter.getBuffer().getBytes());
            sendNext2Characteristic();
        }
    }

    private synchronized void sendNext2Characteristic() {
        // Returns quietly when there is no GATT connection to write on.
        if (mGattIOTClient.getBluetoothGatt() == null) return;
        // Send the request in chunks of 18 bytes
        byte[] bytes = mGattIOTClient.getReaderBuffer().offsetNextData(18);

        // A null from offsetNextData ends the sequence. If each call returns up to 18 bytes, a
        // 40-byte message goes out as 18, 18 and 4 bytes across three writes.
        if (bytes == null) return;

        Log.i(TAG, "StepGattClient  sendNextCharacteristic.SendNext #3 : ");

        BluetoothGattCharacteristic wCharacteristic = mGattIOTClient.getBluetoothGatt()
                .getService(AacrGattProfile.SERVICE_AACR_CLIENT_UUID)
                .getCharacteristic(AacrGattProfile.CHARACTERISTIC_REQUEST_DATA_UUID);
        // WRITE_TYPE_DEFAULT is a write with response. The peripheral's acknowledgement raises
        // onCharacteristicWrite, which paces the next chunk.
        wCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        wCharacteristic.setValue(bytes);

        mGattIOTClient.getBluetoothGatt().writeCharacteristic(wCharacteristic);
    }

    /**
     * Arms a one-shot auto-closing timer. When it fires, it closes the GATT client and reports
     * TimeOut.
     */
    private synchronized void startQuit(long time) {
        mQuitTimer = UTimer.once(time).startAutoClose(new UTimer.WTimerOnce.Callback() {
            @Override
            public void onEnd() {
                Log.i(TAG, "StepGattClient  startQuit onEnd..");

                shutdownGatt();

                if (mCallback != null) {
                    mCallback.onFailed(CommunicationError.TimeOut);
                }
            }
        });
    }

    private synchronized void stopQuit() {
        if (mQuitTimer != null) {
            mQuitTimer.stop();
            mQuitTimer = null;
        }
    }

    /**
     * The null guard makes repeated calls harmless after the first one has released the client.
     */
    public synchronized void shutdownGatt() {
        Log.i(TAG, "StepGattClient  shutdownGatt Start...");

        if (mGattIOTClient != null) {
            mGattIOTClient.shutdown();
            mGattIOTClient = null;
        }
    }

    /**
     * Cancels the timer first, so it cannot fire later against an already closed client and report
     * TimeOut.
     */
    public synchronized void shutdown() {
        stopQuit();

        shutdownGatt();
    }
}
