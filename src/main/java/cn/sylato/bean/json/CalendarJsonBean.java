/*
 * Request for the days of one month that have recordings, carrying token, device uid, date and
 * time_diff. The static Result reads the reply, whose data repeats the date and lists the days.
 */
package cn.sylato.bean.json;

/**
 * 云录像日历：某月（yyyy-MM）有录像的日期。
 */
public class CalendarJsonBean {
    private String token;
    private String device_uid;
    private String date;
    /**
     * time_diff is an int sent exactly as set, and this class applies it nowhere.
     */
    private int time_diff;

    public void setToken(String token) {
        this.token = token;
    }

    public void setDevice_uid(String device_uid) {
        this.device_uid = device_uid;
    }

    public void setDate(String date) {
        this.date = date;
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
            private String date;
            /**
             * days is a String array with one entry per listed day. A reply without it leaves the
             * array null rather than empty.
             */
            private String[] days;

            public String getDate() {
                return date;
            }

            public String[] getDays() {
                return days;
            }
        }
    }
}
