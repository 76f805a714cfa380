/*
 * Request body for the play address of a cloud recording. It is built with setters for device uid,
 * guid, storage endpoint, bucket, provider and image, and the nested static Resp reads the reply.
 */
package cn.sylato.bean.json;

/**
 * 云录像播放地址请求；Resp 为 {code,msg,data:{video_url}}。
 */
public class CVideoUrlBean {
    private String uid;
    private String guid;
    private String endpoint;
    /**
     * bucket_name and endpoint match the storage fields kept on FileInfo, whose bucket_name and
     * end_point supply them.
     */
    private String bucket_name;
    private String cloud_provider;
    private String image;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setBucket_name(String bucket_name) {
        this.bucket_name = bucket_name;
    }

    public void setCloud_provider(String cloud_provider) {
        this.cloud_provider = cloud_provider;
    }

    public void setImage(String image) {
        this.image = image;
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
             * video_url is the only data field. A reply without data leaves getData returning
             * null.
             */
            private String video_url;

            public String getVideo_url() {
                return video_url;
            }
        }
    }
}
