package pay;

/**
 * 支付渠道：支付弹框里选中的一行。
 */
public enum PayType {
    /** 支付宝（服务端签名后交给支付宝 SDK） */
    ALIPAY,
    /** 微信支付（服务端下单签名后交给微信） */
    WEIXIN,
    /** PayPal 应用内按钮 */
    PAYPAL,
    /** PayPal 网页支付 */
    PAYPAL_WEB,
    /** Stripe 银行卡网页支付 */
    SRTIPE,
    /** PingPong 网页支付 */
    PINGPONG
}
