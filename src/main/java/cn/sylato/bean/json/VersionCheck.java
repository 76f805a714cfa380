/*
 * Request describing the running app and operating system, with a reply carrying new_version and
 * release_info strings.
 */
package cn.sylato.bean.json;

/**
 * App 新版本检查；Resp 为 {code,msg,data:{new_version,release_info}}。
 */
public class VersionCheck {
    private String app;
    /**
     * Version strings are sent as given; nothing here parses or compares them.
     */
    private String app_version;
    private String app_lang;
    private String os;
    private String os_version;

    public void setApp(String app) {
        this.app = app;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setApp_lang(String app_lang) {
        this.app_lang = app_lang;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public static class Resp {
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
            /**
             * Both fields are Strings and stay null when the reply leaves them out, so check them
             * before showing release notes.
             */
            private String new_version;
            private String release_info;

            public String getNew_version() {
                return new_version;
            }

            public String getRelease_info() {
                return release_info;
            }
        }
    }
}
