/*
 * Singleton relay for live-view touch gestures: volume, brightness and stop events are passed to
 * the one listener registered with setmCallback, and are dropped while it is null.
 */
package cn.sylato.interfaceManager;

public class LiveViewTouchMoveCallBackInterface_Manager implements LiveViewTouchMoveCallBackInterface {
	
	private static LiveViewTouchMoveCallBackInterface_Manager manager;
	private LiveViewTouchMoveCallBackInterface mCallback = null;

	
	/**
	 * Synchronized and lazy, so the single instance is built on the first call only.
	 */
	public synchronized static LiveViewTouchMoveCallBackInterface_Manager getInstance() {

		if (manager == null) {
			synchronized (LiveViewTouchMoveCallBackInterface_Manager.class) {
				manager = new LiveViewTouchMoveCallBackInterface_Manager();
			}
		}
		return manager;
	}


	public LiveViewTouchMoveCallBackInterface getCallback() {
		
		if (mCallback!=null) {
			return mCallback;
		}else {
			return null;
		}
	}

	/**
	 * Only one listener is kept; each call replaces the previous one, and null disconnects it.
	 */
	public void setmCallback(LiveViewTouchMoveCallBackInterface mCallback) {
		this.mCallback = mCallback;
	}

	@Override
	public void OnSetVolume(int iVolume) {
		// Reading the listener into a local once means the null check and the call use the same
		// reference even if setmCallback runs between them.
		LiveViewTouchMoveCallBackInterface callback = getCallback();
		if (callback!=null) {
			callback.OnSetVolume(iVolume);
		}
	}

	@Override
	public void OnSetBrightness(float fBrightness) {
		LiveViewTouchMoveCallBackInterface callback = getCallback();
		if (callback!=null) {
			callback.OnSetBrightness(fBrightness);
		}
	}

	@Override
	public void OnStop() {
		LiveViewTouchMoveCallBackInterface callback = getCallback();
		if (callback!=null) {
			callback.OnStop();
		}
	}


}
