/*
 * A plain holder with no logic: the event code and string map are set and read back as they are,
 * and data stays null until setData is called.
 */
package cn.sylato.activity.feedback;

import java.util.HashMap;

/**
 * 客服界面之间经 RxBus 传的事件：event 为 ConstantsEvent 里的值，data 带群组 id 等。
 */
public class IMEventBus {
    private int event;
    private HashMap<String, String> data;

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public HashMap<String, String> getData() {
        return data;
    }

    public void setData(HashMap<String, String> data) {
        this.data = data;
    }
}
