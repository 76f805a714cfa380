/*
 * Request for support contact details, plus its reply. The request names the app, a list of device
 * uids and a language. The reply returns one default contact block plus a list for device
 * products. DeviceProductsBean and DefaultSupportInfoBean share the same three fields but are
 * distinct types, so code written for one does not accept the other.
 */
package cn.sylato.bean.json;

import java.util.List;

/**
 * 客服联系方式：默认及各设备产品的说明、邮箱、电话。
 */
public class SupportInfo {
    private String app;
    /**
     * A list, so several devices can be asked about in one request; an unset list is null rather
     * than empty.
     */
    private List<String> uid;
    private String lang;

    public void setApp(String app) {
        this.app = app;
    }

    public void setUid(List<String> uid) {
        this.uid = uid;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public static class Resp {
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

        public static class DataBean {
            /**
             * Entries carry no device uid of their own, only comment, email and mobile.
             */
            private List<DeviceProductsBean> device_products;
            /**
             * A single object rather than a list; null if the reply leaves it out.
             */
            private DefaultSupportInfoBean default_support_info;

            public List<DeviceProductsBean> getDevice_products() {
                return device_products;
            }

            public DefaultSupportInfoBean getDefault_support_info() {
                return default_support_info;
            }

            public static class DeviceProductsBean {
                private String comment;
                private String email;
                private String mobile;

                public String getComment() {
                    return comment;
                }

                public String getEmail() {
                    return email;
                }

                public String getMobile() {
                    return mobile;
                }
            }

            public static class DefaultSupportInfoBean {
                private String comment;
                private String email;
                private String mobile;

                public String getComment() {
                    return comment;
                }

                public String getEmail() {
                    return email;
                }

                public String getMobile() {
                    return mobile;
                }
            }
        }
    }
}
