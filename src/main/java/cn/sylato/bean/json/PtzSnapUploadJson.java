/*
 * Request body naming a device and its preset snapshot items, plus the reply that returns those
 * items. device_uid is carried both at the top level and inside each item, and nothing here keeps
 * the two equal, so the caller must set both. Only the reply entries carry snap_url; request items
 * hold just the index, name and storage location.
 */
package cn.sylato.bean.json;

import java.util.List;

/**
 * 预置位截图上传/确认/删除；Resp 给出上传地址。
 */
public class PtzSnapUploadJson {
    private String device_uid;
    private List<ItemsBean> items;

    public void setDevice_uid(String device_uid) {
        this.device_uid = device_uid;
    }

    /**
     * Keeps the caller's list reference, so changes made to it before serialization show up in the
     * body.
     */
    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {
        private String device_uid;
        /**
         * Preset index as an int; if left unset it is sent as 0 rather than left out.
         */
        private int ptz_index;
        private String name;
        /**
         * bucket and cloud_provider are strings passed through as given; the same keys appear
         * again in the reply entries.
         */
        private String bucket;
        private String cloud_provider;

        public void setDevice_uid(String device_uid) {
            this.device_uid = device_uid;
        }

        public void setPtz_index(int ptz_index) {
            this.ptz_index = ptz_index;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public void setCloud_provider(String cloud_provider) {
            this.cloud_provider = cloud_provider;
        }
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
            private List<PtzSnapsBean> ptz_snaps;

            public List<PtzSnapsBean> getPtz_snaps() {
                return ptz_snaps;
            }

            /**
             * Mirrors ItemsBean and adds snap_url. It is declared apart from PtzSnapDownloadJson's
             * identical class, so the two cannot be used in place of each other.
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
