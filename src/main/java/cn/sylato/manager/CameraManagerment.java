/*
 * Lazily creates a singleton whose first getInstance call initializes the UBICAPIs SDK and then
 * registers a new UBICAPIs object as its client callback.
 */
package cn.sylato.manager;

import com.sylato.p4p.UBICAPIs;

/**
 * 本地Sdk连接接口
 */
public class CameraManagerment
{

	private static CameraManagerment manager;

	private CameraManagerment()
	{
	}
	/**
	 * 初始化Sdk
	 */
	public static void InitV3() {
	    UBICAPIs.p4p_mgmt_init(16, (short)0, "NULL", 0, null);
	    UBICAPIs.p4p_client_set_callback(new UBICAPIs());
	}
	public static synchronized CameraManagerment getInstance()
	{
		if (manager == null)
		{
			synchronized (CameraManagerment.class)
			{
				manager = new CameraManagerment();
				// Init runs once, inside the same synchronized call that creates the instance.
				InitV3();
			}
		}
		return manager;
	}

}
