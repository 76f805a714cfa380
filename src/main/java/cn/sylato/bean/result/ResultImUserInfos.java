/*
 * Data of the per-device after-sales group answer; the group may be null.
 */
package cn.sylato.bean.result;

/**
 * 按设备取售后/客服群组的应答 data。
 */
public class ResultImUserInfos {
    private ResultImGroupsItem ubia_group_info;

    public ResultImGroupsItem getUbia_group_info() {
        return ubia_group_info;
    }
}
