package cn.sylato.interfaceManager;

/**
 *
 * 云录像列表加载结果接口管理
 *
 */
public class CloudLoadCallbackInterface_Manager implements CloudLoadCallbackInterface {

	private static CloudLoadCallbackInterface_Manager manager;
	private CloudLoadCallbackInterface mCallback = null;

	public synchronized static CloudLoadCallbackInterface_Manager getInstance() {
		if (manager == null) {
			manager = new CloudLoadCallbackInterface_Manager();
		}
		return manager;
	}

	@Override
	public void OnResult(int page) {
		// Dropped while no callback is set.
		CloudLoadCallbackInterface callback = mCallback;
		if (callback != null) {
			callback.OnResult(page);
		}
	}

	/**
	 * Replaces any earlier callback; null stops the forwarding.
	 */
	public void setCallback(CloudLoadCallbackInterface mCallback) {
		this.mCallback = mCallback;
	}

}
