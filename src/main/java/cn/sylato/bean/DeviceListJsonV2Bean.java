/*
 * Reply shape of the device list, split three ways under data. items hold each device's uid, name,
 * add time, zone and Alexa status. infos hold the fuller per-device record with live state and 4G
 * card. firmware_ver pairs a model_num with a version string. The only field items and infos share
 * is device_uid, so an item is matched to its info by that uid; nothing here promises the two
 * lists share order or length. As in DeviceInfoBean, fields have no setters and are filled only by
 * reflection.
 */
package cn.sylato.bean;

import java.util.List;

/**
 * The server's device list, second form: the devices (items), their details (infos) and the
 * latest firmware per model.
 */
public class DeviceListJsonV2Bean {
    /**
     * getData() returns null when the reply had no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Each list is null if its key is missing from the reply.
         */
        private List<ItemsBean> items;
        private List<InfosBean> infos;
        private List<FirmwareVerBean> firmware_ver;

        public List<ItemsBean> getItems() {
            return items;
        }

        public List<InfosBean> getInfos() {
            return infos;
        }

        public List<FirmwareVerBean> getFirmware_ver() {
            return firmware_ver;
        }

        public static class ItemsBean {
            /**
             * device_name and alexa_status sit here in items, while DeviceInfoBean keeps them in
             * its single per-device record.
             */
            private String device_uid;
            /**
             * add_utc is a long, the same type as DeviceInfo.addTime.
             */
            private long add_utc;
            private int alexa_status;
            private String device_name;
            private int zone_id;

            public String getDevice_uid() {
                return device_uid;
            }

            public long getAdd_utc() {
                return add_utc;
            }

            public int getAlexa_status() {
                return alexa_status;
            }

            public String getDevice_name() {
                return device_name;
            }

            public int getZone_id() {
                return zone_id;
            }
        }

        public static class InfosBean {
            private String device_uid;
            private String belong_uid;
            /**
             * device_user appears only here; DeviceInfoBean's items have no such key.
             */
            private String device_user;
            private String device_pwd;
            private String location;
            private String address_id;
            private String model_num;
            private int product_id;
            private int device_type;
            private String permissions;
            private boolean is_owner;
            /**
             * A long here, unlike the int dev_func of DeviceInfoBean and DeviceInfo.
             */
            private long dev_func;
            private List<Integer> dev_func_ex;
            private int time_diff;
            private boolean is_dst_enabled;
            private boolean is_notice_enabled;
            private boolean is_cloud_storage_opened;
            private boolean has_ticket_service;
            private int cur_work_mode;
            private int want_work_mode;
            /**
             * dynamic_info and card_info may be null when the reply lacks them.
             */
            private DynamicInfoBean dynamic_info;
            private CardInfoBean card_info;

            public String getDevice_uid() {
                return device_uid;
            }

            public String getBelong_uid() {
                return belong_uid;
            }

            public String getDevice_user() {
                return device_user;
            }

            public String getDevice_pwd() {
                return device_pwd;
            }

            public String getLocation() {
                return location;
            }

            public String getAddress_id() {
                return address_id;
            }

            public String getModel_num() {
                return model_num;
            }

            public int getProduct_id() {
                return product_id;
            }

            public int getDevice_type() {
                return device_type;
            }

            public String getPermissions() {
                return permissions;
            }

            public boolean isIs_owner() {
                return is_owner;
            }

            public long getDev_func() {
                return dev_func;
            }

            public List<Integer> getDev_func_ex() {
                return dev_func_ex;
            }

            public int getTime_diff() {
                return time_diff;
            }

            public boolean isIs_dst_enabled() {
                return is_dst_enabled;
            }

            public boolean isIs_notice_enabled() {
                return is_notice_enabled;
            }

            public boolean isIs_cloud_storage_opened() {
                return is_cloud_storage_opened;
            }

            public boolean isHas_ticket_service() {
                return has_ticket_service;
            }

            public int getCur_work_mode() {
                return cur_work_mode;
            }

            public int getWant_work_mode() {
                return want_work_mode;
            }

            public DynamicInfoBean getDynamic_info() {
                return dynamic_info;
            }

            public CardInfoBean getCard_info() {
                return card_info;
            }
        }

        public static class DynamicInfoBean {
            /**
             * Only this DynamicInfoBean carries latest_active_utc; DeviceInfoBean's has no such
             * field.
             */
            private long latest_active_utc;
            private int battery;
            private boolean is_battery_charging;
            private int signal;
            private int online_state;

            public long getLatest_active_utc() {
                return latest_active_utc;
            }

            public int getBattery() {
                return battery;
            }

            /**
             * A missing charging key reads as false, the same as not charging.
             */
            public boolean isIs_battery_charging() {
                return is_battery_charging;
            }

            public int getSignal() {
                return signal;
            }

            public int getOnline_state() {
                // online_state is an int; a missing key and 0 read the same.
                return online_state;
            }
        }

        public static class CardInfoBean {
            private long expire_utc;
            private String icc_id;
            private String card_disable_reason;
            private boolean is_flag_import;
            private boolean is_ubia_card;
            /**
             * The traffic remains come as strings and are kept as sent.
             */
            private String traffic_remain_day;
            private String traffic_remain_mb;
            private boolean policy_suggest_sync_traffic;
            /**
             * Named lock here and is_lock in DeviceInfoBean; its getter is isLock.
             */
            private boolean lock;

            public long getExpire_utc() {
                return expire_utc;
            }

            public String getIcc_id() {
                return icc_id;
            }

            public String getCard_disable_reason() {
                return card_disable_reason;
            }

            public boolean isIs_flag_import() {
                return is_flag_import;
            }

            public boolean isIs_ubia_card() {
                return is_ubia_card;
            }

            public String getTraffic_remain_day() {
                return traffic_remain_day;
            }

            public String getTraffic_remain_mb() {
                return traffic_remain_mb;
            }

            public boolean isPolicy_suggest_sync_traffic() {
                return policy_suggest_sync_traffic;
            }

            public boolean isLock() {
                return lock;
            }
        }

        /**
         * One entry per model: an info's model_num can be matched against this model_num to find
         * that model's latest version.
         */
        public static class FirmwareVerBean {
            private String model_num;
            /**
             * version is a String, while DeviceInfo's firmware numbers such as fwVer are ints, so
             * comparing them needs a conversion.
             */
            private String version;

            public String getModel_num() {
                return model_num;
            }

            public String getVersion() {
                return version;
            }
        }
    }
}
