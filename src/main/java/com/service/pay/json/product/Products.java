/*
 * Describes one package as a mutable bean, with a getter and setter for each field and a toString
 * for logging.
 */
package com.service.pay.json.product;

import java.io.Serializable;

/**
 * 一个可购买的套餐：天数、价格与币种，id 为下单用的产品 id。
 */
public class Products implements Serializable {
    private String id;
    /**
     * The day count is kept as text, unlike the int days of SubscriptionServiceList, so parse it
     * before doing arithmetic.
     */
    private String day_num;
    /**
     * Prices are floats and print with a decimal, so 15 shows as 15.0.
     */
    private float amount_cny;
    private float amount_usd;
    private String currency;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDay_num() {
        return day_num;
    }

    public void setDay_num(String day_num) {
        this.day_num = day_num;
    }

    public float getAmount_cny() {
        return amount_cny;
    }

    public void setAmount_cny(float amount_cny) {
        this.amount_cny = amount_cny;
    }

    public float getAmount_usd() {
        return amount_usd;
    }

    public void setAmount_usd(float amount_usd) {
        this.amount_usd = amount_usd;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public String toString() {
        // For example, id p1, day_num 30 and amount_usd 2 with the rest unset give
        // "Products{id=p1, day_num=30, amount_cny=0.0, amount_usd=2.0, currency=null}".
        return "Products{id=" + id + ", day_num=" + day_num + ", amount_cny=" + amount_cny
                + ", amount_usd=" + amount_usd + ", currency=" + currency + "}";
    }
}
