/*
 * Carries the request for offline-diagnosis help text (a device uid, its model_num and a list of
 * status strings) and maps the reply through Resp. Each DiagHelpDocsBean in the reply pairs one
 * status with one tip, so tips can be matched to the statuses that were sent.
 */
package cn.sylato.bean.json;

import java.util.List;

/**
 * 设备离线诊断帮助文档。
 */
public class DiagHelpDocJsonBean {
    private String uid;
    private String model_num;
    private List<String> statuses;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setModel_num(String model_num) {
        this.model_num = model_num;
    }

    /**
     * Stores the caller's list reference, so later edits to that list change what this bean holds.
     */
    public void setStatuses(List<String> statuses) {
        this.statuses = statuses;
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
            private List<DiagHelpDocsBean> diag_help_docs;

            public List<DiagHelpDocsBean> getDiag_help_docs() {
                return diag_help_docs;
            }

            public static class DiagHelpDocsBean {
                private String status;
                private String tip;

                public String getStatus() {
                    return status;
                }

                public String getTip() {
                    return tip;
                }
            }
        }
    }
}
