/*
 * Data of the batch group-status answer: one entry per group, which
 * FeedbackListFragment.loadGroups turns into list rows.
 */
package cn.sylato.bean.result;

import java.util.List;

/**
 * 按群组 id 批量查询群组状态的应答 data。
 */
public class ResultImGuestInfos {
    private List<ResultImGroupsItem> ubia_groups_info;

    public List<ResultImGroupsItem> getUbia_groups_info() {
        return ubia_groups_info;
    }
}
