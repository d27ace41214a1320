/*
 * Joins the phone to a dongle's Wi-Fi network on a worker thread and later leaves it, putting the
 * phone's Wi-Fi back as it found it. connect records whether Wi-Fi had to be switched on and which
 * saved network was active, then starts ConnectRunnable. disconnect hands those two recorded
 * values to DisconnectRunnable. Both runnables report back only through a ConnectHandler message,
 * whose what code picks the callback, so results arrive on the thread that called connect or
 * disconnect. Without a prior connect, disconnect finds mWifiOff false and no earlier network, so
 * it restores nothing.
 */
package com.almevia.lib.context.job.item.wifi;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.almevia.lib.attribute.error.CommunicationError;
import com.almevia.lib.context.path.ULog;
import com.almevia.lib.context.path.log.BugLog;

public class WifiConnect {
    /**
     * Message what codes posted by the runnables and switched on in ConnectHandler; the four
     * values must stay distinct.
     */
    public static final int WIFI_CONNECTED = 1;
    public static final int WIFI_DISCONNECT = 2;
    public static final int WIFI_CONNECT_FAILED = 3;
    public static final int WIFI_DISCONNECT_FAILED = 4;
    /**
     * True only when connect had to switch Wi-Fi on, which tells the disconnect worker to switch
     * it off again.
     */
    private boolean mWifiOff = false;
    /**
     * Saved configuration of the network the phone was on when connect ran with Wi-Fi already
     * enabled; the disconnect worker rejoins it.
     */
    private WifiConfiguration mPreviousWifiConfig;
    private Context context;
    private WifiManager mWifiManager;
    private ConnectCallback mConnectCallback;
    private AacrWifiDongle mAacrWifiDongle;
    private Thread mConnectThread;
    private Thread mDisconnectThread;
    private DisconnectCallback mDisconnectCallback;

    public WifiConnect(Context context) {
        this.context = context;
        mWifiManager = (WifiManager) context.getSystemService(android.content.Context.WIFI_SERVICE);
    }

    /**
     * Waits by spinning on the wall clock instead of sleeping, so the thread stays busy for the
     * whole period and an interrupt does not end the wait early; a total of 0 or less returns at
     * once.
     */
    private static void stepSleep(long total) {
        long end = System.currentTimeMillis() + total;
        for (; ; ) {
            if (end <= System.currentTimeMillis())
                break;
        }
    }

    public void connect(AacrWifiDongle dongle, ConnectCallback callback) {
        ULog.withTransfer(context).forSend(new BugLog(System.currentTimeMillis(), "log", "WifiConnect.Start..."));

        mConnectCallback = callback;

        mAacrWifiDongle = dongle;

        // Reset on every call so only this connect's own switch-on is remembered.
        mWifiOff = false;
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
            mWifiOff = true;
        }

