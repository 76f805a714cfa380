package app.device;

import cn.sylato.bean.DeviceInfo;

/**
 * A device thread: works on one connection and its device. setConnection and setDeviceInfo must
 * be called before start.
 */
public class BaseThread extends Thread {
    protected ConnectionState session;
    protected DeviceInfo deviceInfo;

    public void setConnection(ConnectionState session) {
        this.session = session;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
