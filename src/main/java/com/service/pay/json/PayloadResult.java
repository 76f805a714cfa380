package com.service.pay.json;

import java.io.Serializable;

/**
 * 支付渠道返回的支付凭据，原样交给服务端校验（api/pay/verify）。
 */
public class PayloadResult implements Serializable {
}
