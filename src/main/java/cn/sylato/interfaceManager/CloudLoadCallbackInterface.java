/*
 * CloudLoadCallbackInterface_Manager relays each finished page number to one implementer of this.
 */
package cn.sylato.interfaceManager;

/**
 * 云录像列表加载结果回调：加载完成的页码。
 */
public interface CloudLoadCallbackInterface {

	void OnResult(int page);
}
