/*
 * Logs the member account into the OpenIM customer-service chat and opens the chat screen, and
 * marks which messages show a time above them. goToChat calls loginIM first and opens the chat
 * only from its success callback. loginIM asks the server for the account's IM credentials. It
 * writes them into the static fields of Constant, and login reads the user ID and token back from
 * there. Constant.isUser is set only after a successful login here, and loginIM reads it to skip
 * logging in again. calChatTimeInterval works alone on a newest-first message list.
 */
package cn.sylato.activity.feedback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import api.ApiResponseHandler;
import api.UbiaApiClient;
import cn.sylato.UbiaApplication;

import cn.sylato.bean.result.ResultBase;
import cn.sylato.bean.result.ResultImGuestInfo;
import cn.sylato.util.ActivityHelper;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.Message;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 客服 IM 的公共操作：会员账号登录 IM、打开客服聊天、计算消息时间的显示。
 */
public class IMUtil {
    private static final String TAG = "IMUtil";
    // 相邻两条消息相隔超过 5 分钟才显示时间
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

    /**
     * 打开设备的客服聊天。isTicket 为 true（该群组还没提交过问题）时先打开工单表单，由它再进入聊天。
     */
    public static void goToChat(Context context, String uid, String groupId, String title, boolean isTicket) {
        goToChat(context, uid, groupId, title, isTicket, false);
    }

    /**
     * isPush 为 true 表示从推送打开，聊天界面会立即登记消息监听。先确认 IM 以当前账号登录（见 loginIM）。
     */
    public static void goToChat(final Context context, final String uid, final String groupId, final String title,
                                final boolean isTicket, final boolean isPush) {
        // A login failure is only logged, so the user sees no chat screen and no error.
        loginIM(context, new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                Log.e(TAG, "goToChat loginIM code = " + code + " error = " + error);
            }

            @Override
            public void onSuccess(String data) {
                startChat(context, uid, groupId, title, isTicket, isPush);
            }
        });
    }

    private static void startChat(Context context, String uid, String groupId, String title, boolean isTicket, boolean isPush) {
        Intent intent = new Intent();
        // Only the ticket form gets device_id and only the chat screen gets ispush; group_id and
        // kufu_title go to both.
        if (isTicket) {
            intent.setClass(context, TicketActivity.class);
            intent.putExtra("device_id", uid);
        } else {
            intent.setClass(context, FeedbackActivity.class);
            intent.putExtra("ispush", isPush);
        }
        intent.putExtra("group_id", groupId);
        intent.putExtra("kufu_title", title);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 以登录的会员账号登录 IM：向服务器取该账号的 IM 账号（带会员 token 的 guest_info），
     * 已以同一 IM 账号登录时直接成功，否则（退出原登录后）重新初始化并登录。
     * 应答里的群组是账号的通用客服群，记入 Constant.groupID。
     */
    public static void loginIM(final Context context, final OnBase<String> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // The server looks up the IM account by the member's USER_UUID kept in the local config.
        params.put("guest_id", new ActivityHelper(context).getConfig("USER_UUID"));
        UbiaApiClient.getInstance().getImGuestInfo(context, params, new ApiResponseHandler<ResultImGuestInfo>() {
            @Override
            public void onSuccess(int statusCode, ResultBase<ResultImGuestInfo> result) {
                ResultImGuestInfo info = result.getData();
                // A reply without data counts as a failure and is reported with the HTTP status
                // code.
                if (info == null) {
                    callback.onError(statusCode, "no im info");
                    return;
                }
                // All three checks must pass to skip the login: the same login status that
                // triggers logout below, isUser (set only by login in this class), and the
                // returned IM user ID equal to the SDK's current one.
                if (OpenIMClient.getInstance().getLoginStatus() == 3 && Constant.isUser
                        && info.getOpenim_user_id().equals(OpenIMClient.getInstance().getLoginUserID())) {
                    callback.onSuccess("");
                    return;
                }
                // login reads userID and tokenIM from Constant, so these must be written before
                // either login path below runs.
                Constant.tokenIM = info.getToken();
                Constant.userID = info.getOpenim_user_id();
                Constant.openim_api_url = info.getOpenim_api_url();
                Constant.openim_ws_url = info.getOpenim_ws_url();
                // Without group info in the reply, Constant.groupID keeps its earlier value.
                if (info.getUbia_group_info() != null) {
                    Constant.groupID = info.getUbia_group_info().getOpenim_group_id();
                }
                final String instance = info.getIm_instance();
                // Under that status the SDK is logged in as another account, or not as the member,
                // so it is logged out first. A logout error goes to the callback and no new login
                // is tried.
                if (OpenIMClient.getInstance().getLoginStatus() == 3) {
                    OpenIMClient.getInstance().logout(new OnBase<String>() {
                        @Override
                        public void onError(int code, String error) {
                            callback.onError(code, error);
                        }

                        @Override
                        public void onSuccess(String data) {
                            login(instance, callback);
                        }
                    });
                } else {
                    login(instance, callback);
                }
            }

            @Override
            public void onFailure(String errorMessage, Throwable errorException) {
                callback.onError(-1, errorMessage);
            }
        });
    }

    private static void login(String instance, final OnBase<String> callback) {
        // The SDK is torn down and initialised again with the im_instance from the reply before
        // login, so every login starts from a fresh init.
        OpenIMClient.getInstance().unInit();
        IMEvent.getInstance().initOpenIM((Application) UbiaApplication.context, instance);
        OpenIMClient.getInstance().login(new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                callback.onError(code, error);
            }

            @Override
            public void onSuccess(String data) {
                // Set only here. This is what lets a later loginIM call take the shortcut when the
                // user ID matches.
                Constant.isUser = true;
                callback.onSuccess(data);
            }
        }, Constant.userID, Constant.tokenIM);
    }

    /**
     * 列表下标 0 为最新消息。一条消息与它前一条（更早的）消息相隔超过 5 分钟，或前面没有消息时，
     * 在它上方显示时间；结果记在消息的 ext（MsgExpand）上。
     */
    public static void calChatTimeInterval(List<Message> messages) {
        // Each message is compared with the one after it (older). Example with send times 10:12,
        // 10:10, 10:00: index 0 is 2 min after 10:10, so no time. Index 1 is 10 min after 10:00,
        // so it shows a time. Index 2 has nothing older, so it shows one. An older message with
        // send time 0 or less also makes the newer one show a time. An existing MsgExpand on ext
        // is reused, and any other ext is replaced.
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            MsgExpand expand = message.getExt() instanceof MsgExpand ? (MsgExpand) message.getExt() : new MsgExpand();
            Message older = i + 1 < messages.size() ? messages.get(i + 1) : null;
            expand.isShowTime = older == null || older.getSendTime() <= 0
                    || message.getSendTime() - older.getSendTime() > SHOW_TIME_INTERVAL;
            message.setExt(expand);
        }
    }
}
