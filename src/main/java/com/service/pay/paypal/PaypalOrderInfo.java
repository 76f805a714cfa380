/*
 * Models the server's reply to creating a PayPal order: a status code, a message and, under data,
 * the id of the PayPal order the server created.
 */
package com.service.pay.paypal;

import java.io.Serializable;

/**
 * 服务端为订单建好的 PayPal 订单（api/pay/paypal/create）。
 */
public class PaypalOrderInfo implements Serializable {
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
        private String paypal_order_id;

        public String getPaypal_order_id() {
            return paypal_order_id;
        }
    }
}
