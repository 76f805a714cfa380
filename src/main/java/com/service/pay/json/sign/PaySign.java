/*
 * Carries the order string the server signed for an Alipay payment, returned unchanged by
 * getOrderInfo.
 */
package com.service.pay.json.sign;

import java.io.Serializable;

/**
 * 服务端为支付宝签好的订单串（api/pay/alipay/sign 的 data）。
 */
public class PaySign implements Serializable {
    private String order_info;

    public String getOrderInfo() {
        return order_info;
    }
}
