/*
 * Acknowledgement body listing the pushes this handset received, with each record naming a device
 * and a channel.
 */
package cn.sylato.bean.json;

import java.util.List;

/**
 * 推送到达回执：本机收到的推送记录。
 */
public class OamPushAckBean {
    private String mobile_info;
    private List<PushRecord> list;

    public void setMobile_info(String mobile_info) {
        this.mobile_info = mobile_info;
    }

    /**
     * Stores the caller's list itself, so records added to it later still appear when the body is
     * serialized.
     */
    public void setList(List<PushRecord> list) {
        this.list = list;
    }

    public static class PushRecord {
        private String device_uid;
        private String channel;

        public void setDevice_uid(String device_uid) {
            this.device_uid = device_uid;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }
    }
}
