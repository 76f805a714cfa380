/*
 * Holds the answer to placing an order: the new order's id, its subject, its amount in its own
 * currency plus USD and CNY figures, and per-package details. Fields are private with getters
 * only, so they keep Java defaults (null, 0, 0.0) unless filled from outside.
 */
package com.service.pay.json.order;

import java.io.Serializable;
import java.util.List;

/**
 * 下单应答（api/pay/order/add）：code 为字符串，0 表示已下单。
 */
public class Order implements Serializable {
    /**
     * This code is a String, so success is tested as "0".equals(getCode()), unlike the int code of
     * OrderList and UpgradeOrder.Resp.
     */
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        private String order_id;
        private String subject;
        private double amount;
        private String currency;
        private double amount_usd;
        private double amount_cny;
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

        public double getamount_usd() {
            return amount_usd;
        }

        public double getamount_cny() {
            return amount_cny;
        }

        public List<DetailsBean> getDetails() {
            return details;
        }

        /**
         * 订单里的一个套餐。
         */
        public static class DetailsBean implements Serializable {
            /**
             * Each package carries only its USD amount, with no currency or CNY figure beside it.
             */
            private double amount_usd;

            public double getamount_usd() {
                return amount_usd;
            }
        }
    }
}
