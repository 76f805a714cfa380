// Stands in for HiSilicon's HiLink pairing library com.hisilicon.hisilinkapi.HisiLibApi (not
// served). It keeps the network a HiLink camera is to join; SmartConfigHelper sends it.
package com.hisilicon.hisilinkapi;

public class HisiLibApi {
    static int security;
    static int port;
    static int ipAddress;
    static String ssid;
    static String password;
    static String deviceName;

    /** Returns 0; the values are read by the sender started afterwards. */
    public static synchronized int setNetworkInfo(int security, int port, int online, int ipAddress,
                                                  String ssid, String password, String deviceName) {
        HisiLibApi.security = security;
        HisiLibApi.port = port;
        HisiLibApi.ipAddress = ipAddress;
        HisiLibApi.ssid = ssid;
        HisiLibApi.password = password;
        HisiLibApi.deviceName = deviceName;
        return 0;
    }

    /** The network set last, as "ssid" and "password", or null before any. */
    public static synchronized String[] getNetworkInfo() {
        return ssid == null ? null : new String[]{ssid, password};
    }
}
