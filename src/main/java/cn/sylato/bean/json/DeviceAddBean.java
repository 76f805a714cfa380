/*
 * Holds the request and reply shapes for adding a device. The outer class carries the full set of
 * device registration fields. The inner AddToken carries the fields for asking for an add token.
 * The static AddTokenRequst, with its Data, maps the reply. Request classes have only setters and
 * reply classes only getters, so a caller fills a request and reads results from the parsed reply.
 * Field names are the snake_case JSON keys, matching the reply shape given in the class comment.
 */
package cn.sylato.bean.json;

import java.util.List;

/**
 * 添加设备请求体；AddToken 为申请/查询添加令牌，AddTokenRequst 为其应答 {code,msg,data:{temp_token,request_id,zone_id,status,device_uid,...}}。
 */
public class DeviceAddBean {
    private String token;
    private String device_uid;
    private String name;
    private String location;
    private String login_id;
    private String login_pwd;
    /**
     * time_diff is a long here, while DeviceEditBean holds it as a String and the device list
     * returns it as an int, so the same offset takes three different Java types across these
     * beans.
     */
    private long time_diff;
    private int enable_dst;
    private int family_id;
    /**
     * latitude and longitude are doubles here but Strings in AddToken, so copying coordinates from
     * one to the other needs a number-to-text conversion.
     */
    private double latitude;
    private double longitude;
    /**
     * dev_func is a 64-bit long. Any further values go in dev_func_ex as a list of integers.
     */
    private long dev_func;
    private List<Integer> dev_func_ex;
    private int type;
    private int dev_type;
    private String model_num;
    private String version;
    private String ver_firmware;
    private String ver_mcu;
    private String ver_mwifi;
    private String ver_m4g;
    /**
     * notice is a boolean in this request, but the device list reports notice as an int.
     */
    private boolean notice;
    private String icc_id;
    private String iccid_1;
    private String iccid_2;

    public void setToken(String token) {
        this.token = token;
    }

    public void setDevice_uid(String device_uid) {
        this.device_uid = device_uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public void setLogin_pwd(String login_pwd) {
        this.login_pwd = login_pwd;
    }

    public void setTime_diff(long time_diff) {
        this.time_diff = time_diff;
    }

    public void setEnable_dst(int enable_dst) {
        this.enable_dst = enable_dst;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setDev_func(long dev_func) {
        this.dev_func = dev_func;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list also change what
     * this bean holds.
     */
    public void setDev_func_ex(List<Integer> dev_func_ex) {
        this.dev_func_ex = dev_func_ex;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDev_type(int dev_type) {
        this.dev_type = dev_type;
    }

    public void setModel_num(String model_num) {
        this.model_num = model_num;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVer_firmware(String ver_firmware) {
        this.ver_firmware = ver_firmware;
    }

    public void setVer_mcu(String ver_mcu) {
        this.ver_mcu = ver_mcu;
    }

    public void setVer_mwifi(String ver_mwifi) {
        this.ver_mwifi = ver_mwifi;
    }

    public void setVer_m4g(String ver_m4g) {
        this.ver_m4g = ver_m4g;
    }

    public void setNotice(boolean notice) {
        this.notice = notice;
    }

    public void setIcc_id(String icc_id) {
        this.icc_id = icc_id;
    }

    public void setIccid_1(String iccid_1) {
        this.iccid_1 = iccid_1;
    }

    public void setIccid_2(String iccid_2) {
        this.iccid_2 = iccid_2;
    }

    /**
     * This is an inner, non-static class, so it can only be created through an enclosing instance,
     * as in bean.new AddToken(). It keeps the coordinates as Strings and uses summer_time where
     * the outer class uses enable_dst.
     */
    public class AddToken {
        private String token;
        private int family_id;
        private String name;
        private String latitude;
        private String longitude;
        private long time_diff;
        private int summer_time;
        /**
         * Uses the same key as the request_id returned in AddTokenRequst.Data.
         */
        private String request_id;

        public void setToken(String token) {
            this.token = token;
        }

        public void setFamily_id(int family_id) {
            this.family_id = family_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setTime_diff(long time_diff) {
            this.time_diff = time_diff;
        }

        public void setSummer_time(int summer_time) {
            this.summer_time = summer_time;
        }

        public void setRequest_id(String request_id) {
            this.request_id = request_id;
        }
    }

    /**
     * This class is static, so it can be created without a DeviceAddBean instance. getCode and
     * getMsg give the status pair, and getData gives the payload, which stays null if the reply
     * has no data object.
     */
    public static class AddTokenRequst {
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
         * dev_func is an int here while the outer request's dev_func is a long. A value above
         * 2147483647 fits the request field but not this one. alexa_is_bound is a String, not a
         * boolean.
         */
        public static class Data {
            private String temp_token;
            private String request_id;
            private int zone_id;
            private int status;
            private String device_uid;
            private int dev_func;
            private String alexa_is_bound;
            private String alexa_service;

            public String getTemp_token() {
                return temp_token;
            }

            public String getRequest_id() {
                return request_id;
            }

            public int getZone_id() {
                return zone_id;
            }

            public int getStatus() {
                return status;
            }

            public String getDevice_uid() {
                return device_uid;
            }

            public int getDev_func() {
                return dev_func;
            }

            public String getAlexa_is_bound() {
                return alexa_is_bound;
            }

            public String getAlexa_service() {
                return alexa_service;
            }
        }
    }
}
