/*
 * Request body that switches push notifications for one device; type and action are ints, so
 * leaving either unset sends 0.
 */
package cn.sylato.bean.json;

/**
 * 设备推送开关。
 */
public class NoticeBean {
    private String token;
    private String device_uid;
    private int type;
    private int action;

    public void setToken(String token) {
        this.token = token;
    }

    public void setDevice_uid(String device_uid) {
        this.device_uid = device_uid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
