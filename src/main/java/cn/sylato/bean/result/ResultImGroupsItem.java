/*
 * Describes one support IM group: its OpenIM group id, state, bound device id and whether an issue
 * was already submitted. The list page treats an empty device id as the general support group.
 */
package cn.sylato.bean.result;

/**
 * 客服 IM 群组信息。
 */
public class ResultImGroupsItem {
    private String openim_group_id;
    private String state;
    private String device_uid;
    private boolean is_submitted_issue;

    public String getOpenim_group_id() {
        return openim_group_id;
    }

    public String getState() {
        return state;
    }

    public String getDevice_uid() {
        return device_uid;
    }

    public boolean isIs_submitted_issue() {
        return is_submitted_issue;
    }
}
