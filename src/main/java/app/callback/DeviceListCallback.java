/*
 * Single callback carrying a device uid and an int type code.
 */
package app.callback;

public interface DeviceListCallback {

    void  DeviceListCallbackInterface(String uid,int nType);
}
