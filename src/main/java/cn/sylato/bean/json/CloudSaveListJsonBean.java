/*
 * Holds two request bodies for cloud recordings, CloudList and DeleteCloud, as inner classes of
 * this wrapper. CloudList also nests the static Result that parses a listing reply down to each
 * entry's bird recognition. A listing reply gives a total count, a cloud value, a service flag and
 * a page of DataList entries. Each entry names a recording by id and uuid, with its device,
 * picture, storage location and event time.
 */
package cn.sylato.bean.json;

import java.util.List;

/**
 * 云录像：CloudList 按设备和时间段分页查询，DeleteCloud 删除记录。
 */
public class CloudSaveListJsonBean {
    /**
     * CloudList is an inner class, so it is created through a wrapper instance: wrapper.new
     * CloudList().
     */
    public class CloudList {
        private String token;
        /**
         * device_uid is an array, so one query can cover several devices.
         */
        private String[] device_uid;
        /**
         * timestamp is an int array passed as given. This class does not check its length or
         * ordering.
         */
        private int[] timestamp;
        private int page;
        /**
         * time_revised and summer_time default to false and time_diff defaults to 0 when not set.
         */
        private boolean time_revised;
        private boolean summer_time;
        private int time_diff;

        public void setToken(String token) {
            this.token = token;
        }

        public void setDevice_uid(String[] device_uid) {
            this.device_uid = device_uid;
        }

        public void setTimestamp(int[] timestamp) {
            this.timestamp = timestamp;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setTime_revised(boolean time_revised) {
            this.time_revised = time_revised;
        }

        public void setSummer_time(boolean summer_time) {
            this.summer_time = summer_time;
        }

        public void setTime_diff(int time_diff) {
            this.time_diff = time_diff;
        }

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
                /**
                 * count and dataList each stay null unless the reply filled them, so reach
                 * getTotal only through a non-null count.
                 */
                private Count count;
                private int cloud;
                /**
                 * service defaults to false when the reply omits it.
                 */
                private boolean service;
                private List<DataList> dataList;

                public Count getCount() {
                    return count;
                }

                public int getCloud() {
                    return cloud;
                }

                public boolean isService() {
                    return service;
                }

                public List<DataList> getDataList() {
                    return dataList;
                }

                public static class Count {
                    private int total;

                    public int getTotal() {
                        return total;
                    }
                }

                /**
                 * One recording entry. Its status, cp, cloud, img, cloud_image_url, bucket_name
                 * and end_point match fields of FileInfo with the same names.
                 */
                public static class DataList {
                    private int id;
                    private String uuid;
                    private String device_uid;
                    private int type;
                    private int status;
                    private String img;
                    /**
                     * realname is all lower case here, while FileInfo names its matching setter
                     * setRealName.
                     */
                    private String realname;
                    private int cp;
                    private int cloud;
                    private String cloud_image_url;
                    private String bucket_name;
                    private String end_point;
                    /**
                     * event_time is an int, whereas FileInfo keeps both an int timestamp and a
                     * Date.
                     */
                    private int event_time;
                    private String ai_flag_string;
                    /**
                     * ai_result and its bird_type may each be null, so check both before reading
                     * name or wiki_url.
                     */
                    private AiResult ai_result;

                    public int getId() {
                        return id;
                    }

                    public String getUuid() {
                        return uuid;
                    }

                    public String getDevice_uid() {
                        return device_uid;
                    }

                    public int getType() {
                        return type;
                    }

                    public int getStatus() {
                        return status;
                    }

                    public String getImg() {
                        return img;
                    }

                    public String getRealname() {
                        return realname;
                    }

                    public int getCp() {
                        return cp;
                    }

                    public int getCloud() {
                        return cloud;
                    }

                    public String getCloud_image_url() {
                        return cloud_image_url;
                    }

                    public String getBucket_name() {
                        return bucket_name;
                    }

                    public String getEnd_point() {
                        return end_point;
                    }

                    public int getEvent_time() {
                        return event_time;
                    }

                    public String getAi_flag_string() {
                        return ai_flag_string;
                    }

                    public AiResult getAi_result() {
                        return ai_result;
                    }

                    public static class AiResult {
                        private BirdType bird_type;

                        public BirdType getBird_type() {
                            return bird_type;
                        }

                        public static class BirdType {
                            private String name;
                            private String wiki_url;

                            public String getName() {
                                return name;
                            }

                            public String getWiki_url() {
                                return wiki_url;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Another inner class, created through a wrapper instance. id and uuid are both arrays, so one
     * request can name several recordings of a single device.
     */
    public class DeleteCloud {
        private String token;
        private int type;
        private String device_uid;
        private int[] id;
        private String[] uuid;

        public void setToken(String token) {
            this.token = token;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setDevice_uid(String device_uid) {
            this.device_uid = device_uid;
        }

        public void setId(int[] id) {
            this.id = id;
        }

        public void setUuid(String[] uuid) {
            this.uuid = uuid;
        }
    }
}
