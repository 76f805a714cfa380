/*
 * Implemented by the live screen to apply swipe gestures; OnStop marks the gesture's end.
 */
package cn.sylato.interfaceManager;

/**
 * 直播画面上的滑动手势：调音量、调亮度、手势结束。
 */
public interface LiveViewTouchMoveCallBackInterface {

	void OnSetVolume(int iVolume);

	void OnSetBrightness(float fBrightness);

	void OnStop();
}
