/*
 * Holds the answer to an upgrade order, with the same order data as Order but an int code and
 * getters spelled getAmount_usd. The outer class has no fields and is not Serializable. Resp is a
 * static nested class, so serializing it needs no UpgradeOrder instance.
 */
package com.service.pay.json.order;

import java.io.Serializable;
import java.util.List;

/**
 * 升级订单（api/pay/order/upgrade）；Resp 为 {code,msg,data} 应答。
 */
public class UpgradeOrder {

    public static class Resp implements Serializable {
        /**
         * Compared as an int, unlike Order's String code.
         */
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

        public static class DataBean implements Serializable {
            /**
             * Numeric record id, kept apart from the order_id string.
             */
            private int id;
            private String order_id;
            private String subject;
            private double amount;
            private String currency;
            private double amount_usd;
            private double amount_cny;
            /**
             * Per-package USD amounts; the list stays null unless filled, so check it before
             * summing or iterating.
             */
            private List<DetailsBean> details;

            public int getId() {
                return id;
            }

            public String getOrder_id() {
                return order_id;
            }

            public String getSubject() {
                return subject;
            }

            public double getAmount() {
                return amount;
            }

            public String getCurrency() {
                return currency;
            }

            public double getAmount_usd() {
                return amount_usd;
            }

            public double getAmount_cny() {
                return amount_cny;
            }

            public List<DetailsBean> getDetails() {
                return details;
            }

            public static class DetailsBean implements Serializable {
                private double amount_usd;

                public double getAmount_usd() {
                    return amount_usd;
                }
            }
        }
    }
}
