/*
 * Runs a Bluetooth LE peripheral that hosts a service with request, response and proximity
 * characteristics, and exchanges messages with each central that connects. On connect, the
 * device's buffers are cleared and the serialized request is pushed to it as a series of
 * notifications on the response characteristic; each onNotificationSent sends the next chunk. Data
 * the central writes to the request characteristic is parsed and reported through onSuccess, after
 * which the connection is cancelled. Proximity writes are parsed too, and depending on the purpose
 * in the device name they either resend the request or report success. Outgoing and incoming bytes
 * live in the server's reader and writer stores, keyed by device address. A 5-second timer
 * repeatedly checks that Bluetooth is still on.
 */
package com.almevia.lib.context.job.step;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.almevia.lib.attribute.DongleNameing;
import com.almevia.lib.attribute.error.CommunicationError;
import com.almevia.lib.attribute.error.ErrorCode;
import com.almevia.lib.base.dev.UDeviceOn;
import com.almevia.lib.base.io.util.ConstsCharset;
import com.almevia.lib.base.net.BasicIOTReaderBuffer;
import com.almevia.lib.base.net.bluetooth.BasicGattIOTRequest;
import com.almevia.lib.base.net.bluetooth.DefaultGattIOTRequestWriter;
import com.almevia.lib.base.net.bluetooth.DefaultGattIOTResponceParser;
import com.almevia.lib.base.net.bluetooth.GattCharacteristicReaderBuffer;
import com.almevia.lib.base.net.bluetooth.GattCharacteristicWriterBuffer;
import com.almevia.lib.base.net.bluetooth.GattIOTRequest;
import com.almevia.lib.base.net.bluetooth.GattIOTResponce;
import com.almevia.lib.base.net.bluetooth.server.GattIOTServer;
import com.almevia.lib.base.net.bluetooth.server.GattIOTServerBuilder;
import com.almevia.lib.base.net.bluetooth.server.GattIOTServerCallback;
import com.almevia.lib.base.net.entity.IOTEntity;
import com.almevia.lib.base.net.message.Element;
import com.almevia.lib.base.net.message.IOTMessageWriter;
import com.almevia.lib.base.util.UTimer;
import com.almevia.lib.context.job.item.bluetooth.AacrGattProfile;

import java.io.IOException;

public class StepGattServer {

    private static final String TAG = "StepGattServer";

    /**
     * onSuccess carries the device that sent the data with its parsed message. onFailed reports
     * Bluetooth being off or a failure while sending a notification.
     */
    public interface Callback {
        void onSuccess(final BluetoothDevice device, final GattIOTResponce responce);
        void onFailed(final ErrorCode error);
    }

    /**
     * Used to build the server and, on each timer tick, to check whether Bluetooth is on.
     */
    private Context mContext;
    private Callback mCallback;

    private GattIOTServer mGattIOTServer;
    private GattIOTRequest mGattIOTRequest;

    /**
     * Replaced on every tick, so at most one check is pending after each reschedule.
     */
    private UTimer.WTimerOnce mBluetoothOffCheckTimer;

