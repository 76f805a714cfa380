/*
 * Reports a device's login with id, address bytes and name, and its int state.
 */
package app.callback;

public interface DeviceLoginCallback {

    void DeviceLoginCallbackToUiInterface(String DeviceId, byte[] DeviceAddress, String DeviceName);

    void DeviceStateCallbackToUiInterface(String DeviceId, int DeviceState);

}
