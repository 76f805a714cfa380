/*
 * Receives an IOCtrl result: operation type, channel, control type and a data buffer with its
 * length.
 */
package app.callback;

/**
 * IOCtrl回调
 */

public interface IoCtrlCallback {
    void IOCtrlResultCallback(int nOpRetType, int nAVChannelNo, int nIOCtrlType, byte[] btIOCtrlData, int nIOCtrlDataLen);
}
