/*
 * Holds the service-list answer in two parallel trees: service_list and upgrade_service_list. In
 * each, every service lists products by day count, and every product lists its prices. The two
 * shapes match, except that upgrade prices carry no currency field. Amounts come as Strings here,
 * unlike the float amounts of Products, so callers must parse them before any arithmetic. The
 * outer class is empty and not Serializable; only the static nested Resp and its parts are.
 */
package com.service.pay.json.product;

import java.io.Serializable;
import java.util.List;

/**
 * 设备可购买的服务列表（api/pay/service_list，按 type 分一次性购买 "non-subscription" 与订阅
 * "subscription"）；Resp 为 {code,msg,data} 应答。
 */
public class SubscriptionServiceList {

    public static class Resp implements Serializable {
        /**
         * An int compared with 0, as in OrderList.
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
             * Defaults to false when the key is absent.
             */
            private boolean has_free_service;
            private String free_service_tip;
            /**
             * Either list stays null when absent, so check each before iterating; one may be
             * filled while the other is not.
             */
            private List<ServiceListBean> service_list;
            private List<UpgradeServiceListBean> upgrade_service_list;

            public boolean isHas_free_service() {
                return has_free_service;
            }

            public String getFree_service_tip() {
                return free_service_tip;
            }

            public List<ServiceListBean> getService_list() {
                return service_list;
            }

            public List<UpgradeServiceListBean> getUpgrade_service_list() {
                return upgrade_service_list;
            }

            public static class ServiceListBean implements Serializable {
                private String name;
                private String desc;
                private String ident;
                private List<ProductsBean> products;

                public String getName() {
                    return name;
                }

                public String getDesc() {
                    return desc;
                }

                public String getIdent() {
                    return ident;
                }

                public List<ProductsBean> getProducts() {
                    return products;
                }

                public static class ProductsBean implements Serializable {
                    /**
                     * The day count is an int here, while Products keeps it as the String day_num.
                     */
                    private int days;
                    private List<ProductDetailsBean> product_details;

                    public int getDays() {
                        return days;
                    }

                    public List<ProductDetailsBean> getProduct_details() {
                        return product_details;
                    }

                    /**
                     * 套餐在某一币种下的价格；id 为下单用的产品 id。
                     */
                    public static class ProductDetailsBean implements Serializable {
                        /**
                         * This id is a String, while the id of an order answer is an int.
                         */
                        private String id;
                        /**
                         * The amount is text, and Double.parseDouble throws on null or non-numeric
                         * text, so check it before parsing.
                         */
                        private String amount;
                        private String currency;
                        /**
                         * The flag is set per price, so one product can hold both one-time and
                         * subscription prices.
                         */
                        private boolean is_subscription;
                        /**
                         * Channel names as strings; the list stays null when absent.
                         */
                        private List<String> android_subscription_pay_channels;

                        public String getId() {
                            return id;
                        }

                        public String getAmount() {
                            return amount;
                        }

                        public String getCurrency() {
                            return currency;
                        }

                        public boolean isIs_subscription() {
                            return is_subscription;
                        }

                        public List<String> getAndroid_subscription_pay_channels() {
                            return android_subscription_pay_channels;
                        }
                    }
                }
            }

            /**
             * Same shape as ServiceListBean but with X-suffixed nested types, so code written for
             * one list cannot take the other's beans without copying.
             */
            public static class UpgradeServiceListBean implements Serializable {
                private String name;
                private String desc;
                private String ident;
                private List<ProductsBeanX> products;

                public String getName() {
                    return name;
                }

                public String getDesc() {
                    return desc;
                }

                public String getIdent() {
                    return ident;
                }

                public List<ProductsBeanX> getProducts() {
                    return products;
                }

                public static class ProductsBeanX implements Serializable {
                    private int days;
                    private List<ProductDetailsBeanX> product_details;

                    public int getDays() {
                        return days;
                    }

                    public List<ProductDetailsBeanX> getProduct_details() {
                        return product_details;
                    }

                    public static class ProductDetailsBeanX implements Serializable {
                        private String id;
                        /**
                         * Unlike ProductDetailsBean, there is no currency beside this amount.
                         */
                        private String amount;
                        private boolean is_subscription;
                        private List<String> android_subscription_pay_channels;

                        public String getId() {
                            return id;
                        }

                        public String getAmount() {
                            return amount;
                        }

                        public boolean isIs_subscription() {
                            return is_subscription;
                        }

                        public List<String> getAndroid_subscription_pay_channels() {
                            return android_subscription_pay_channels;
                        }
                    }
                }
            }
        }
    }
}
