/*
 * Carries the fields sent to change a device's settings and maps the reply through the static
 * Result, whose Data holds no fields. Any String field left unset stays null, and enable_dst stays
 * 0 until set.
 */
package cn.sylato.bean.json;

import com.google.gson.annotations.SerializedName;

/**
 * 修改设备信息请求体；Result 为 {code,msg,data:{import}}。
 */
public class DeviceEditBean {
    private String token;
    private String device_uid;
    private String name;
    private String login_pwd;
    private String location;
    private String family;
    private String icc_id;
    /**
     * time_diff is a String here, unlike the long used when adding a device, so a numeric offset
     * must be turned into text before it is set.
     */
    private String time_diff;
    private int enable_dst;

    public void setToken(String token) {
        this.token = token;
    }

    public void setDevice_uid(String device_uid) {
        this.device_uid = device_uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogin_pwd(String login_pwd) {
        this.login_pwd = login_pwd;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public void setIcc_id(String icc_id) {
        this.icc_id = icc_id;
    }

    public void setTime_diff(String time_diff) {
        this.time_diff = time_diff;
    }

    public void setEnable_dst(int enable_dst) {
        this.enable_dst = enable_dst;
    }

    public static class Result {
        private int code;
        private String msg;
        private Data data;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public Data getData() {
            return data;
        }

        /**
         * Declares no fields, so a caller can only tell whether data was present, not read
         * anything inside it.
         */
        public static class Data {
        }
    }
}
