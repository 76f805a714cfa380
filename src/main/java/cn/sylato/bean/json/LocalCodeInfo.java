/*
 * Country code table that lists each country's regional divisions, kept as a two-level tree of
 * items and divisions. Every level implements Serializable because Java serialization of the top
 * object walks into the lists, and a non-serializable element would throw
 * NotSerializableException.
 */
package cn.sylato.bean.json;

import java.io.Serializable;
import java.util.List;

/**
 * 国家/地区编码表（getLocationCodes 的 data），缓存到磁盘，故可序列化。
 */
public class LocalCodeInfo implements Serializable {
    /**
     * No serialVersionUID is declared at any level, so the JVM derives one from the class shape.
     * Adding or removing fields makes copies stored before the change fail to deserialize.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean implements Serializable {
        private String country_code_hex;
        private String country_short_code;
        private String country_name_en;
        private String country_name_zh;
        /**
         * Country-level code; the divisions below carry their own lbs_code of the same int type.
         */
        private int lbs_code;
        private List<DivisionsBean> divisions;

        public String getCountry_code_hex() {
            return country_code_hex;
        }

        public String getCountry_short_code() {
            return country_short_code;
        }

        public String getCountry_name_en() {
            return country_name_en;
        }

        public String getCountry_name_zh() {
            return country_name_zh;
        }

        public int getLbs_code() {
            return lbs_code;
        }

        public List<DivisionsBean> getDivisions() {
            return divisions;
        }

        public static class DivisionsBean implements Serializable {
            private String name_zh;
            private String name_en;
            private int lbs_code;

            public String getName_zh() {
                return name_zh;
            }

            public String getName_en() {
                return name_en;
            }

            public int getLbs_code() {
                return lbs_code;
            }
        }
    }
}
