/*
 * Singleton relay for BLE pairing results: onScanResult and onScanStatus are forwarded to the
 * listener last set with setCallback, and are dropped while none is set.
 */
package cn.sylato.interfaceManager;

/**
 *
 * 配对结果接口管理
 * 
 */
public class BleResultCallbackInterface_Manager implements BleResultCallbackInterface {

	private static BleResultCallbackInterface_Manager manager;
	private BleResultCallbackInterface mCallback = null;
	public static boolean isLog = true;

	/**
	 * The method itself is synchronized, so only one instance is created; the inner block runs
	 * only on the first call.
	 */
	public synchronized static BleResultCallbackInterface_Manager getInstance() {
		if (manager == null) {
			synchronized (BleResultCallbackInterface_Manager.class) {
				manager = new BleResultCallbackInterface_Manager();
			}
		}
		return manager;
	}

	@Override
	public void onScanResult(int result, byte[] value) {
		BleResultCallbackInterface callback = getCallback();
		if (callback != null) {
			callback.onScanResult(result, value);
		}
	}

	@Override
	public void onScanStatus(String sn, int status) {
		BleResultCallbackInterface callback = getCallback();
		if (callback != null) {
			callback.onScanStatus(sn, status);
		}
	}

	/**
	 * Returns mCallback in both branches; null means no listener is registered.
	 */
	public BleResultCallbackInterface getCallback() {
		if (mCallback!=null) {
			return mCallback;
		}else {
			return null;
		}
	}
	/**
	 * Replaces any earlier listener; passing null stops delivery.
	 */
	public void setCallback(BleResultCallbackInterface mCallback) {
		this.mCallback = mCallback;
	}

}
