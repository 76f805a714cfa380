/*
 * Groups two request bodies, Alexa and AlexaUst, each carrying a token and a device uid. Each has
 * a nested Resp that holds code, msg and a data object parsed from the reply.
 */
package cn.sylato.bean.json;

/**
 * Alexa 服务：Alexa 查询授权信息 {alexa_id,timestamp_end}，AlexaUst 更新并取回 alexa_status。
 */
public class AlexaJsonBean {
    /**
     * Alexa is an inner class, so creating one needs an AlexaJsonBean instance: outer.new Alexa().
     */
    public class Alexa {
        private String token;
        private String device_uid;

        public void setToken(String token) {
            this.token = token;
        }

        public void setDevice_uid(String device_uid) {
            this.device_uid = device_uid;
        }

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

            /**
             * data stays null unless the reply filled it, so check code and data before reading
             * the authorization fields.
             */
            public DataBean getData() {
                return data;
            }

            public static class DataBean {
                private String alexa_id;
                /**
                 * timestamp_end is a String, so callers parse it themselves before using it as a
                 * time.
                 */
                private String timestamp_end;

                public String getAlexa_id() {
                    return alexa_id;
                }

                public String getTimestamp_end() {
                    return timestamp_end;
                }
            }
        }
    }

    /**
     * Also an inner class, created through an AlexaJsonBean instance just like Alexa.
     */
    public class AlexaUst {
        private String token;
        private String device_uid;

        public void setToken(String token) {
            this.token = token;
        }

        public void setDevice_uid(String device_uid) {
            this.device_uid = device_uid;
        }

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
                /**
                 * alexa_status is an int, and no meanings for its values are defined here.
                 */
                private int alexa_status;

                public int getAlexa_status() {
                    return alexa_status;
                }
            }
        }
    }
}
