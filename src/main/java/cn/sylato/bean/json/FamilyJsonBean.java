/*
 * Holds the request and reply shapes for adding a family location and for listing the account's
 * families. Request objects are filled through setters and read by no getter except
 * Family.getName, so they exist to be serialized. Each Result is only read through getters after
 * parsing. Family and FamilyList are inner classes, so they must be created through an enclosing
 * FamilyJsonBean instance, while their Result types are static and can be parsed on their own. The
 * add request writes the address keys addr1/addr2, whereas a listed family comes back with
 * addr_1/addr_2.
 */
package cn.sylato.bean.json;

import cn.sylato.bean.GeoInfo;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 家庭（安装地点）：Family 为添加请求及应答，FamilyList 为列表请求及应答。
 */
public class FamilyJsonBean {
    /**
     * Add request body; build it as new FamilyJsonBean().new Family(). Int fields left unset are
     * sent as 0, and under Gson's default settings null strings are left out of the body.
     */
    public class Family {
        private String token;
        private int type;
        private String name;
        private String country_code;
        private String province;
        private String city;
        private String addr1;
        private String addr2;
        private String zip_code;
        /**
         * Same key name and int type as lbs_code in LocalCodeInfo items and divisions, so a value
         * picked from that table can be passed straight in.
         */
        private int lbs_code;
        private GeoInfo geo_info;

        public void setToken(String token) {
            this.token = token;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setAddr1(String addr1) {
            this.addr1 = addr1;
        }

        public void setAddr2(String addr2) {
            this.addr2 = addr2;
        }

        public void setZip_code(String zip_code) {
            this.zip_code = zip_code;
        }

        public void setLbs_code(int lbs_code) {
            this.lbs_code = lbs_code;
        }

        public void setGeo_info(GeoInfo geo_info) {
            this.geo_info = geo_info;
        }

        /**
         * Add reply; a missing code key leaves code at 0, and a missing data object leaves
         * getData() null, so check both before reading ids.
         */
        public static class Result {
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
                private int id;
                private int location_id;
                /**
                 * The only renamed field in this file: JSON key zone_id fills zoneId, while every
                 * other field takes its JSON key from its own field name.
                 */
                @SerializedName("zone_id")
                private int zoneId;

                public int getId() {
                    return id;
                }

                public int getLocation_id() {
                    return location_id;
                }

                public int getZoneId() {
                    return zoneId;
                }
            }
        }
    }

    /**
     * List request carrying only the token; it is also an inner class and needs an enclosing
     * FamilyJsonBean.
     */
    public class FamilyList {
        private String token;

        public void setToken(String token) {
            this.token = token;
        }

        public static class Result {
            private int code;
            private String msg;
            private List<Data> data;

            public int getCode() {
                return code;
            }

            public String getMsg() {
                return msg;
            }

            public List<Data> getData() {
                return data;
            }

            public static class Data {
                private int id;
                private String name;
                private String country_code;
                private String province;
                private String city;
                /**
                 * Reply keys carry an underscore (addr_1, addr_2), unlike the addr1/addr2 keys
                 * written by Family.
                 */
                private String addr_1;
                private String addr_2;
                private String zip_code;
                /**
                 * Read directly as zone_id with no annotation, unlike Family.Result.Data, where
                 * the same key maps to zoneId.
                 */
                private int zone_id;
                private int lbs_code;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getCountry_code() {
                    return country_code;
                }

                public String getProvince() {
                    return province;
                }

                public String getCity() {
                    return city;
                }

                public String getAddr_1() {
                    return addr_1;
                }

                public String getAddr_2() {
                    return addr_2;
                }

                public String getZip_code() {
                    return zip_code;
                }

                public int getZone_id() {
                    return zone_id;
                }

                public int getLbs_code() {
                    return lbs_code;
                }
            }
        }
    }
}
