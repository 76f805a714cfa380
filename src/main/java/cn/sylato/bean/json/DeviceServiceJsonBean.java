/*
 * Maps the reply listing the cloud services opened on each device, and, through the inner Request,
 * the body that asks for one to be opened. The reply has code and msg, then Data with a list of
 * SList entries. Each entry names a device by uid and holds a Service that splits into a UCloud
 * part and an Alexa part. Every class under Data implements Serializable, so a parsed Data graph
 * can go through Java serialization whole, as long as the lists it holds are serializable too.
 */
package cn.sylato.bean.json;

import java.io.Serializable;
import java.util.List;

/**
 * 各设备已开通的云服务 {code,msg,data:{list}}；Request 为试用/免费开通请求。
 */
public class DeviceServiceJsonBean {
    /**
     * The outer class itself is not Serializable. Only Data and the classes below it are.
     */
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

    public static class Data implements Serializable {
        private List<SList> list;

        public List<SList> getList() {
            return list;
        }

        public static class SList implements Serializable {
            private String uid;
            private String name;
            /**
             * bind_times is an int that reads as 0 when the reply leaves it out.
             */
            private int bind_times;
            private Service service;

            public String getUid() {
                return uid;
            }

            public String getName() {
                return name;
            }

            public int getBind_times() {
                return bind_times;
            }

            public Service getService() {
                return service;
            }

            public static class Service implements Serializable {
                /**
                 * Either part can be null if the reply has no matching object.
                 */
                private UCloud ucloud;
                private Alexa alexa;

                public UCloud getUcloud() {
                    return ucloud;
                }

                public Alexa getAlexa() {
                    return alexa;
                }

                public static class UCloud implements Serializable {
                    private String service_ident;
                    private String status;
                    /**
                     * service_end is a String in both UCloud and Alexa, not a numeric time, so any
                     * date comparison needs parsing first.
                     */
                    private String service_end;
                    /**
                     * auto_subscribe is a list, so one service can carry several subscription
                     * records, each with its own channel, state and cycle_month.
                     */
                    private List<AutoSubscribeBean> auto_subscribe;

                    public String getService_ident() {
                        return service_ident;
                    }

                    public String getStatus() {
                        return status;
                    }

                    public String getService_end() {
                        return service_end;
                    }

                    public List<AutoSubscribeBean> getAuto_subscribe() {
                        return auto_subscribe;
                    }

                    public static class AutoSubscribeBean implements Serializable {
                        private String pay_id;
                        private String channel;
                        private String state;
                        private int cycle_month;

                        public String getPay_id() {
                            return pay_id;
                        }

                        public String getChannel() {
                            return channel;
                        }

                        public String getState() {
                            return state;
                        }

                        public int getCycle_month() {
                            return cycle_month;
                        }
                    }
                }

                public static class Alexa implements Serializable {
                    private String service_end;

                    public String getService_end() {
                        return service_end;
                    }
                }
            }
        }
    }

    /**
     * An inner class, created from an enclosing instance as bean.new Request(). Its service_ident
     * uses the same key as UCloud.getService_ident().
     */
    public class Request {
        private String token;
        private String device_uid;
        private String service_ident;

        public void setToken(String token) {
            this.token = token;
        }

        public void setDevice_uid(String device_uid) {
            this.device_uid = device_uid;
        }

        public void setService_ident(String service_ident) {
            this.service_ident = service_ident;
        }
    }
}
