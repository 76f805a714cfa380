/*
 * Wraps one batched request for live device data and maps its reply. The request nests a
 * ReqGetDynamicInfoBean under req_get_dynamic_info, holding the device uids and four want_ flags
 * that choose which groups of data to ask for. The reply nests dynamic_states under
 * data.reply_get_dynamic_info, with one DynamicStatesBean per device. Only the request side has
 * setters and only the reply side has getters.
 */
package cn.sylato.bean.json;

import java.util.List;

/**
 * 前台聚合请求：批量取设备在线、电量、信号、流量等动态信息。
 */
public class DynamicJsonBeanV2 {
    private ReqGetDynamicInfoBean req_get_dynamic_info;

    public void setReq_get_dynamic_info(ReqGetDynamicInfoBean req_get_dynamic_info) {
        this.req_get_dynamic_info = req_get_dynamic_info;
    }

    /**
     * An inner class: build it as outer.new ReqGetDynamicInfoBean(), fill it, then pass it to
     * setReq_get_dynamic_info. All four want_ flags stay false until set.
     */
    public class ReqGetDynamicInfoBean {
        private List<String> uids;
        private boolean want_app_config;
        private boolean want_flow_info;
        private boolean want_ticket_new_reply;
        private boolean want_battery_and_signal;

        /**
         * Stores the caller's list reference, so later edits to that list change the request this
         * bean holds.
         */
        public void setUids(List<String> uids) {
            this.uids = uids;
        }

        public void setWant_app_config(boolean want_app_config) {
            this.want_app_config = want_app_config;
        }

        public void setWant_flow_info(boolean want_flow_info) {
            this.want_flow_info = want_flow_info;
        }

        public void setWant_ticket_new_reply(boolean want_ticket_new_reply) {
            this.want_ticket_new_reply = want_ticket_new_reply;
        }

        public void setWant_battery_and_signal(boolean want_battery_and_signal) {
            this.want_battery_and_signal = want_battery_and_signal;
        }
    }

    /**
     * This class is static, so it can be created without a DynamicJsonBeanV2 instance. data, then
     * reply_get_dynamic_info, then dynamic_states can each be null, so check each level in turn.
     */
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
            private ReplyGetDynamicInfoBean reply_get_dynamic_info;

            public ReplyGetDynamicInfoBean getReply_get_dynamic_info() {
                return reply_get_dynamic_info;
            }

            public static class ReplyGetDynamicInfoBean {
                private List<DynamicStatesBean> dynamic_states;

                public List<DynamicStatesBean> getDynamic_states() {
                    return dynamic_states;
                }

                /**
                 * Each entry names its device_uid, which is the key for joining it with the
                 * requested uids.
                 */
                public static class DynamicStatesBean {
                    private String device_uid;
                    /**
                     * online_state is a String, whereas DList reports its status as an int.
                     */
                    private String online_state;
                    private int battery;
                    private boolean battery_flag;
                    private int signal;
                    /**
                     * expire_utc and latest_active_utc are longs. They read as 0 when the reply
                     * leaves them out.
                     */
                    private long expire_utc;
                    private long latest_active_utc;
                    /**
                     * traffic_remain and traffic_end are doubles here, while DList holds the same
                     * keys as Strings.
                     */
                    private double traffic_remain;
                    private double traffic_end;

                    public String getDevice_uid() {
                        return device_uid;
                    }

                    public String getOnline_state() {
                        return online_state;
                    }

                    public int getBattery() {
                        return battery;
                    }

                    public boolean isBattery_flag() {
                        return battery_flag;
                    }

                    public int getSignal() {
                        return signal;
                    }

                    public long getExpire_utc() {
                        return expire_utc;
                    }

                    public long getLatest_active_utc() {
                        return latest_active_utc;
                    }

                    public double getTraffic_remain() {
                        return traffic_remain;
                    }

                    public double getTraffic_end() {
                        return traffic_end;
                    }
                }
            }
        }
    }
}
