/*
 * Lists the account's support IM groups with their unread counts and opens a chat on tap. Data
 * takes two hops. refresh asks the OpenIM SDK for all conversations to gather group ids and unread
 * counts, and pushes the total to MainActivity's badge. loadGroups then asks the server which
 * device and state each group has and fills the adapter. refresh runs after IM login succeeds, on
 * each new message and on each IMEventBus event, and does nothing until IM is logged in.
 * onAddDeviceid takes a scanned device id and jumps straight to that device's after-sales chat.
 */
package cn.sylato.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiResponseHandler;
import api.UbiaApiClient;

import camera.CameraDevice;
import manager.DeviceManager;

import cn.sylato.UBell.R;
import cn.sylato.activity.MainActivity;
import cn.sylato.activity.feedback.IMEvent;
import cn.sylato.activity.feedback.IMEventBus;
import cn.sylato.activity.feedback.IMUtil;
import cn.sylato.activity.feedback.RecyclerViewAdapter;
import cn.sylato.base.BaseFragment;
import cn.sylato.bean.result.ResultBase;
import cn.sylato.bean.result.ResultImGroupsItem;
import cn.sylato.bean.result.ResultImGuestInfos;
import cn.sylato.bean.result.ResultImUserInfos;
import cn.sylato.mvvm.bus.RxBus;

import com.blankj.utilcode.util.ToastUtils;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnAdvanceMsgListener;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 客服页：列出账号的客服群组（通用客服与各设备的售后）及未读数，点开进入聊天；
 * 右上角扫设备二维码，由 MainActivity 把识别出的设备 id 交给 onAddDeviceid。
 */
public class FeedbackListFragment extends BaseFragment {
    private static final String TAG = "FeedbackListFragment";

    private View layout;
    private TextView emptyTv;
    private RecyclerViewAdapter<GroupItem, GroupHolder> adapter;
    /**
     * Kept in a field so onDestroyView can unregister the very same instance from IMEvent.
     */
    private OnAdvanceMsgListener msgListener;

    /**
     * One row, merged from the server's group info and the IM conversation's unread count.
     */
    public static class GroupItem {
        public String groupId;
        public String deviceUid;
        public String state;
        public boolean submittedIssue;
        /**
         * Zero when the conversation list had no entry for this group.
         */
        public int unread;
    }

    public static class GroupHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView uid;
        final TextView unread;

