/*
 * Static helpers around WifiManager for the connect and disconnect workers: turning a DHCP integer
 * address into an InetAddress, finding a saved network by SSID, building the dongle's network
 * config, clearing saved networks and reading the top priority. None of them holds state; each
 * call reads the manager's configured network list afresh.
 */
package com.almevia.lib.context.job.item.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class WifiTools {
    /**
     * Takes the lowest byte as the first octet, the order DhcpInfo uses: 0x0101A8C0 gives bytes
     * 0xC0, 0xA8, 0x01, 0x01, which is 192.168.1.1. Four bytes always form a valid IPv4 address,
     * so the null return is not reached in practice.
     */
    public static InetAddress intToInetAddress(int hostAddress) {
        byte[] addressBytes = new byte[]{(byte) (0xff & hostAddress),
                (byte) (0xff & (hostAddress >> 8)),
                (byte) (0xff & (hostAddress >> 16)),
                (byte) (0xff & (hostAddress >> 24))};
        try {
            return InetAddress.getByAddress(addressBytes);
        } catch (UnknownHostException e) {
            // This only happens if the byte array has a bad length
            return null;
        }
    }

    /**
     * Returns the first saved network whose SSID equals deviceName once double quotes are removed
     * from both, so a stored SSID of Net in quotes matches Net with or without quotes; an empty
     * name or no saved networks gives null.
     */
    public static WifiConfiguration getOurWifiConfig(WifiManager wifiManager, String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return null;
        }

        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks == null || configuredNetworks.size() == 0) {
            return null;
        }

        for (WifiConfiguration conf : configuredNetworks) {
            if (!TextUtils.isEmpty(conf.SSID)
                    && conf.SSID.replace("\"", "").equals(deviceName.replace("\"", ""))) {
                return conf;
            }
        }

        return null;
    }

    /**
     * Removes every saved network, ignoring each removeNetwork result, then saves; a null list
     * does nothing.
     */
    public static void removeAllNetworks(WifiManager wifiManager) {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks == null) {
            return;
        }

        for (WifiConfiguration c : configuredNetworks) {
            wifiManager.removeNetwork(c.networkId);
        }

        wifiManager.saveConfiguration();
    }

    /**
     * From API 21 the name is stored as given, and below it the name is wrapped in double quotes.
     * The config is WPA-PSK over RSN with CCMP and TKIP allowed, and the quoted pre-shared key
     * marks it as an ASCII passphrase.
     */
    public static WifiConfiguration newAACRWifiConfig(WifiManager wifiManager, String deviceName) {
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            wifiConfiguration.SSID = deviceName;
        else
            wifiConfiguration.SSID = "\"".concat(deviceName).concat("\"");
        wifiConfiguration.status = WifiConfiguration.Status.ENABLED;
        wifiConfiguration.hiddenSSID = false;
        wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfiguration.preSharedKey = "\"".concat("12345678").concat("\"");
        return wifiConfiguration;
    }

    /**
     * Returns the largest priority among saved networks; the search starts at 0, so a null list,
     * an empty list or all non-positive priorities give 0.
     */
    public static int getMaxPriority(WifiManager wifiManager) {
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations == null)
            return 0;

        int base = 0;
        for (WifiConfiguration wifi : wifiManager.getConfiguredNetworks()) {
            if (wifi.priority > base)
                base = wifi.priority;
        }

        return base;
    }
}
