/*
 * Request and reply for resolving a location. The request sends a language, a URL and text
 * content. The reply names a country code, a region name and a third_party_url.
 */
package cn.sylato.bean.json;

/**
 * 按 IP 查询所在地区；url/content 为第三方查询地址及其返回内容。
 */
public class RegionJsonBean {
    private String lang;
    private String url;
    private String content;

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public static class Resp {
        private int code;
        private String msg;
        private Data data;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public Data getData() {
            return data;
        }

        public static class Data {
            /**
             * Here the country code is a String, unlike the int lbs_code used by the family and
             * code-table beans.
             */
            private String country_code;
            private String region_name;
            private String third_party_url;

            public String getCountry_code() {
                return country_code;
            }

            public String getRegion_name() {
                return region_name;
            }

            public String getThird_party_url() {
                return third_party_url;
            }
        }
    }
}
