/*
 * Groups the request and reply shapes for device sharing. VerifyShare and VerifyShareDeviceList
 * are inner request classes that carry a token, so they need an enclosing ShareJsonBean instance
 * to be created. ShareDeviceUser and SharePermission are static holders with no request fields and
 * are used only for their Result types. Every Result has the same code/msg/data envelope as
 * ResultBase but is its own class, with data typed for its endpoint.
 */
package cn.sylato.bean.json;

import java.util.List;

/**
 * 设备分享：确认/拒绝分享、待确认的分享列表、分享对象与权限。
 */
public class ShareJsonBean {
    /**
     * Accept or reject request. uuid can be taken from a VerifyShareDeviceList.Result.Data entry,
     * which carries the same key. type is an int, so an unset type is sent as 0.
     */
    public class VerifyShare {
        private String token;
        private String uuid;
        private int type;

        public void setToken(String token) {
            this.token = token;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setType(int type) {
            this.type = type;
        }

        public static class Result {
            private int code;
            private String msg;
            /**
             * Declared as Object, so its runtime type is whatever the JSON parser builds for an
             * untyped value; check with instanceof before casting.
             */
            private Object data;

            public int getCode() {
                return code;
            }

            public String getMsg() {
                return msg;
            }

            public Object getData() {
                return data;
            }
        }
    }

    public class VerifyShareDeviceList {
        private String token;

        public void setToken(String token) {
            this.token = token;
        }

        public static class Result {
            private int code;
            private String msg;
            /**
             * Null when the key is absent and empty for an empty array.
             */
            private List<Data> data;

            public int getCode() {
                return code;
            }

            public String getMsg() {
                return msg;
            }

            public List<Data> getData() {
                return data;
            }

            public static class Data {
                private String uuid;
                private String name;
                private String from_user;

                public String getUuid() {
                    return uuid;
                }

                public String getName() {
                    return name;
                }

                public String getFrom_user() {
                    return from_user;
                }
            }
        }
    }

    /**
     * Has no fields of its own; only Result is parsed, giving the users a device is shared with
     * and the role each holds.
     */
    public static class ShareDeviceUser {
        public static class Result {
            private int code;
            private String msg;
            private List<Data> data;

            public int getCode() {
                return code;
            }

            public String getMsg() {
                return msg;
            }

            public List<Data> getData() {
                return data;
            }

            public static class Data {
                private String to_user_name;
                private String to_user_account;
                private String role_name;
                /**
                 * create_at is kept as a raw String and is never parsed into a date here.
                 */
                private String create_at;

                public String getTo_user_name() {
                    return to_user_name;
                }

                public String getTo_user_account() {
                    return to_user_account;
                }

                public String getRole_name() {
                    return role_name;
                }

                public String getCreate_at() {
                    return create_at;
                }
            }
        }
    }

    /**
     * Result lists permission entries as int id and String name pairs; an entry missing its id
     * reads as 0.
     */
    public static class SharePermission {
        public static class Result {
            private int code;
            private String msg;
            private List<Data> data;

            public int getCode() {
                return code;
            }

            public String getMsg() {
                return msg;
            }

            public List<Data> getData() {
                return data;
            }

            public static class Data {
                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
