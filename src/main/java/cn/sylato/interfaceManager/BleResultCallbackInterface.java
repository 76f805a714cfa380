/*
 * Implemented by whoever consumes BLE scan frames and per-serial status updates.
 */
package cn.sylato.interfaceManager;

/**
 * 蓝牙配网结果回调：扫描到的设备广播帧（按帧类型）和设备状态。
 */
public interface BleResultCallbackInterface {

	void onScanResult(int result, byte[] value);

	void onScanStatus(String sn, int status);
}