    /**
     * Connection and write events from GattIOTServer. They reset per-device buffers, route
     * incoming writes by characteristic UUID, and keep the notification chain going.
     */
    private GattIOTServerCallback mGattIOTServerCallback = new GattIOTServerCallback() {

        @Override
        public void onConnected(BluetoothDevice bluetoothDevice) {
            Log.i(TAG, "StepGattServer  Connected : " + bluetoothDevice.getAddress());

            synchronized (this) {
                // Leftover buffers from an earlier connection with the same address are dropped,
                // so a reconnecting device receives the request from its first byte.
                if (mGattIOTServer.getWriterStore() != null) {
                    mGattIOTServer.getWriterStore().removeBuffer(bluetoothDevice.getAddress());
                }
                if (mGattIOTServer.getReaderStore() != null) {
                    mGattIOTServer.getReaderStore().removeBuffer(bluetoothDevice.getAddress());
                }
                // Connecting alone starts the push of the request; the central does not need to
                // ask for it.
                notifyFirstCharacteristic(bluetoothDevice);
            }
        }

        @Override
        public void onDisconnect(BluetoothDevice bluetoothDevice) {
            Log.i(TAG, "StepGattServer  Disconnect : " + bluetoothDevice.getAddress());

            synchronized (this) {
                // Frees the per-address buffers so a later connection does not reuse stale data.
                if (mGattIOTServer.getWriterStore() != null) {
                    mGattIOTServer.getWriterStore().removeBuffer(bluetoothDevice.getAddress());
                }
                if (mGattIOTServer.getReaderStore() != null) {
                    mGattIOTServer.getReaderStore().removeBuffer(bluetoothDevice.getAddress());
                }
            }
        }

        @Override
        public void onConnectFailed(int state) {

        }

        @Override
        public void onCharacteristicReadRequest(final BluetoothDevice bluetoothDevice, BluetoothGattCharacteristic characteristic, GattCharacteristicReaderBuffer readerBuffer) {
            Log.i(TAG, "StepGattServer  onCharacteristicReadRequest buffer : " + (new String(readerBuffer.getbuffer())));
        }

        @Override
        public void onCharacteristicWriteRequest(final BluetoothDevice bluetoothDevice, final BluetoothGattCharacteristic characteristic, GattCharacteristicWriterBuffer writerBuffer) {
            Log.i(TAG, "StepGattServer  onCharacteristicWriteRequest buffer : " + (new String(writerBuffer.getbuffer())));

            // Only the proximity and request characteristics are handled. Writes to any other
            // characteristic are logged and ignored.
            if (AacrGattProfile.CHARACTERISTIC_PROXIMITY_DATA_UUID.equals(characteristic.getUuid())) {
                writeProximityCharacteristic(bluetoothDevice, writerBuffer);
                return;
            }
            if (AacrGattProfile.CHARACTERISTIC_REQUEST_DATA_UUID.equals(characteristic.getUuid())) {
                writeRequestCharacteristic(bluetoothDevice, writerBuffer);
                return;
            }
        }

        @Override
        public void onNotificationSent(BluetoothDevice device) {
            // Each completed notification pulls the next chunk from the device's reader buffer.
            // The chain stops once the store has no bytes left.
            notifyNextCharacteristic(device);
        }

        @Override
        public void onCharacteristicFailed(int state) {
            Log.i(TAG, "StepGattServer  CharacteristicFailed : " + state);
        }
    };

    /**
     * Builds the server around the service from getGattService. Callbacks are delivered to
     * mGattIOTServerCallback, and the server starts only in start.
     */
    public StepGattServer(Context context, GattIOTRequest gattIOTRequest) {
        mContext = context;
        mGattIOTRequest = gattIOTRequest;

        mGattIOTServer = GattIOTServerBuilder.INSTANCE().setContext(mContext)
                .setGattService(getGattService())
                .setCallback(mGattIOTServerCallback).create();
    }