        public GroupHolder(View view) {
            super(view);
            name = view.findViewById(R.id.item_group_name);
            uid = view.findViewById(R.id.item_group_uid);
            unread = view.findViewById(R.id.item_group_unread);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_feedback_list, container, false);
        emptyTv = layout.findViewById(R.id.feedback_empty);
        // 放在“联系我们”页里时用那里的标题栏
        layout.findViewById(R.id.feedback_bar).setVisibility(getActivity() instanceof MainActivity ? View.VISIBLE : View.GONE);
        // The scan button acts only inside MainActivity; MainActivity later hands the scanned id
        // to onAddDeviceid.
        layout.findViewById(R.id.feedback_scan).setOnClickListener(v -> {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).goQRcode();
            }
        });
        RecyclerView list = layout.findViewById(R.id.feedback_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerViewAdapter<GroupItem, GroupHolder>() {
            @NonNull
            @Override
            public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new GroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_group, parent, false));
            }

            @Override
            public void onBindView(GroupHolder holder, GroupItem data, int position) {
                // Rows without a device read as general support; device rows use the nickname or
                // fall back to the uid.
                holder.name.setText(title(data.deviceUid));
                holder.uid.setText(data.deviceUid);
                holder.uid.setVisibility(TextUtils.isEmpty(data.deviceUid) ? View.GONE : View.VISIBLE);
                holder.unread.setText(String.valueOf(data.unread));
                // A zero count hides the badge rather than showing 0.
                holder.unread.setVisibility(data.unread > 0 ? View.VISIBLE : View.GONE);
                // 设备的群组还没提交过问题时先填工单
                holder.itemView.setOnClickListener(v -> IMUtil.goToChat(getActivity(), data.deviceUid, data.groupId,
                        title(data.deviceUid), !data.submittedIssue && !TextUtils.isEmpty(data.deviceUid)));
            }
        };
        list.setAdapter(adapter);

        // 收到新消息、离开聊天（未读变化）或群组状态变化时刷新列表
        msgListener = new OnAdvanceMsgListener() {
            @Override
            public void onRecvNewMessage(Message msg) {
                refresh();
            }
        };
        // Every new IM message triggers a full refresh, that is, a conversation query plus a
        // server call.
        IMEvent.getInstance().addAdvanceMsgListener(msgListener);
        // Events are observed on the main thread because refresh ends up updating the adapter and
        // the empty view.
        addSubscribe(RxBus.getDefault().toObservableSticky(IMEventBus.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(event -> refresh()));

        // The first load waits for this login, since refresh returns at once while the SDK is not
        // logged in.
        IMUtil.loginIM(getActivity(), new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                Log.e(TAG, "loginIM code = " + code + " error = " + error);
            }

            @Override
            public void onSuccess(String data) {
                refresh();
            }
        });
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the message listener so messages after the view is gone do not call refresh
        // on this fragment.
        IMEvent.getInstance().removeAdvanceMsgListener(msgListener);
    }

    /** 设备的昵称，没有设备的群组是通用客服。 */
    private String title(String deviceUid) {
        // An empty or null uid gives the general support title.
        if (TextUtils.isEmpty(deviceUid)) {
            return getString(R.string.kefu);
        }
        CameraDevice device = DeviceManager.getDevice(deviceUid);
        // Falls back to the raw uid when the device is unknown, has no info, or has an empty
        // nickname; for example, an unknown "ABC123" is shown as "ABC123".
        return device != null && device.info != null && !TextUtils.isEmpty(device.info.nickName) ? device.info.nickName : deviceUid;
    }

    /**
     * IM 会话给出群组和未读数，群组的设备与状态向服务器查询；底栏客服标签的角标随总未读数变化。
     */
    public void refresh() {
        // Login status 3 is the value LoginViewModel also treats as logged in. The isAdded check
        // stops work after the fragment is detached, when getString and getActivity would no
        // longer serve.
        if (OpenIMClient.getInstance().getLoginStatus() != 3 || !isAdded()) {
            return;
        }
        OpenIMClient.getInstance().conversationManager.getAllConversationList(new OnBase<List<ConversationInfo>>() {
            @Override
            public void onError(int code, String error) {
                Log.e(TAG, "getAllConversationList code = " + code + " error = " + error);
            }

            @Override
            public void onSuccess(List<ConversationInfo> conversations) {
                // LinkedHashMap keeps the conversation order for the ids sent to the server,
                // though the rows later follow the server's order.
                final Map<String, Integer> unread = new LinkedHashMap<>();
                int total = 0;
                for (ConversationInfo info : conversations) {
                    // Only group conversations count. For example, group A with 2 unread, group B
                    // with 0 and a one-to-one chat with 5 give the map {A=2, B=0} and a total of
                    // 2.
                    if (!TextUtils.isEmpty(info.getGroupID())) {
                        unread.put(info.getGroupID(), info.getUnreadCount());
                        total += info.getUnreadCount();
                    }
                }
                // The badge is only updated when the host is MainActivity.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).updateMsgCount(total);
                }
                loadGroups(unread);
            }
        });
    }

    private void loadGroups(final Map<String, Integer> unread) {
        // Checked again because this runs from an SDK callback that may come after the fragment
        // left.
        if (!isAdded()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // With no group conversations the list sent is empty.
        params.put("group_ids", new ArrayList<>(unread.keySet()));
        UbiaApiClient.getInstance().getImGroupsInfo(getActivity(), params, new ApiResponseHandler<ResultImGuestInfos>() {
            @Override
            public void onSuccess(int statusCode, ResultBase<ResultImGuestInfos> result) {
                List<GroupItem> items = new ArrayList<>();
                // Missing data yields an empty item list, so the empty text is shown and any old
                // rows are cleared.
                if (result.getData() != null && result.getData().getUbia_groups_info() != null) {
                    for (ResultImGroupsItem group : result.getData().getUbia_groups_info()) {
                        GroupItem item = new GroupItem();
                        item.groupId = group.getOpenim_group_id();
                        item.deviceUid = group.getDevice_uid();
                        item.state = group.getState();
                        item.submittedIssue = group.isIs_submitted_issue();
                        // Groups returned by the server that had no conversation get 0 unread.
                        Integer count = unread.get(item.groupId);
                        item.unread = count == null ? 0 : count;
                        items.add(item);
                    }
                }
                // Replaces all rows on each load; nothing is merged with the previous list.
                adapter.setItems(items);
                emptyTv.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String errorMessage, Throwable errorException) {
                // On failure the current rows stay as they were.
                Log.e(TAG, "getImGroupsInfo onFailure " + errorMessage);
            }
        });
    }

    /**
     * 扫到的设备 id：取该设备的售后群组后进入聊天（还没提交过问题时先填工单），与添加设备失败时的客服入口相同。
     */
    public void onAddDeviceid(final String uid) {
        // A uid longer than two characters that starts with "89" only shows a toast, and no server
        // call is made.
        if (!TextUtils.isEmpty(uid) && uid.length() > 2 && "89".equals(uid.substring(0, 2))) {
            ToastUtils.showShort(R.string.add_qrcode_scan_alarm_photo);
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("device_uid", uid);
        // Always asks for the AfterSales group of the scanned device.
        params.put("group_type", "AfterSales");
        UbiaApiClient.getInstance().getImGroup(getActivity(), params, new ApiResponseHandler<ResultImUserInfos>() {
            @Override
            public void onSuccess(int statusCode, ResultBase<ResultImUserInfos> result) {
                // Without a group in the answer nothing happens and no message is shown.
                if (result.getData() != null && result.getData().getUbia_group_info() != null) {
                    // The form flag here depends only on the submitted flag, unlike a row tap,
                    // which also needs a non-empty device uid.
                    IMUtil.goToChat(getActivity(), uid, result.getData().getUbia_group_info().getOpenim_group_id(),
                            title(uid), !result.getData().getUbia_group_info().isIs_submitted_issue());
                    // Refreshes so that a group created by this call appears in the list.
                    refresh();
                }
            }

            @Override
            public void onFailure(String errorMessage, Throwable errorException) {
                Log.e(TAG, "getImGroup onFailure " + errorMessage);
            }
        });
    }
}