        // The current network is looked up only when Wi-Fi was already on; right after
        // setWifiEnabled(true) there is no earlier connection to remember.
        if(!mWifiOff) {
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID())) {
                WifiConfiguration conf = WifiTools.getOurWifiConfig(mWifiManager, wifiInfo.getSSID());
                if (conf != null) {
                    mPreviousWifiConfig = conf;
                }
            }
        }

        // Invalid naming fails at once on the calling thread with DataValidationProblems and
        // starts no worker; the runnable repeats this check.
        if(!mAacrWifiDongle.getDongleNameing().isNameingValided()) {
            if (mConnectCallback != null) {
                mConnectCallback.onFailed(CommunicationError.DataValidationProblems);
            }
            return;
        }

        // ConnectHandler uses Handler's no-argument constructor, which binds it to the calling
        // thread's Looper, so connect must run on a Looper thread and the callbacks later run
        // there.
        mConnectThread = new Thread(new ConnectRunnable(context, mWifiManager, mAacrWifiDongle, new ConnectHandler()));
        mConnectThread.start();
    }

    public void disconnect(DisconnectCallback callback) {
        ULog.withTransfer(context).forSend(new BugLog(System.currentTimeMillis(), "log", "WifiDisconnect.Start..."));

        mDisconnectCallback = callback;
        // mWifiOff and mPreviousWifiConfig are handed over as they stand now, so a later connect
        // reassigning those fields does not change what this worker restores.
        mDisconnectThread = new Thread(new DisconnectRunnable(context, mWifiManager, mWifiOff, mPreviousWifiConfig, new ConnectHandler()));
        mDisconnectThread.start();
    }

    /**
     * Interrupts whichever worker thread is still alive; threads never started or already finished
     * are left alone.
     */
    public void shutdown() {
        if (mConnectThread != null && mConnectThread.isAlive()) {
            mConnectThread.interrupt();
        }

        if (mDisconnectThread != null && mDisconnectThread.isAlive()) {
            mDisconnectThread.interrupt();
        }
    }

    private final class ConnectHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each what code maps to one callback; a null callback drops the result, and any other
            // code falls through without effect.
            switch (msg.what) {
                case WIFI_CONNECTED:
                    // obj is cast according to the code, so a runnable must pair WIFI_CONNECTED
                    // with an AacrWifiDongleConnect and each failure code with a
                    // CommunicationError.
                    AacrWifiDongleConnect connect = (AacrWifiDongleConnect) msg.obj;
                    if(mConnectCallback != null) {
                        mConnectCallback.onConnected(connect);
                    }
                    break;
                case WIFI_CONNECT_FAILED:
                    CommunicationError connectError = (CommunicationError) msg.obj;
                    if(mConnectCallback != null) {
                        mConnectCallback.onFailed(connectError);
                    }
                    break;

                case WIFI_DISCONNECT:
                    if(mDisconnectCallback != null) {
                        mDisconnectCallback.onDisconnect();
                    }
                    break;
                case WIFI_DISCONNECT_FAILED:
                    CommunicationError disConnectError = (CommunicationError) msg.obj;
                    if(mDisconnectCallback != null) {
                        mDisconnectCallback.onFailed(disConnectError);
                    }
                    break;
            }
        }
    }

    public interface ConnectCallback {
        void onConnected(AacrWifiDongleConnect connect);

        void onFailed(CommunicationError error);
    }

    public interface DisconnectCallback {
        void onDisconnect();

        void onFailed(CommunicationError error);
    }

    /**
     * Runs one connection attempt: find or create the dongle's saved network, enable it, then poll
     * until DHCP gives an address on that network, posting one result message on each path through
     * run.
     */
    private final class ConnectRunnable implements Runnable {
        private Context context;
        private WifiManager wifiManager;
        private AacrWifiDongle aacrWifiDongle;
        private ConnectHandler handler;

        ConnectRunnable(Context context, WifiManager wifiManager, AacrWifiDongle aacrWifiDongle, ConnectHandler handler) {
            this.context = context;
            this.wifiManager = wifiManager;
            this.aacrWifiDongle = aacrWifiDongle;
            this.handler = handler;
        }

        /**
         * Message.obtain takes a pooled message; leaving obj unset when it is null keeps it null
         * for the handler.
         */
        private void sendHandleMessage(int what, Object obj) {
            Message msg = Message.obtain();
            msg.what = what;
            if(obj != null){
                msg.obj = obj;
            }
            handler.sendMessage(msg);
        }

        @Override
        public void run() {
            ULog.withTransfer(context).forSend(new BugLog(System.currentTimeMillis(), "log", "WifiConnect Running..."));

            if(!aacrWifiDongle.getDongleNameing().isNameingValided()) {
                sendHandleMessage(WIFI_CONNECT_FAILED, CommunicationError.DataValidationProblems);
                return;
            }

            ULog.withTransfer(context).forSend(new BugLog(System.currentTimeMillis(), "log", "WifiConnect Running...#01"));

            // 未连接前检测
            long timeOut = System.currentTimeMillis() + 2000;
            WifiConfiguration aacr = null;
            // Polls the saved networks for up to 2000 ms, with no pause between tries, stopping at
            // the first entry whose SSID matches the device name.
            do {
                aacr = WifiTools.getOurWifiConfig(wifiManager, aacrWifiDongle.getDeviceName());
                if (aacr != null) {
                    break;
                }
            } while (timeOut > System.currentTimeMillis());

            ULog.withTransfer(context).forSend(new BugLog(System.currentTimeMillis(), "log", "WifiConnect Running...#02"));

            // No saved entry matched, so a fresh WPA-PSK config is added; addNetwork returns -1 on
            // failure, which the next check catches.
            if (aacr == null) {
                ULog.withTransfer(context).forSend(new BugLog(System.currentTimeMillis(), "log", "WifiConnect Running...#02 newAACRWifiConfig : "+ aacrWifiDongle.getDeviceName()));
                aacr = WifiTools.newAACRWifiConfig(wifiManager, aacrWifiDongle.getDeviceName());
                aacr.networkId = wifiManager.addNetwork(aacr);
            }

            ULog.withTransfer(context).forSend(new BugLog(System.currentTimeMillis(), "log", "WifiConnect Running...#03"));

            if (aacr.networkId < 0) {
                // 网络创建失败
                sendHandleMessage(WIFI_CONNECT_FAILED, CommunicationError.NetworkConfigurationError);
                return;
            }

            // Passing true to enableNetwork disables the other saved networks so the phone moves
            // to this one; saveConfiguration keeps the entry.
            wifiManager.enableNetwork(aacr.networkId, true);
            wifiManager.saveConfiguration();

            // Below API 21 an explicit reconnect is issued so the phone starts joining.
            if (Build.VERSION.SDK_INT < 21) {
                wifiManager.reconnect();
            }

            ULog.withTransfer(context).forSend(new BugLog(System.currentTimeMillis(), "log", "WifiConnect Running...#04"));

            boolean connected = false;
            String local_ip = "";
            String server_ip = "";
            // Waits up to 10000 ms for the join to finish, again without pausing between polls.
            timeOut = System.currentTimeMillis() + 10000;
            do {
                WifiInfo info = wifiManager.getConnectionInfo();
                DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                if (dhcpInfo != null && info != null) {
                    // The addresses are refreshed on each pass, so on success they come from the
                    // pass that met the check.
                    local_ip = WifiTools.intToInetAddress(dhcpInfo.ipAddress).getHostAddress();
                    server_ip = WifiTools.intToInetAddress(dhcpInfo.serverAddress).getHostAddress();

                    // Counts as connected only when the phone's address and the DHCP server
                    // address are both non-zero and the active network is the one enabled above,
                    // so a lease still held from another network does not pass.
                    if (dhcpInfo.ipAddress != 0 && dhcpInfo.serverAddress != 0 && info.getNetworkId() == aacr.networkId) {
                        connected = true;
                        break;
                    }
                }
            } while (timeOut > System.currentTimeMillis());

            if (connected) {
                // Holds for 1000 ms after the address appears before reporting success.
                stepSleep(1000);

                ULog.withTransfer(context).forSend(new BugLog(System.currentTimeMillis(), "log", "WifiConnect Running... \n local_ip : " + local_ip));

                sendHandleMessage(WIFI_CONNECTED, new AacrWifiDongleConnect(aacrWifiDongle, local_ip, server_ip));
            } else {
                // IP 获取失败
                sendHandleMessage(WIFI_CONNECT_FAILED, CommunicationError.Wifi_NoIpAddress);
            }

            ULog.withTransfer(context).forSend(new BugLog(System.currentTimeMillis(), "log", "WifiConnect Running... End. "));
        }
    }

    /**
     * Leaves the current network and restores the phone's earlier Wi-Fi state, posting
     * WIFI_DISCONNECT_FAILED when removing the network fails and WIFI_DISCONNECT otherwise.
     */
    private final class DisconnectRunnable implements Runnable {
        private Context context;
        private WifiManager wifiManager;
        private boolean wifiOff;
        private WifiConfiguration previousWifiConfig;
        private ConnectHandler handler;

        DisconnectRunnable(Context context, WifiManager wifiManager, boolean wifiOff, WifiConfiguration previousWifiConfig, ConnectHandler handler) {
            this.context = context;
            this.wifiManager = wifiManager;
            this.wifiOff = wifiOff;
            this.previousWifiConfig = previousWifiConfig;
            this.handler = handler;
        }

        private void sendHandleMessage(int what, Object obj) {
            Message msg = Message.obtain();
            msg.what = what;
            if(obj != null){
                msg.obj = obj;
            }
            handler.sendMessage(msg);
        }

        @Override
        public void run() {
            ULog.withTransfer(context).forSend(new BugLog(System.currentTimeMillis(), "log", "WifiDisconnect Running...#01"));
            // Connection info is read before disconnecting so the SSID and network id of the
            // network being left are still available.
            WifiInfo info = wifiManager.getConnectionInfo();

            wifiManager.disconnect();

            stepSleep(300);

            if (info != null) {
                String currentSSId = info.getSSID();
                // Quotes are stripped so the prefix test works whether or not the SSID is quoted;
                // a null SSID becomes empty and skips removal.
                currentSSId = currentSSId != null ? currentSSId.replace("\"", "") : "";

                // Only a network whose SSID starts with WAACR is removed; any other network stays
                // saved.
                if(currentSSId.startsWith("WAACR")) {
                    int WifiNetworkID = info.getNetworkId();
                    // A failed removal stops here, so Wi-Fi is neither switched off nor pointed
                    // back at the earlier network.
                    if (!wifiManager.removeNetwork(WifiNetworkID)) {
                        sendHandleMessage(WIFI_DISCONNECT_FAILED, CommunicationError.Wifi_DisconnectError);
                        return;
                    }

                    stepSleep(300);

                }
            }

            ULog.withTransfer(context).forSend(new BugLog(System.currentTimeMillis(), "log", "WifiDisconnect Running...#02"));
            // Wi-Fi was off before connect, so it is switched off again; if the first call returns
            // false, one more try follows after 1000 ms and its result is not checked.
            if (wifiOff == true) {
                if (!wifiManager.setWifiEnabled(false)) {
                    stepSleep(1000);
                    wifiManager.setWifiEnabled(false);
                }

                ULog.withTransfer(context).forSend(new BugLog(System.currentTimeMillis(), "log", "WifiDisconnect Running...#03"));
            } else {
                // With Wi-Fi left on, the earlier network is rejoined only if connect recorded
                // one.
                if (previousWifiConfig != null) {
                    redirectConnect();
                } else {
                    ULog.withTransfer(context).forSend(new BugLog(System.currentTimeMillis(), "log", "WifiDisconnect Running...#07"));
                }
            }

            ULog.withTransfer(context).forSend(new BugLog(System.currentTimeMillis(), "log", "WifiDisconnect Running...End"));

            // Reached on every path except the failed removal, including when restoring the
            // earlier network did not succeed.
            sendHandleMessage(WIFI_DISCONNECT, null);
        }

        /**
         * Finds the earlier network again by SSID and re-registers it, then enables it and waits
         * up to 10000 ms for an address; the outcome does not change the message that run posts.
         */
        private void redirectConnect() {
            WifiConfiguration conf = WifiTools.getOurWifiConfig(wifiManager, previousWifiConfig.SSID);
            if (conf == null) {
                conf = new WifiConfiguration();
                conf.networkId = -1;
                conf.networkId = wifiManager.addNetwork(conf);
            } else {
                // updateNetwork returns the network id, or -1 on failure, which the check below
                // treats like a failed add.
                conf.networkId = wifiManager.updateNetwork(conf);
            }

            stepSleep(300);

            if (conf.networkId >= 0) {
                wifiManager.enableNetwork(conf.networkId, true);
                wifiManager.saveConfiguration();

                // Stops polling as soon as both addresses are non-zero; unlike the connect loop,
                // it does not compare network ids.
                long deadTime = System.currentTimeMillis() + 10000;
                do {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                    if (wifiInfo != null && dhcpInfo != null && dhcpInfo.ipAddress != 0 && dhcpInfo.serverAddress != 0) {
                        break;
                    }
                } while (deadTime > System.currentTimeMillis());
            } else {
                ULog.withTransfer(context).forSend(new BugLog(System.currentTimeMillis(), "log", "WifiDisconnect Running...#05"));
            }

            ULog.withTransfer(context).forSend(new BugLog(System.currentTimeMillis(), "log", "WifiDisconnect Running...#06"));
        }
    }
}
