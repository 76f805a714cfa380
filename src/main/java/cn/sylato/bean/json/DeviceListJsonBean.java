/*
 * Describes the device list call. The outer class and the inner DeviceList each carry a token, and
 * DeviceList also carries page and type. The reply is read through DeviceList.Result, then DData,
 * then the per-device DList and per-model FirmwareVer entries. Every nested class here is an
 * inner, non-static class, so each level must be created from an instance of the one around it.
 * DList has setters as well as getters, so a record read from the reply can be changed in place.
 */
package cn.sylato.bean.json;

import java.util.List;

/**
 * 设备列表请求体；DeviceList.Result 为 {code,msg,data:{list,firmware_ver}}，DList 为一台设备的服务端信息。
 */
public class DeviceListJsonBean {
    /**
     * This token is separate from the token inside DeviceList, so setting one does not set the
     * other.
     */
    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * An inner class bound to a DeviceListJsonBean instance, created with bean.new DeviceList().
     * page and type are ints that stay 0 until set.
     */
    public class DeviceList {
        private String token;
        private int page;
        private int type;

        public void setToken(String token) {
            this.token = token;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * An inner class of DeviceList, so building one takes the whole chain: new
         * DeviceListJsonBean().new DeviceList().new Result().
         */
        public class Result {
            private int code;
            private String msg;
            /**
             * data stays null when the reply has no data object, so check it before calling
             * getList or getFirmware_ver.
             */
            private DData data;

            public int getCode() {
                return code;
            }

            public String getMsg() {
                return msg;
            }

            public DData getData() {
                return data;
            }

            /**
             * Holds two independent lists: list has one DList per device, and firmware_ver has one
             * FirmwareVer per model. Neither list refers to the other.
             */
            public class DData {
                private List<DList> list;
                private List<FirmwareVer> firmware_ver;

                /**
                 * Returns the stored list itself, not a copy, so changes made through it alter
                 * this object. It is null when the key was absent.
                 */
                public List<DList> getList() {
                    return list;
                }

                public void setList(List<DList> list) {
                    this.list = list;
                }

                public List<FirmwareVer> getFirmware_ver() {
                    return firmware_ver;
                }

                public void setFirmware_ver(List<FirmwareVer> firmware_ver) {
                    this.firmware_ver = firmware_ver;
                }

                /**
                 * One device record. cam_user, active_utc, work_mode_cur and work_mode_new have
                 * setters but no getters, and role_name has a getter but no setter. Those five
                 * values can therefore move only one way through this class.
                 */
                public class DList {
                    private String device_uid;
                    private String name;
                    private String cam_user;
                    private String cam_pwd;
                    private String location;
                    private String belong;
                    /**
                     * owner is an int while belong is a String, and both have a getter and a
                     * setter.
                     */
                    private int owner;
                    private String permissions;
                    private String role_name;
                    /**
                     * status is an int here, whereas DynamicJsonBeanV2.DynamicStatesBean reports
                     * online_state as a String.
                     */
                    private int status;
                    private int zone_id;
                    private int family;
                    private int alexa_status;
                    private String icc_id;
                    /**
                     * dev_func is a long, as in DeviceAddBean, while AddTokenRequst.Data holds it
                     * as an int. A value above 2147483647 fits here but not there.
                     */
                    private long dev_func;
                    private List<Integer> dev_func_ex;
                    private int our_sim;
                    /**
                     * notice is an int here but a boolean in DeviceAddBean.
                     */
                    private int notice;
                    /**
                     * time_diff is an int here, a long in DeviceAddBean and a String in
                     * DeviceEditBean.
                     */
                    private int time_diff;
                    private int enable_dst;
                    /**
                     * Unset booleans read as false, and unset ints such as product_id,
                     * ticket_service and type read as 0.
                     */
                    private boolean isimport;
                    private int product_id;
                    private int ticket_service;
                    private int type;
                    private boolean lock;
                    /**
                     * signal and battery are ints. battery_flag is a boolean read through
                     * getBattery_flag, while DynamicStatesBean reads the same key through
                     * isBattery_flag.
                     */
                    private int signal;
                    private int battery;
                    private boolean battery_flag;
                    /**
                     * traffic_remain and traffic_end are Strings here but doubles in
                     * DynamicStatesBean, so values from the two sources need parsing before they
                     * can be compared as numbers.
                     */
                    private String traffic_remain;
                    private String traffic_end;
                    /**
                     * add_time, active_utc and expire_utc are longs. expire_utc is also a long in
                     * DynamicStatesBean, so the two values compare directly.
                     */
                    private long add_time;
                    private long active_utc;
                    private String sim_disable_reason;
                    private long expire_utc;
                    private String model_num;
                    private int cloud;
                    /**
                     * work_mode_cur and work_mode_new are both Strings and have no getters in this
                     * class.
                     */
                    private String work_mode_cur;
                    private String work_mode_new;
                    private boolean policy_suggest_sync_traffic;

                    public String getDevice_uid() {
                        return device_uid;
                    }

                    public void setDevice_uid(String device_uid) {
                        this.device_uid = device_uid;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public void setCam_user(String cam_user) {
                        this.cam_user = cam_user;
                    }

                    public String getCam_pwd() {
                        return cam_pwd;
                    }

                    public void setCam_pwd(String cam_pwd) {
                        this.cam_pwd = cam_pwd;
                    }

                    public String getLocation() {
                        return location;
                    }

                    public void setLocation(String location) {
                        this.location = location;
                    }

                    public String getBelong() {
                        return belong;
                    }

                    public void setBelong(String belong) {
                        this.belong = belong;
                    }

                    public int getOwner() {
                        return owner;
                    }

                    public void setOwner(int owner) {
                        this.owner = owner;
                    }

                    public String getPermissions() {
                        return permissions;
                    }

                    public void setPermissions(String permissions) {
                        this.permissions = permissions;
                    }

                    public String getRole_name() {
                        return role_name;
                    }

                    public int getStatus() {
                        return status;
                    }

                    public void setStatus(int status) {
                        this.status = status;
                    }

                    public int getZone_id() {
                        return zone_id;
                    }

                    public void setZone_id(int zone_id) {
                        this.zone_id = zone_id;
                    }

                    public int getFamily() {
                        return family;
                    }

                    public void setFamily(int family) {
                        this.family = family;
                    }

                    public int getAlexa_status() {
                        return alexa_status;
                    }

                    public void setAlexa_status(int alexa_status) {
                        this.alexa_status = alexa_status;
                    }

                    public String getIcc_id() {
                        return icc_id;
                    }

                    public void setIcc_id(String icc_id) {
                        this.icc_id = icc_id;
                    }

                    public long getDev_func() {
                        return dev_func;
                    }

                    public void setDev_func(long dev_func) {
                        this.dev_func = dev_func;
                    }

                    /**
                     * Returns the stored list itself, so adding to it changes this record. It is
                     * null if the key was absent.
                     */
                    public List<Integer> getDev_func_ex() {
                        return dev_func_ex;
                    }

                    public void setDev_func_ex(List<Integer> dev_func_ex) {
                        this.dev_func_ex = dev_func_ex;
                    }

                    public int getOur_sim() {
                        return our_sim;
                    }

                    public void setOur_sim(int our_sim) {
                        this.our_sim = our_sim;
                    }

                    public int getNotice() {
                        return notice;
                    }

                    public void setNotice(int notice) {
                        this.notice = notice;
                    }

                    public int getTime_diff() {
                        return time_diff;
                    }

                    public void setTime_diff(int time_diff) {
                        this.time_diff = time_diff;
                    }

                    public int getEnable_dst() {
                        return enable_dst;
                    }

                    public void setEnable_dst(int enable_dst) {
                        this.enable_dst = enable_dst;
                    }

                    /**
                     * The getter is named isIsimport because the field is named isimport and is a
                     * boolean.
                     */
                    public boolean isIsimport() {
                        return isimport;
                    }

                    public void setIsimport(boolean isimport) {
                        this.isimport = isimport;
                    }

                    public int getProduct_id() {
                        return product_id;
                    }

                    public void setProduct_id(int product_id) {
                        this.product_id = product_id;
                    }

                    public int getTicket_service() {
                        return ticket_service;
                    }

                    public void setTicket_service(int ticket_service) {
                        this.ticket_service = ticket_service;
                    }

                    public int getType() {
                        return type;
                    }

                    public void setType(int type) {
                        this.type = type;
                    }

                    public boolean isLock() {
                        return lock;
                    }

                    public void setLock(boolean lock) {
                        this.lock = lock;
                    }

                    public int getSignal() {
                        return signal;
                    }

                    public void setSignal(int signal) {
                        this.signal = signal;
                    }

                    public int getBattery() {
                        return battery;
                    }

                    public void setBattery(int battery) {
                        this.battery = battery;
                    }

                    /**
                     * This getter uses the get prefix even though the value is a boolean.
                     */
                    public boolean getBattery_flag() {
                        return battery_flag;
                    }

                    public void setBattery_flag(boolean battery_flag) {
                        this.battery_flag = battery_flag;
                    }

                    public String getTraffic_remain() {
                        return traffic_remain;
                    }

                    public void setTraffic_remain(String traffic_remain) {
                        this.traffic_remain = traffic_remain;
                    }

                    public String getTraffic_end() {
                        return traffic_end;
                    }

                    public void setTraffic_end(String traffic_end) {
                        this.traffic_end = traffic_end;
                    }

                    public long getAdd_time() {
                        return add_time;
                    }

                    public void setAdd_time(long add_time) {
                        this.add_time = add_time;
                    }

                    /**
                     * active_utc has no getter, so the value stored here cannot be read back
                     * through this class.
                     */
                    public void setActive_utc(long active_utc) {
                        this.active_utc = active_utc;
                    }

                    public String getSim_disable_reason() {
                        return sim_disable_reason;
                    }

                    public void setSim_disable_reason(String sim_disable_reason) {
                        this.sim_disable_reason = sim_disable_reason;
                    }

                    public long getExpire_utc() {
                        return expire_utc;
                    }

                    public void setExpire_utc(long expire_utc) {
                        this.expire_utc = expire_utc;
                    }

                    public String getModel_num() {
                        return model_num;
                    }

                    public void setModel_num(String model_num) {
                        this.model_num = model_num;
                    }

                    public int getCloud() {
                        return cloud;
                    }

                    public void setCloud(int cloud) {
                        this.cloud = cloud;
                    }

                    public void setWork_mode_cur(String work_mode_cur) {
                        this.work_mode_cur = work_mode_cur;
                    }

                    public void setWork_mode_new(String work_mode_new) {
                        this.work_mode_new = work_mode_new;
                    }

                    /**
                     * policy_suggest_sync_traffic defaults to false when the reply leaves it out.
                     */
                    public boolean isPolicy_suggest_sync_traffic() {
                        return policy_suggest_sync_traffic;
                    }

                    public void setPolicy_suggest_sync_traffic(boolean policy_suggest_sync_traffic) {
                        this.policy_suggest_sync_traffic = policy_suggest_sync_traffic;
                    }
                }

                /**
                 * One entry per model, pairing model_num with a version string. DList also has
                 * model_num, and it is the only key these two classes share.
                 */
                public class FirmwareVer {
                    private String model_num;
                    private String version;

                    public String getModel_num() {
                        return model_num;
                    }

                    public void setModel_num(String model_num) {
                        this.model_num = model_num;
                    }

                    public String getVersion() {
                        return version;
                    }

                    public void setVersion(String version) {
                        this.version = version;
                    }
                }
            }
        }
    }
}
