/*
 * Integer codes carried as RxBus event values; BaseAbViewModel compares received Integer events
 * with NETWORK_NOT_EVENT.
 */
package cn.sylato.mv.data.busevent;

/**
 * 描述：总线
 *
 */
public class ConstantsEvent {
    public static int NETWORK_NOT_EVENT = 1001;

	public static int LIVEVIEW_REFRESH_EVENT= 4001;
	public static int LIVECLOUDLIST_REFRESH_EVENT= 4002;
	public static int FEEDBACK_REFRESH_EVENT= 5001;
	public static int FEEDBACK_UNREAD_COUNT_EVENT= 5002;
	public static int FEEDBACK_CHANGE_STATE_EVENT= 5003;
	public static int DEVICELIST_REFRESH_EVENT= 5004;
}
