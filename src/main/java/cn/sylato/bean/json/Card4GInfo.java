/*
 * Request for the remaining data on a 4G card, keyed by icc_id, with a static Resp for the reply.
 */
package cn.sylato.bean.json;

/**
 * 4G 卡流量查询。
 */
public class Card4GInfo {
    private String token;
    private String icc_id;

    public void setToken(String token) {
        this.token = token;
    }

    public void setIcc_id(String icc_id) {
        this.icc_id = icc_id;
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
             * data_left is a double, so fractional amounts survive. expired_at is text and
             * expired_at_utc is a long, and each is returned exactly as sent.
             */
            private double data_left;
            private String expired_at;
            private long expired_at_utc;

            public double getData_left() {
                return data_left;
            }

            public String getExpired_at() {
                return expired_at;
            }

            public long getExpired_at_utc() {
                return expired_at_utc;
            }
        }
    }
}
