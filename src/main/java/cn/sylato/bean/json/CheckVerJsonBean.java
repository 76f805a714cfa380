/*
 * Request body for a firmware check, carrying token, pkid, host, Wi-Fi and 4G versions, device uid
 * and zone id. The static Result reads the reply, whose Data describes the offered update.
 */
package cn.sylato.bean.json;

/**
 * 设备固件版本检查；Result 为 {code,msg,data:{version,dsc,md5,filename,file_type,file_size,is_required}}。
 */
public class CheckVerJsonBean {
    private String token;
    private String pkid;
    private String host_version;
    private String wifi_version;
    private String version_4g;
    private String device_uid;
    /**
     * zone_id is an int that defaults to 0 when not set.
     */
    private int zone_id;

    public void setToken(String token) {
        this.token = token;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public void setHost_version(String host_version) {
        this.host_version = host_version;
    }

    public void setWifi_version(String wifi_version) {
        this.wifi_version = wifi_version;
    }

    public void setVersion_4g(String version_4g) {
        this.version_4g = version_4g;
    }

    public void setDevice_uid(String device_uid) {
        this.device_uid = device_uid;
    }

    public void setZone_id(int zone_id) {
        this.zone_id = zone_id;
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

        public static class Data {
            private String version;
            private String dsc;
            private String md5;
            private String filename;
            private int file_type;
            /**
             * file_size is an int, so it cannot hold a size above 2147483647.
             */
            private int file_size;
            /**
             * is_required defaults to false, so a reply without it reads as not required.
             */
            private boolean is_required;

            public String getVersion() {
                return version;
            }

            public String getDsc() {
                return dsc;
            }

            /**
             * md5 is returned as the string sent. Nothing here computes or compares digests.
             */
            public String getMd5() {
                return md5;
            }

            /**
             * The getters for filename, file_type and file_size start with a lower-case letter
             * after "get", and callers must use these exact names.
             */
            public String getfilename() {
                return filename;
            }

            public int getfile_type() {
                return file_type;
            }

            public int getfile_size() {
                return file_size;
            }

            public boolean isIs_required() {
                return is_required;
            }
        }
    }
}
