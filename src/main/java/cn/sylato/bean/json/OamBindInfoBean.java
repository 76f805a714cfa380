/*
 * Report body describing a failed device add, filled entirely through setters and never read back.
 * The top level carries app, account and firmware details plus numeric reason and service codes,
 * and event_content nests the device's network settings. EventContent is an inner class, so it is
 * created through the report itself, as report.new EventContent(), and then attached with
 * setEvent_content.
 */
package cn.sylato.bean.json;

/**
 * 添加设备失败的运维上报。
 */
public class OamBindInfoBean {
    private String event_type;
    private String uid;
    private String account;
    private String app_version;
    private String app_platform;
    private String channel;
    private String tmp_token;
    private String err_msg;
    private String firmware_ver;
    private String model_ver;
    private String hardware_pkg;
    /**
     * Both codes are primitive ints, so a report built without setting them sends 0 rather than
     * leaving the key out.
     */
    private int reason_code;
    private int service_code;
    private EventContent event_content;

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setApp_platform(String app_platform) {
        this.app_platform = app_platform;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setTmp_token(String tmp_token) {
        this.tmp_token = tmp_token;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public void setFirmware_ver(String firmware_ver) {
        this.firmware_ver = firmware_ver;
    }

    public void setModel_ver(String model_ver) {
        this.model_ver = model_ver;
    }

    public void setHardware_pkg(String hardware_pkg) {
        this.hardware_pkg = hardware_pkg;
    }

    public void setReason_code(int reason_code) {
        this.reason_code = reason_code;
    }

    public void setService_code(int service_code) {
        this.service_code = service_code;
    }

    public void setEvent_content(EventContent event_content) {
        this.event_content = event_content;
    }

    /**
     * Field names start with capitals, and the JSON keys follow them exactly (DNSServer, IPAddr,
     * MAC), unlike the snake_case keys used elsewhere; renaming a field here renames its key.
     */
    public class EventContent {
        private String DNSServer;
        private String IPAddr;
        private String Gateway;
        private String MAC;
        private String NetMask;
        /**
         * Portal_default and Portal_ipaddr mix a capital with snake_case; keep the spelling as it
         * is, because the spelling is the key.
         */
        private String Portal_default;
        private String Portal_ipaddr;

        public void setDNSServer(String DNSServer) {
            this.DNSServer = DNSServer;
        }

        public void setIPAddr(String IPAddr) {
            this.IPAddr = IPAddr;
        }

        public void setGateway(String Gateway) {
            this.Gateway = Gateway;
        }

        public void setMAC(String MAC) {
            this.MAC = MAC;
        }

        public void setNetMask(String NetMask) {
            this.NetMask = NetMask;
        }

        public void setPortal_default(String Portal_default) {
            this.Portal_default = Portal_default;
        }

        public void setPortal_ipaddr(String Portal_ipaddr) {
            this.Portal_ipaddr = Portal_ipaddr;
        }
    }
}
