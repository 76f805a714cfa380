/*
 * Models the prepay data the server returns for a WeChat Pay order. It is one nested object
 * holding the app id, merchant id, prepay id, package, nonce, timestamp and signature. Every value
 * is a string and is read only through getters.
 */
package com.service.pay.weixin.gsonbean;

import java.io.Serializable;

/**
 * 服务端为微信支付下的预付单及其签名（api/pay/weixin/sign 的 data），字段原样填入 PayReq。
 */
public class WeixinOrder implements Serializable {
    private OrderInfoBean order_info;

    public OrderInfoBean getOrder_info() {
        return order_info;
    }

    public static class OrderInfoBean implements Serializable {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String pkg;
        private String noncestr;
        private String timestamp;
        /**
         * The server computed this signature over the other fields, so those fields must reach the
         * payment request unchanged or the signature no longer matches them.
         */
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPkg() {
            return pkg;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
