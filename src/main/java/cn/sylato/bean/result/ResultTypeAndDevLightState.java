/*
 * Carries two pick lists for a work order: issue types and device indicator-light states. Each
 * entry is an id with its display text, read only through getters.
 */
package cn.sylato.bean.result;

import java.util.List;

/**
 * 工单问题类型与设备指示灯状态列表。
 */
public class ResultTypeAndDevLightState {
    private List<IssueType> issue_types;
    private List<DevLightState> dev_light_states;

    public List<IssueType> getIssue_types() {
        return issue_types;
    }

    public List<DevLightState> getDev_light_states() {
        return dev_light_states;
    }

    /**
     * Entry of issue_types: type_id identifies the choice and text_content is what is shown.
     */
    public static class IssueType {
        private String type_id;
        private String text_content;

        public String getType_id() {
            return type_id;
        }

        public String getText_content() {
            return text_content;
        }
    }

    /**
     * Entry of dev_light_states, with the same id-and-text shape as IssueType.
     */
    public static class DevLightState {
        private String state_id;
        private String text_content;

        public String getState_id() {
            return state_id;
        }

        public String getText_content() {
            return text_content;
        }
    }
}