    /**
     * The request characteristic is write-only for centrals. The response characteristic supports
     * notify and read, with read permission. The proximity characteristic supports notify and
     * write, with write permission.
     */
    private BluetoothGattService getGattService() {
        BluetoothGattService service = new BluetoothGattService(
                AacrGattProfile.SERVICE_AACR_SERVER_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic requestCharacteristic = new BluetoothGattCharacteristic(
                AacrGattProfile.CHARACTERISTIC_REQUEST_DATA_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic responceCharacteristic = new BluetoothGattCharacteristic(
                AacrGattProfile.CHARACTERISTIC_RESPONCE_DATA_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattCharacteristic proximityDataCharacteristic = new BluetoothGattCharacteristic(
                AacrGattProfile.CHARACTERISTIC_PROXIMITY_DATA_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);

        service.addCharacteristic(requestCharacteristic);
        service.addCharacteristic(responceCharacteristic);
        service.addCharacteristic(proximityDataCharacteristic);

        return service;
    }

    /**
     * The callback must be set before the server starts, because connection events may call it at
     * once. The Bluetooth-off polling also starts first.
     */
    public synchronized void start(Callback callback) {
        mCallback = callback;

        startBluetoothOffCheck();

        mGattIOTServer.start();
    }

    /**
     * Treats what the central wrote as a complete response message. A parse failure, missing
     * status line or negative status code is only logged, and nothing is reported to the callback.
     */
    private synchronized void writeRequestCharacteristic(final BluetoothDevice bluetoothDevice, GattCharacteristicWriterBuffer writerBuffer) {
        DefaultGattIOTResponceParser responceParser = new DefaultGattIOTResponceParser(new BasicIOTReaderBuffer(writerBuffer.getbuffer(), ConstsCharset.DEFAULT));
        Log.e(TAG, "writeRequestCharacteristic : responceParser : " + responceParser.toString());

        GattIOTResponce gattIOTResponce = null;

        try {
            gattIOTResponce = responceParser.parse();
            Log.e(TAG, "writeRequestCharacteristic gattIOTResponce : " + gattIOTResponce.toString());
        } catch (IOException e) {
        }

        // The checks short-circuit left to right, so the status line is read only on a non-null
        // response.
        if (gattIOTResponce == null || gattIOTResponce.getIOTStatusLine() == null || gattIOTResponce.getIOTStatusLine().getStatusCode() < 0) {
            Log.i(TAG, "StepGattServer  ResponceParser Error");
            return;
        }

        Log.i(TAG, "StepGattServer  ServerData Callback");

        if (mCallback != null) {
            mCallback.onSuccess(bluetoothDevice, gattIOTResponce);
        }

        // The connection is cancelled only after the callback has run, which ends the exchange
        // with that device.
        if (bluetoothDevice != null) {
            mGattIOTServer.getBluetoothGattServer().cancelConnection(bluetoothDevice);
        }
    }

    /**
     * Parses a proximity write with the same rules as a request write. On success it decides from
     * the device name's purpose whether to send the request again or report the data.
     */
    private synchronized void writeProximityCharacteristic(final BluetoothDevice bluetoothDevice, GattCharacteristicWriterBuffer writerBuffer) {
        DefaultGattIOTResponceParser responceParser = new DefaultGattIOTResponceParser(
                new BasicIOTReaderBuffer(writerBuffer.getbuffer(), ConstsCharset.DEFAULT));
        Log.e(TAG, "writeProximityCharacteristic responceParser : " + responceParser.toString());

        GattIOTResponce gattIOTResponce = null;
        try {
            gattIOTResponce = responceParser.parse();
            Log.e(TAG, "writeProximityCharacteristic gattIOTResponce : " + gattIOTResponce.toString());
        } catch (IOException e) {
        }

        if (gattIOTResponce == null || gattIOTResponce.getIOTStatusLine() == null || gattIOTResponce.getIOTStatusLine().getStatusCode() < 0) {
            Log.i(TAG, "StepGattServer  ResponceParser Error");
            return;
        }
        // Drops the incoming buffer for this address once its message has been parsed.
        if (mGattIOTServer.getWriterStore() != null) {
            mGattIOTServer.getWriterStore().removeBuffer(bluetoothDevice.getAddress());
        }

        // Devices with no name, or a name DongleNameing rejects, are ignored after parsing, with
        // no callback.
        if (!TextUtils.isEmpty(bluetoothDevice.getName())) {
            DongleNameing dongleNameing = new DongleNameing(bluetoothDevice.getName());

            if (dongleNameing.isNameingValided()) {

                // For purpose "O", the request is resent only when the DIS header holds a number
                // no greater than 2.0. For example, "1.5" resends and "2.5" does nothing. A value
                // that is not a number makes parseDouble throw NumberFormatException.
                if (dongleNameing.getPurpose().equals("O")) {

                    Element header = gattIOTResponce.getFirstHeader("DIS");

                    if (header != null && !TextUtils.isEmpty(header.getValue()) && Double.parseDouble(header.getValue()) <= 2.0
                            && mGattIOTServer.getReaderStore() != null) {
                        // Send next characteristic
                        IOTMessageWriter<GattIOTRequest> messageWriter = createRequestWriter(mGattIOTRequest);

                        if (messageWriter != null) {
                            // Replaces the device's outgoing buffer with a fresh copy of the
                            // request and starts a new notification chain.
                            mGattIOTServer.getReaderStore().putBuffer(bluetoothDevice.getAddress(), GattCharacteristicReaderBuffer.wrap(messageWriter.getBuffer().getBytes()));
                            notifyNextCharacteristic(bluetoothDevice);
                        }
                    }
                } else {
                    // Any other valid purpose reports the proximity message as the result and then
                    // cancels the connection.
                    if (mCallback != null) {
                        mCallback.onSuccess(bluetoothDevice, gattIOTResponce);
                    }

                    if (bluetoothDevice != null) {
                        mGattIOTServer.getBluetoothGattServer().cancelConnection(bluetoothDevice);
                    }
                }
            }
        }
    }

    /**
     * Serializes the request head, then any entity of a BasicGattIOTRequest, then the end line.
     * Each call builds a new writer. A failing step is logged and skipped, so a possibly partial
     * writer is always returned.
     */
    private synchronized IOTMessageWriter<GattIOTRequest> createRequestWriter(GattIOTRequest gattIOTRequest) {
        DefaultGattIOTRequestWriter writer = new DefaultGattIOTRequestWriter();

        try {
            writer.write(gattIOTRequest);
        } catch (Exception e) {
            Log.i(TAG, "StepGattServer  write request  error : " + e.getMessage());
        }

        if (gattIOTRequest instanceof BasicGattIOTRequest) {
            IOTEntity gattIOTEntity = ((BasicGattIOTRequest) gattIOTRequest).getEntity();

            if (gattIOTEntity != null) {
                try {
                    writer.write(gattIOTEntity);
                } catch (Exception e) {
                    Log.i(TAG, "StepGattServer  write entity  error : " + e.getMessage());
                }
            }
        }

        try {
            writer.writeEndLine();
        } catch (Exception e) {
            Log.i(TAG, "StepGattServer  writeEndLine  error : " + e.getMessage());
        }

        return writer;
    }

    /**
     * Clears the incoming buffer for the device and queues the serialized request as its outgoing
     * buffer. Nothing is sent when the server has no reader store.
     */
    private synchronized void notifyFirstCharacteristic(BluetoothDevice bluetoothDevice) {
        Log.i(TAG, "StepGattServer  notifyFirstCharacteristic  Start... ");

        if (mGattIOTServer.getWriterStore() != null) {
            mGattIOTServer.getWriterStore().removeBuffer(bluetoothDevice.getAddress());
        }

        if (mGattIOTServer.getReaderStore() != null) {
            // Send next characteristic
            IOTMessageWriter<GattIOTRequest> messageWriter = createRequestWriter(mGattIOTRequest);

            if (messageWriter != null) {
                mGattIOTServer.getReaderStore().putBuffer(bluetoothDevice.getAddress(), GattCharacteristicReaderBuffer.wrap(messageWriter.getBuffer().getBytes()));
                notifyNextCharacteristic(bluetoothDevice);
            }
        }
    }

    /**
     * Sends one chunk from the device's outgoing buffer as a notification on the response
     * characteristic. The chunk size is decided by the reader store. Any exception shuts the
     * server down and reports DataValidationProblems.
     */
    private synchronized void notifyNextCharacteristic(BluetoothDevice bluetoothDevice) {
        byte[] bytes = null;

        try {
            if (mGattIOTServer.getReaderStore() != null) {
                bytes = mGattIOTServer.getReaderStore().getNextBytes(bluetoothDevice.getAddress());
            }

            if (bytes == null) return;

            if (bluetoothDevice != null && mGattIOTServer.getBluetoothGattServer() != null) {
                BluetoothGattCharacteristic directory = mGattIOTServer.getBluetoothGattServer()
                        .getService(AacrGattProfile.SERVICE_AACR_SERVER_UUID)
                        .getCharacteristic(AacrGattProfile.CHARACTERISTIC_RESPONCE_DATA_UUID);
                directory.setValue(bytes);
                // Passing false sends a notification rather than an indication. The server then
                // raises onNotificationSent, which calls this method again.
                mGattIOTServer.getBluetoothGattServer().notifyCharacteristicChanged(bluetoothDevice, directory, false);
            }
        } catch (Exception e) {
            shutdown();

            if (mCallback != null) {
                mCallback.onFailed(CommunicationError.DataValidationProblems);
            }
        }
    }

    /**
     * Stops any pending check first, so only one timer chain runs. Every 5000 ms it reschedules
     * itself while Bluetooth is on. Once Bluetooth is off, it shuts down, reports
     * Bluetooth_OffFailure and stops rescheduling.
     */
    private synchronized void startBluetoothOffCheck() {
        stopBluetoothOffCheck();

        mBluetoothOffCheckTimer = UTimer.once(1000 * 5).startAutoClose(new UTimer.WTimerOnce.Callback() {
            @Override
            public void onEnd() {
                if (!UDeviceOn.with(mContext).isBluetoothOn()) {
                    shutdown();

                    if (mCallback != null) {
                        mCallback.onFailed(CommunicationError.Bluetooth_OffFailure);
                    }
                    return;
                }
                startBluetoothOffCheck();
            }
        });
    }

    private synchronized void stopBluetoothOffCheck() {
        if (mBluetoothOffCheckTimer != null) {
            mBluetoothOffCheckTimer.stop();
            mBluetoothOffCheckTimer = null;
        }
    }

    /**
     * Stops the polling before closing the server, so a later tick cannot report
     * Bluetooth_OffFailure for a server that is already stopped.
     */
    public synchronized void shutdown() {
        stopBluetoothOffCheck();
        mGattIOTServer.shutdown();
    }
}
