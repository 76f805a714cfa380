/*
 * Holds one device's order history as a list of infos, each pairing an order's base data with the
 * products bought in it. Every nested class is static and Serializable with getters only. A whole
 * answer or any part of it can therefore be serialized alone, and unset fields stay null, 0 or
 * false.
 */
package com.service.pay.json.order;

import java.io.Serializable;
import java.util.List;

/**
 * 设备的订单记录（api/pay/order/history），新订单在前。
 */
public class OrderList implements Serializable {
    /**
     * This code is an int, so success is getCode() == 0, while Order's code is a String.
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
         * Stays null unless filled, so check it before iterating.
         */
        private List<InfosBean> infos;

        public List<InfosBean> getInfos() {
            return infos;
        }

        public static class InfosBean implements Serializable {
            private OrderBaseInfoBean order_base_info;
            private List<ProductsBean> products;

            public OrderBaseInfoBean getOrder_base_info() {
                return order_base_info;
            }

            public List<ProductsBean> getProducts() {
                return products;
            }

            public static class OrderBaseInfoBean implements Serializable {
                private String order_id;
                private double order_amount;
                private String order_currency;
                private double amount_cny;
                private double amount_usd;
                /**
                 * Creation time held as a long; this class fixes no unit for it.
                 */
                private long create_utc;
                /**
                 * Both flags default to false, so a missing key reads as unpaid and not an
                 * upgrade.
                 */
                private boolean is_paid;
                private boolean is_upgrade;

                public String getOrder_id() {
                    return order_id;
                }

                public double getOrder_amount() {
                    return order_amount;
                }

                public String getOrder_currency() {
                    return order_currency;
                }

                public double getAmount_cny() {
                    return amount_cny;
                }

                public double getAmount_usd() {
                    return amount_usd;
                }

                public long getCreate_utc() {
                    return create_utc;
                }

                public boolean isIs_paid() {
                    return is_paid;
                }

                public boolean isIs_upgrade() {
                    return is_upgrade;
                }
            }

            public static class ProductsBean implements Serializable {
                private String subject;
                /**
                 * Defaults to false when the answer leaves it out.
                 */
                private boolean is_subscription;

                public String getSubject() {
                    return subject;
                }

                public boolean isIs_subscription() {
                    return is_subscription;
                }
            }
        }
    }
}
