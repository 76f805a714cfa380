/*
 * Request for one device's preset snapshots, plus the parsed reply. The request carries only
 * device_uid. The reply lists one PtzSnapsBean per preset, each with its index, name, image URL
 * and storage location.
 */
package cn.sylato.bean.json;

import java.util.List;

/**
 * 取设备全部预置位截图。
 */
public class PtzSnapDownloadJson {
    private String device_uid;

    public void setDevice_uid(String device_uid) {
        this.device_uid = device_uid;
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
             * Null when the key is absent and empty for an empty array; callers should handle
             * both.
             */
            private List<PtzSnapsBean> ptz_snaps;

            public List<PtzSnapsBean> getPtz_snaps() {
                return ptz_snaps;
            }

            /**
             * Has the same fields as PtzSnapUploadJson.Resp.DataBean.PtzSnapsBean but is a
             * separate type, so values from the two replies cannot be assigned to each other.
             */
            public static class PtzSnapsBean {
                private String device_uid;
                private int ptz_index;
                private String name;
                private String snap_url;
                private String bucket;
                private String cloud_provider;

                public String getDevice_uid() {
                    return device_uid;
                }

                public int getPtz_index() {
                    return ptz_index;
                }

                public String getName() {
                    return name;
                }

                public String getSnap_url() {
                    return snap_url;
                }

                public String getBucket() {
                    return bucket;
                }

                public String getCloud_provider() {
                    return cloud_provider;
                }
            }
        }
    }
}
