/*
 * Reply wrapper of the form {code,msg,data:{apn_info}}. apn_info arrives as a String, so reading
 * the APN fields inside it takes a second parse.
 */
package cn.sylato.bean.json;

/**
 * 设备 APN 信息应答；apn_info 本身是一段 JSON 文本。
 */
public class ApnInfoJsonBean {
    public static class Resp {
        private int code;
        private String msg;
        private DataBean data;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String apn_info;

            public String getApn_info() {
                return apn_info;
            }
        }
    }
}
