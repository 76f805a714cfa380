package cn.sylato.bean;

/**
 * A Wi-Fi network the camera sees; valid is 2 for a network it cannot join.
 */
public class WifiInfo {
    public String ssid;
    public int rssi;
    public int valid;
}
