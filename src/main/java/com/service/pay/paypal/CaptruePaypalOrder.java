/*
 * Models the server's reply to capturing a PayPal order: a numeric code, a message, and a data
 * object whose prompt message is the text callers inspect to decide whether the payment went
 * through.
 */
package com.service.pay.paypal;

import java.io.Serializable;

/**
 * 买家在 PayPal 确认后由服务端收款（api/pay/paypal/capture）；Resp 的 prompt_message 含
 * "success" 即已付款。
 */
public class CaptruePaypalOrder {

    public static class Resp implements Serializable {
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
            private String prompt_message;

            public String getPrompt_message() {
                return prompt_message;
            }
        }
    }
}
