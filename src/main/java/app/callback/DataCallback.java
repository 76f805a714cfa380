/*
 * Receives device status codes and raw byte payloads, each keyed by a string device id.
 */
package app.callback;

public interface DataCallback {

    void onDeviceStatus(String uuid, int status);

    void onDeviceData(String uuid, byte[] data);
}
