/*
 * Reply shape for app configuration, read through getters only. The firmware check block sits two
 * levels below Resp, and each level stays null unless the reply filled it.
 */
package cn.sylato.bean.json;

import java.util.List;

/**
 * App 配置应答 {code,msg,data:{firmware_ver_check:{version_range,query_period_sec}}}。
 */
public class AppConfigJsonBean {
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
            private FirmwareVerCheck firmware_ver_check;

            public FirmwareVerCheck getFirmware_ver_check() {
                return firmware_ver_check;
            }
        }

        public static class FirmwareVerCheck {
            /**
             * Each inner list is one range given as strings. How many items each holds and how
             * they compare is left to the code reading this field.
             */
            private List<List<String>> version_range;
            private int query_period_sec;

            public List<List<String>> getVersion_range() {
                return version_range;
            }

            public int getQuery_period_sec() {
                return query_period_sec;
            }
        }
    }
}
