package cn.sylato.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's current Wi-Fi connection as the add-camera screens need it: its name, address,
 * band and security.
 */
public class WifiAdmin {
    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_PSK = 2;
    public static final int SECURITY_EAP = 3;

    private WifiManager mWifiManager;
    private WifiInfo mWifiInfo;
    private List<WifiConfiguration> mWifiConfiguration = new ArrayList<>();

    public WifiAdmin(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiInfo = mWifiManager.getConnectionInfo();
    }

    public WifiInfo getWifiInfo() {
        return mWifiInfo;
    }

    /**
     * The connected network's name as Android reports it: in double quotes when it is text,
     * "&lt;unknown ssid&gt;" when it cannot be read, "NULL" without a connection.
     */
    public String getSSID() {
        return (mWifiInfo == null || mWifiInfo.getSSID() == null) ? "NULL" : mWifiInfo.getSSID();
    }

    /**
     * The phone's IPv4 address on Wi-Fi, as WifiInfo gives it (0 when none).
     */
    public int getIPAddress() {
        return (mWifiInfo == null) ? 0 : mWifiInfo.getIpAddress();
    }

    /**
     * Reloads the saved networks.
     */
    public void getConfiguration() {
        mWifiConfiguration.clear();
        try {
            List<WifiConfiguration> list = mWifiManager.getConfiguredNetworks();
            if (list != null) {
                mWifiConfiguration.addAll(list);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the current connection is on the 5 GHz band.
     */
    public boolean isWifi5G(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        int frequency = info == null ? 0 : info.getFrequency();
        return frequency > 4900 && frequency < 5900;
    }

    /**
     * Security of the connected network, one of the SECURITY_ values, from its saved
     * configuration or else from the scan result of its BSSID.
     */
    public int getSecurity() {
        if (mWifiInfo == null) {
            return SECURITY_NONE;
        }
        for (WifiConfiguration config : mWifiConfiguration) {
            if (config.networkId == mWifiInfo.getNetworkId() && config.networkId != -1) {
                if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                    return SECURITY_PSK;
                }
                if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                        || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                    return SECURITY_EAP;
                }
                return (config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
            }
        }
        List<ScanResult> results = mWifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (result.BSSID != null && result.BSSID.equals(mWifiInfo.getBSSID())) {
                    String caps = result.capabilities == null ? "" : result.capabilities;
                    if (caps.contains("PSK")) {
                        return SECURITY_PSK;
                    }
                    if (caps.contains("EAP")) {
                        return SECURITY_EAP;
                    }
                    if (caps.contains("WEP")) {
                        return SECURITY_WEP;
                    }
                    return SECURITY_NONE;
                }
            }
        }
        return SECURITY_PSK;
    }
}
