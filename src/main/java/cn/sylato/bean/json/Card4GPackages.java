/*
 * Reply shape for 4G data packages. Resp wraps code, msg and a DataBean, and inside it
 * PackagesBean describes one package by name, price, original price, currency and note.
 */
package cn.sylato.bean.json;

import java.util.List;

/**
 * 4G 流量套餐列表。
 */
public class Card4GPackages {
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
            public static class PackagesBean {
                private String name;
                /**
                 * Prices are Strings, so they keep the server's formatting and need parsing before
                 * any arithmetic. currency is a separate field.
                 */
                private String price;
                private String original_price;
                private String currency;
                private String note;

                public String getName() {
                    return name;
                }

                public String getPrice() {
                    return price;
                }

                public String getOriginal_price() {
                    return original_price;
                }

                public String getCurrency() {
                    return currency;
                }

                public String getNote() {
                    return note;
                }
            }
        }
    }
}
