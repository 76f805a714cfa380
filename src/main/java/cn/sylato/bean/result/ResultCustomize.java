/*
 * Two-step reply: data arrives as a string, and the JSON inside it is parsed separately into Type,
 * which this class never references.
 */
package cn.sylato.bean.result;

/**
 * 客服自定义消息：data 为 JSON 文本，解析为 Type。
 */
public class ResultCustomize {
    private String data;

    public String getData() {
        return data;
    }

    public static class Type {
        private String type;
        /**
         * content is an Object, so its runtime type depends on the parser; is_ui_display is a
         * primitive boolean and reads false when absent.
         */
        private Object content;
        private boolean is_ui_display;

        public String getType() {
            return type;
        }

        public Object getContent() {
            return content;
        }

        public boolean isIs_ui_display() {
            return is_ui_display;
        }
    }
}
