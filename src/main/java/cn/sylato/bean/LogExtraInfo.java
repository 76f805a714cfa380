/*
 * Collects the details of a binding log through setters only. With no getters, the values are read
 * only by something that inspects the fields directly, such as a serializer.
 */
package cn.sylato.bean;

/**
 * Extra details sent with a binding log: how the camera was added and what it is.
 */
public class LogExtraInfo {
    private String bindType;
    private String app_version;
    /**
     * is4GDevice defaults to false and the int fields default to 0, so unset values go out as
     * those defaults.
     */
    private boolean is4GDevice;
    private int modelnum;
    private int deviceType;
    private int simStatus;
    private String user_loginID;

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setIs4GDevice(boolean is4GDevice) {
        this.is4GDevice = is4GDevice;
    }

    public void setModelnum(int modelnum) {
        this.modelnum = modelnum;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setSimStatus(int simStatus) {
        this.simStatus = simStatus;
    }

    public void setUser_loginID(String user_loginID) {
        this.user_loginID = user_loginID;
    }
}
