/*
 * Runs a chat screen for one group on top of the OpenIM SDK and a REST API client, loading
 * history, sending text and media, and showing incoming messages. onCreate reads the intent extras
 * and builds the reversed message list and input controls. initData then either loads history at
 * once (type 1) or first fetches group info; getHistoryMessageList resolves the conversation ID
 * through getOneConversation when needed and, on its first success, registers the listeners and
 * may send a ticket or contact message. Text goes straight through sendMessage, while images and
 * videos go through updateFile, which shows a placeholder row, uploads in background steps and
 * then calls sendMessage; MyOnMsgSendCallback then updates that row and may open a new session.
 * Loaded and received messages pass through checkMessageFile to resolve avatars and cache media,
 * and the adapter's message list, with index 0 the newest row, is the state all these callbacks
 * share.
 */
package cn.sylato.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.UbiaApiClient;
import api.ApiResponseHandler;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.result.ResultBase;
import cn.sylato.bean.result.ResultCustomize;
import cn.sylato.bean.result.ResultGuestImFile;
import cn.sylato.bean.result.ResultGuestImFileUrl;
import cn.sylato.bean.result.ResultImGuestInfos;
import cn.sylato.mv.data.busevent.ConstantsEvent;
import cn.sylato.mvvm.bus.RxBus;
import cn.sylato.mvvm.utils.SPUtils;
import cn.sylato.util.ScreenUtil;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnAdvanceMsgListener;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnConnListener;
import io.openim.android.sdk.listener.OnMsgSendCallback;
import io.openim.android.sdk.listener._MsgSendProgressListener;
import io.openim.android.sdk.models.AdvancedMessage;
import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.KeyValue;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.OfflinePushInfo;
import io.openim.android.sdk.models.PictureInfo;
import io.openim.android.sdk.models.ReadReceiptInfo;
import io.openim.android.sdk.models.RevokedInfo;
import io.openim.android.sdk.models.TextElem;
import io.openim.android.sdk.models.VideoElem;
import io.openim.android.sdk.utils.JsonUtil;
import io.openim.android.sdk.utils.ParamsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import open_im_sdk.Open_im_sdk;

/**
 * Screen state is kept in the fields below; the value of type splits the flow between the guest
 * path and the member path in initData, sendMessage's session reopening and the title.
 */
public class FeedbackActivity extends BaseActivity {

    private static final String TAG = "FeedbackActivity";
    /**
     * Group ID from the group_id extra; it is the receiver of every send, the key in the posted
     * events and the filter that onRecvNewMessage applies to incoming messages.
     */
    String groupid = "";
    private ImageView back;
    private TextView title;
    private EditText editText;
    private Button btChat;
    private ImageView chatMore;
    private ImageView emoji;
    private View voice;
    private RecyclerView recyclerView;
    private MessageAdapter messageAdapter;
    /**
     * Value of the kufu extra, 2 when the extra is absent; 1 selects the guest path (no group-info
     * lookup, GuestSession when reopening), 3 only changes the title, and any other value takes
     * the member path.
     */
    private int type;
    /**
     * Placeholder row of content type 201, created once in onCreate; it is appended at the end of
     * the list (the top of the reversed view) after a large history page and removed by
     * removeLoading before the next page is merged.
     */
    private Message loading;
    /**
     * Page size passed to getAdvancedHistoryMessageList; the scroll listener also requires at
     * least this many rows before it asks for another page.
     */
    private int count = 20;
    public MyOnAdvanceMsgListener myOnAdvanceMsgListener;
    public MyOnConnListener myOnConnListener;
    /**
     * Replaced on every sendMessage call; each instance holds its own message, so a send that
     * finishes after a later one still reports to its own row.
     */
    public MyOnMsgSendCallback myOnMsgSendCallback;
    private Message forwardMsg;
    /**
     * Null until getOneConversation resolves it; while it is null, getHistoryMessageList fetches
     * it first and is called again from that callback.
     */
    String conversationID;
    /**
     * Holds the subscription of every checkMessageFile run so onDestroy can dispose them all; with
     * RxJava, anything added after disposal is disposed at once.
     */
    private final io.reactivex.disposables.CompositeDisposable checkMessageDisposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Keeps the scroll listener from starting a second page load while one is pending; both
     * history callbacks clear it.
     */
    private boolean isLoadingHistory;
    /**
     * From the ispush extra; when true, onCreate registers the message and connection listeners at
     * once instead of after the first history page.
     */
    private boolean isPushFrom;
    /**
     * Last known group state; "closed" or "created" makes a successful send open a new session,
     * and both session calls set it to service_in_progress so later sends skip that step.
     */
    private String groupsState = null;
    /**
     * Device UID from the first group-info entry; it is only sent as the uid field of updateLog
     * reports.
     */
    private String DeviceId;

    /**
     * Launch values: the two *_txt strings and issue_details build the ticket text, issue_type and
     * light_state go to GetIMSession, and emailPhone is sent as text only when no ticket text is
     * present.
     */
    private String issue_type;
    private String light_state;
    private String issue_type_txt;
    private String light_state_txt;
    private String issue_details;
    private String emailPhone;
    /**
     * Paging anchor: null until the first page arrives, then the first message of each page as
     * returned; the session callbacks and the scroll listener only reload history once it is set.
     */
    private Message startMsg;

    /**
     * Created in initFragment and shown inside fragmentContainer by the chatMore button;
     * setExpandHide hides the container again.
     */
    private InputExpandFragment inputExpandFragment;

    private FrameLayout fragmentContainer;


    /**
     * Opens a member session for the group, using the issue type and light state from the intent.
     * On success the state becomes service_in_progress, a sticky state-change event carrying the
     * group ID is posted, and history is reloaded when a page anchor exists.
     */
    private void GetIMSession(){
        // LinkedHashMap keeps the parameters in insertion order; the country code comes from the
        // helper's COUNTRYCODE config and the model from DeviceUtils.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("group_id", groupid);
        params.put("country_code", getHelper().getConfig("COUNTRYCODE"));
        params.put("mobile_model", DeviceUtils.getModel());
        params.put("issue_type", issue_type);
        params.put("dev_light_state", light_state);

        UbiaApiClient.getInstance().getImSession(this, params, new ApiResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, ResultBase result) {
                // Setting the state here means later successful sends no longer match "closed" or
                // "created", so they do not request another session.
                groupsState = "service_in_progress";

                IMEventBus rxBusMessage = new IMEventBus();
                rxBusMessage.setEvent(ConstantsEvent.FEEDBACK_CHANGE_STATE_EVENT);
                HashMap<String, String> data = new HashMap<>();
                data.put("groupid", groupid);
                rxBusMessage.setData(data);
                RxBus.getDefault().postSticky(rxBusMessage);
                if (startMsg != null) getHistoryMessageList();
            }

            @Override
            public void onFailure(String errorMessage, Throwable errorException) {
                LogUtils.eTag(TAG,"onFailure "+errorException.getMessage());
            }
        });
    }

    /**
     * Guest counterpart of GetIMSession, used when type is 1: it sends country, group, IM instance
     * and model, marks the state service_in_progress on success and reloads history when a page
     * anchor exists. Unlike GetIMSession it posts no state-change event, and a failure is only
     * logged.
     */
    private void GuestSession(){
        Map<String, String> params = new LinkedHashMap<>();
        params.put("country_code", getHelper().getConfig("COUNTRYCODE"));
        params.put("group_id", groupid);
        params.put("im_instance", Constant.imInstance);
        params.put("mobile_model", DeviceUtils.getModel());

        UbiaApiClient.getInstance().getImGuestSession(this, params, new ApiResponseHandler() {
            @Override
            public void onSuccess(int statusCode, ResultBase result) {
                Log.d("apidbg..", "GuestSession response:" + result);
                groupsState = "service_in_progress";

                if (startMsg != null) getHistoryMessageList();
            }

            @Override
            public void onFailure(String errorMessage, Throwable errorException) {
                Log.d("apidbg..", "getIMGuestSession onFailure:" + errorException.toString());
            }
        });
    }

    /**
     * Fills in sender avatars, caches picture and video thumbnails, and turns ProxyStaff custom
     * messages into plain text. Each changed message is emitted so its row is redrawn, and the
     * whole list is redrawn on completion. Every run's disposable is kept for onDestroy.
     */
    private void checkMessageFile(List<Message> list) {
        // The body makes blocking calls (getStaffAvatarUrl and getBitmapByUrl), so it runs on the
        // IO scheduler; emissions are observed on the main thread because they touch the adapter.
        Observable.create(new ObservableOnSubscribe<Message>() {
                  @Override
                  public void subscribe(ObservableEmitter<Message> emitter) throws Exception {
                      for (Message message : list) {
                          //检查头像
                          if (!message.getSendID().equals(Constant.userID)&&message.getSendID().contains("_")){
                              String facToken = message.getSendID().split("_")[0];//头像下载凭证
                              LogUtils.wTag("msgdbg","facToken = "+facToken);
                              String url = Constant.senderFaceUrl.get(facToken);
                              // A cached URL is set without emitting; the full redraw in
                              // onComplete shows those rows.
                              if (!TextUtils.isEmpty(url)) {
                                  message.setSenderFaceUrl(url);

                              } else {
                                  // On a cache miss the avatar URL is fetched synchronously with
                                  // the token as staff_user_id, set on the message, and the
                                  // message is emitted so its row is redrawn.
                                  Map<String, String> params = new LinkedHashMap<>();
                                  Constant.senderFaceUrl.put(facToken,url);
                                  params.put("staff_user_id", facToken);
                                  ResultGuestImFileUrl resultGuestImFileUrl = (ResultGuestImFileUrl) UbiaApiClient.getInstance().getStaffAvatarUrl(params).getData();
                                  url = resultGuestImFileUrl.getObj_url();
                                  message.setSenderFaceUrl(url);
                                  emitter.onNext(message);
                              }
                              LogUtils.wTag("msgdbg","senderFaceUrl = "+url);
                          }

                          // For content type 102 the source picture URL serves as the file ID for
                          // getBitmapByUrl, and the row is redrawn only when a bitmap was obtained
                          // from cache or download.
                          if (message.getContentType() == 102) {
                              String uuid = message.getPictureElem().getSourcePicture().getUrl();
                              if(!TextUtils.isEmpty(uuid)) {//检查照片是否下载成功
                                  Bitmap bitmap = getBitmapByUrl(uuid);
                                  if (bitmap != null)
                                      emitter.onNext(message);
                              }
                          } else if (message.getContentType() == 104) {//检查视频是否下载成功
                              // Content type 104 is handled the same way, keyed by the video
                              // snapshot URL.
                              String uuid = message.getVideoElem().getSnapshotUrl();
                              if(!TextUtils.isEmpty(uuid)) {
                                  Bitmap bitmap = getBitmapByUrl(uuid);
                                  if (bitmap != null)
                                      emitter.onNext(message);
                              }
                          } else if (message.getContentType() == 110) {
                              // Content type 110 carries JSON in its custom element; its type
                              // field selects GetFeedback or ProxyStaff handling, and other types
                              // are left as they are.
                              Gson gson = new Gson();
                              String data = message.getCustomElem().getData();
                              if (!TextUtils.isEmpty(data)) {
                                  ResultCustomize.Type type = gson.fromJson(data, ResultCustomize.Type.class);
                                  if ("GetFeedback".equals(type.getType())) {
                                      ResultCustomize.Type customize = gson.fromJson(data, ResultCustomize.Type.class);
                                      LinkedTreeMap<String, Object> tree = (LinkedTreeMap<String, Object>) customize.getContent();
                                      tree.get("msg").toString();
                                      //检查客服图片
                                      if (tree.get("images") != null) {
                                          // Each non-empty image URL in a GetFeedback content's
                                          // images list is pulled into the disk cache, and the
                                          // message is emitted once per image obtained, so one
                                          // message can be redrawn several times.
                                          for (LinkedTreeMap map : (List<LinkedTreeMap>) tree.get("images")) {
                                              if(!TextUtils.isEmpty(map.get("url").toString())){
                                                  Bitmap bitmap = getBitmapByUrl(map.get("url").toString());
                                                  if (bitmap != null)
                                                      emitter.onNext(message);
                                              }

                                          }
                                      }

                                  } else if ("ProxyStaff".equals(type.getType())) {
                                      // ProxyStaff content is rewritten in place into content type
                                      // 101 with a TextElem holding its msg field, which changes
                                      // how the adapter renders that row.
                                      ResultCustomize.Type customize = gson.fromJson(data, ResultCustomize.Type.class);
                                      LinkedTreeMap<String, Object> tree = (LinkedTreeMap<String, Object>) customize.getContent();
                                      String msg = tree.get("msg").toString();
                                      TextElem textElem = new TextElem();
                                      textElem.setContent(msg);
                                      message.setContentType(101);
                                      message.setTextElem(textElem);
                                      emitter.onNext(message);
                                  }
                              }
                          }
                      }
                      // Completion is reached only after the whole list is checked; an exception
                      // thrown above ends the run through onError, so later messages in the list
                      // are not processed and no full redraw happens.
                      emitter.onComplete();
                  }
              }

        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<Message>() {
                            @Override
                            public void onNext(Message o) {
                                // The row is looked up by indexOf in the adapter's current list,
                                // which may have changed since the run started.
                                int index = messageAdapter.getMessages().indexOf(o);
                                LogUtils.wTag("msgdbg", "checkMessageFile onNext " + o.toString() + " index=" + index);
                                messageAdapter.notifyItemChanged(index);
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtils.wTag("msgdbg", "checkMessageFile onError " + e.toString());
                            }

                            @Override
                            public void onComplete() {
                                // The full redraw also covers rows whose avatar was set from cache
                                // without an emission.
                                messageAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                                checkMessageDisposables.add(d);
                            }
                        });
    }


    /**
     * Returns a bitmap for a file ID: the disk cache is checked under that ID; on a miss the file
     * URL is fetched from the user or guest endpoint, chosen by Constant.isUser, loaded with
     * Glide's blocking submit().get(), and cached. It blocks, so it must run off the main thread;
     * any failure is logged and yields null.
     */
    private Bitmap getBitmapByUrl(String uuid) {
        try {
            Bitmap bitmap = com.blankj.utilcode.util.CacheDiskUtils.getInstance().getBitmap(uuid);
            if (bitmap == null) {
                Map<String, String> params = new LinkedHashMap<>();
                params.put("file_id", uuid);
                params.put("im_instance", Constant.imInstance);
                ResultBase result;
                if (Constant.isUser) {
                    result = UbiaApiClient.getInstance().fetchImFileUrl(params);
                } else {
                    result = UbiaApiClient.getInstance().fetchGuestImFileUrl(params);
                }

                LogUtils.wTag("msgdbg", "response " + ((ResultGuestImFileUrl) result.getData()).toString());
                bitmap = Glide.with(this)
                        .asBitmap()
                        .load(((ResultGuestImFileUrl) result.getData()).getObj_url())
                        .submit()
                        .get();
                // Cached under the file ID rather than the download URL, so the next lookup for
                // the same ID hits the cache.
                com.blankj.utilcode.util.CacheDiskUtils.getInstance().put(uuid, bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            LogUtils.eTag("msgdbg", "getBitmapByUrl " + e.getMessage());
            return null;
        }
    }

    /**
     * Loads one page of up to count messages from startMsg and appends it at the end of the
     * adapter list, which the reversed layout shows at the top. While conversationID is null it
     * delegates to getOneConversation, which sets the ID and calls back here.
     */
    private void getHistoryMessageList() {
        if (conversationID != null) {
            OpenIMClient.getInstance().messageManager.getAdvancedHistoryMessageList(new OnBase<AdvancedMessage>() {
                @Override
                public void onError(int code, String error) {
                    dismissWaitDialog();
                    isLoadingHistory = false;
                    LogUtils.wTag("msgdbg", "getHistoryMessageList onError " + code + " error = " + error);
                }

                @Override
                public void onSuccess(AdvancedMessage data) {
                    LogUtils.wTag("msgdbg", "getHistoryMessageList");
                    isLoadingHistory = false;
                    // Listener registration and the one-time ticket or contact message belong to
                    // the first successful page: initMsgListener fills myOnAdvanceMsgListener, so
                    // this block does not run again. If the listeners were already registered,
                    // e.g. by onCreate for the ispush extra, neither message is sent. Ticket text
                    // takes precedence when both are present.
                    if (myOnAdvanceMsgListener == null) {
                        initMsgListener();
                        if (!TextUtils.isEmpty(issue_type_txt) && !TextUtils.isEmpty(light_state_txt)) {
                            sendTicketMessage();
                        } else if (!TextUtils.isEmpty(emailPhone)) {
                            sendEmailPhone();
                        }
                    }
                    // An empty page stops paging on screen: the loading row is removed, the dialog
                    // closed, and startMsg keeps its old value.
                    if (data != null && data.getMessageList() != null && data.getMessageList().isEmpty()) {
                        removeLoading(messageAdapter.getMessages());
                        dismissWaitDialog();
                        return;
                    }
                    // The first message as returned is taken before reversing and becomes the
                    // anchor for the next page request.
                    startMsg = data.getMessageList().get(0);
                    // Reversing puts the page in the adapter's order, in which a higher index is
                    // an older row.
                    Collections.reverse(data.getMessageList());

                    // Scrolls to the newest row only when nothing was shown before this page.
                    if (messageAdapter.getMessages().size() <= 0) {
                        recyclerView.scrollToPosition(0);
                    }
                    List<Message> list = new ArrayList<>();
                    // Same content-type filter as onRecvNewMessage: types from 1200 up and types
                    // 111 and 118 are not shown.
                    for (Message message : data.getMessageList()) {
                        if (message.getContentType() < 1200 && message.getContentType() != 111
                                && message.getContentType() != 118) {
                            list.add(message);
                        }
                    }
                    messageAdapter.getMessages().addAll(list);

                    // Removes the loading row a previous page may have appended; after addAll it
                    // sits between the old rows and the new ones.
                    removeLoading(messageAdapter.getMessages());
                    //计算消息间隔时间，决定展示时间
                    IMUtil.calChatTimeInterval(messageAdapter.getMessages());
                    // The loading row is appended only when the filtered page holds more than
                    // count messages.
                    if (list.size() > count) {
                        messageAdapter.getMessages().add(loading);
                    }
                    // Example: with 20 rows already shown, 15 new rows and no loading row, the
                    // list size is 35, inserted is 15 and the range starts at 35 − 15 = 20; a
                    // freshly appended loading row adds one to both.
                    int inserted = list.size() + (messageAdapter.getMessages().contains(loading) ? 1 : 0);
                    messageAdapter.notifyItemRangeInserted(messageAdapter.getMessages().size() - inserted, inserted);
                    // Only the new page is checked for avatars and media, not rows already on
                    // screen.
                    checkMessageFile(list);

                    // Each successful page also marks the conversation as read.
                    MessageAsRead();
                    dismissWaitDialog();
                }
            }, conversationID, startMsg, count);
        } else {
            getOneConversation();
        }
    }

    /**
     * Asks the SDK to mark the conversation conversationID as read; the result is only logged.
     * Called after every history page and for every incoming message.
     */
    private void MessageAsRead() {
        OpenIMClient.getInstance().messageManager.markMessageAsReadByConID(new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                LogUtils.eTag(TAG, "markMessageAsReadByConID code = " + code + " error = " + error);
            }

            @Override
            public void onSuccess(String data) {
                LogUtils.eTag(TAG, "markMessageAsReadByConID data = " + data);

            }
        }, conversationID);
    }

    //从会话获取消息
    private void getOneConversation() {
        // Runs only when the SDK reports login status 3; in any other state nothing is loaded, and
        // MyOnConnListener can start initData again on connection while the list is empty.
        if (OpenIMClient.getInstance().getLoginStatus() == 3) {
            // The group ID with session type 3 identifies the conversation; a null result leaves
            // conversationID unset and loads nothing.
            OpenIMClient.getInstance().conversationManager.getOneConversation(new OnBase<ConversationInfo>() {
                @Override
                public void onError(int code, String error) {
                    dismissWaitDialog();
                }

                @Override
                public void onSuccess(ConversationInfo data) {
                    if (data != null) {
                        conversationID = data.getConversationID();
                        getHistoryMessageList();
                    }
                }
            }, groupid, 3);
        }
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context context, View view) {
        // Static, so it works with any context; nothing happens when the input method service is
        // not available.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Type 1 takes the guest path: the group state comes from Constant.Guest_Groups_State and
     * history loads at once under a wait dialog. Other types fetch group info first, which then
     * loads history. Also called from onConnectSuccess.
     */
    private void initData() {
        if (1 == type) {
            showWaitDialog();
            groupsState = Constant.Guest_Groups_State;
            getHistoryMessageList();
        } else {
            initGroupsInfo();
        }
    }

    /**
     * Requests info for this single group; ArrayUtils.toString formats the one-element array as
     * the group_ids value.
     */
    private void initGroupsInfo() {
        Map<String, String> params = new LinkedHashMap<>();
        String[] group_ids = {this.groupid};
        params.put("group_ids", ArrayUtils.toString(group_ids));
        UbiaApiClient.getInstance().getImGroupsInfo(this, params, new ApiResponseHandler<ResultImGuestInfos>() {
            @Override
            public void onStart() {
                super.onStart();
                showWaitDialog();
            }

            @Override
            public void onSuccess(int statusCode, ResultBase<ResultImGuestInfos> result) {
                if (result.getData() != null &&
                        result.getData().getUbia_groups_info() != null && result.getData().getUbia_groups_info().size() > 0) {
                    // Only the first entry is read; its state feeds the send callback's reopening
                    // check and its device UID goes into updateLog reports.
                    groupsState = result.getData().getUbia_groups_info().get(0).getState();
                    DeviceId = result.getData().getUbia_groups_info().get(0).getDevice_uid();

                    // A group still in created state has the dialog dismissed here; otherwise the
                    // history callbacks dismiss it.
                    if ("created".equals(groupsState)) {
                        dismissWaitDialog();
                    }
                }
                // History loads even when the response carried no group info, in which case
                // groupsState stays null.
                getHistoryMessageList();
            }

            @Override
            public void onFailure(String errorMessage, Throwable errorException) {
                dismissWaitDialog();
            }
        });
    }

    //初始化消息接收
    private void initMsgListener() {
        // Each listener is created and registered with IMEvent only once; the null checks make
        // repeated calls from onCreate and getHistoryMessageList have no further effect.
        if (myOnAdvanceMsgListener == null) {
            myOnAdvanceMsgListener = new MyOnAdvanceMsgListener();
            IMEvent.getInstance().addAdvanceMsgListener(myOnAdvanceMsgListener);
        }
        if (myOnConnListener == null) {
            myOnConnListener = new MyOnConnListener();
            IMEvent.getInstance().addConnListener(myOnConnListener);
        }
    }

    /**
     * Reads all launch extras; it must run before the title choice and initData in onCreate, which
     * depend on type and groupid. kufu defaults to 2 and ispush to false; the string extras are
     * null when absent.
     */
    private void initParameter() {
        groupid = getIntent().getStringExtra("group_id");
        type = getIntent().getIntExtra("kufu", 2);
        issue_type = getIntent().getStringExtra("issue_type");
        light_state = getIntent().getStringExtra("dev_light_state");
        issue_type_txt = getIntent().getStringExtra("issue_type_txt");
        light_state_txt = getIntent().getStringExtra("dev_light_state_txt");
        isPushFrom = getIntent().getBooleanExtra("ispush", false);
        issue_details = getIntent().getStringExtra("issue_details");
        emailPhone = getIntent().getStringExtra("send_email_phone");
    }

    /**
     * Connection callbacks from IMEvent; only a successful connection is acted on.
     */
    public class MyOnConnListener implements OnConnListener {
        @Override
        public void onConnecting() {
        }

        @Override
        public void onConnectSuccess() {
            // Reloads only when no row is shown yet, so a reconnect with rows on screen does not
            // load them twice; this also starts the load for a screen opened before the SDK had
            // connected.
            if (messageAdapter != null && messageAdapter.getMessages() != null && messageAdapter.getMessages().size() <= 0) {
                initData();
            }
        }

        @Override
        public void onConnectFailed(long code, String error) {
        }

        @Override
        public void onKickedOffline() {
        }

        @Override
        public void onUserTokenExpired() {
        }
    }

    /**
     * Per-send callback that finds the message's row and marks it with status 3 on error, or
     * replaces it with the server's message at status 2 on success.
     */
    public class MyOnMsgSendCallback implements OnMsgSendCallback {

        public Message msg;

        public MyOnMsgSendCallback(Message message) {
            this.msg = message;
        }

        @Override
        public void onError(int code, String error) {
            LogUtils.wTag("msgdbg", "sendMessage code = " + code + " error " + error);
            // Every failure is also reported through updateLog with the content type and the SDK
            // error.
            updateLog("sendMessage type "+ msg.getContentType() +" code = " + code + " error " + error);
            int index = 0;
            // Rows from updateFile were sent as new Message objects that only share the
            // placeholder's client ID, so they are found by client message ID; a content type 101
            // message from sendMessage is the same object as its row and is found with indexOf.
            if (msg.getContentType() != 101) {
                for (Message o : messageAdapter.getMessages()) {
                    if (o.getClientMsgID().equals(msg.getClientMsgID())) {
                        o.setStatus(3);
                        index = messageAdapter.getMessages().indexOf(o);
                        LogUtils.wTag("msgdbg", "sendMessage onSuccess index " + index);
                        break;
                    }
                }
            } else {
                msg.setStatus(3);
                index = messageAdapter.getMessages().indexOf(msg);
            }
            messageAdapter.notifyItemChanged(index);
        }

        @Override
        public void onProgress(long progress) {

        }

        @Override
        public void onSuccess(Message message) {
            LogUtils.wTag("msgdbg", "sendMessage onSuccess " + message.toString());
            // Any successful send while a contact value was passed stores the send_email_phone
            // flag as true in SPUtils.
            if (!TextUtils.isEmpty(emailPhone)) {
                SPUtils.getInstance().put("send_email_phone", true);
            }
            int index = 0;
            if (msg.getContentType() != 101) {
                for (Message o : messageAdapter.getMessages()) {
                    if (o.getClientMsgID().equals(message.getClientMsgID())) {
                        index = messageAdapter.getMessages().indexOf(o);
                        LogUtils.wTag("msgdbg", "sendMessage onSuccess index " + index);
                        break;
                    }
                }
            } else {
                index = messageAdapter.getMessages().indexOf(msg);
            }

            // The server-returned message replaces the row at the same index with status 2, and
            // the time-interval flags are recomputed across the whole list.
            message.setStatus(2);
            messageAdapter.getMessages().remove(index);
            messageAdapter.getMessages().add(index, message);
            IMUtil.calChatTimeInterval(messageAdapter.getMessages());
            messageAdapter.notifyItemChanged(index);

            // A send into a group whose last known state is closed or created opens a new session,
            // GuestSession for type 1 and GetIMSession otherwise; both set groupsState to
            // service_in_progress.
            if ("closed".equals(groupsState)) {
                if (1 == type) {
                    GuestSession();
                } else {
                    GetIMSession();
                }
            } else if ("created".equals(groupsState)) {
                if (1 == type) {
                    GuestSession();
                } else {
                    GetIMSession();
                }
            }
        }
    }

    /**
     * Reports a send failure to the backend with the device UID, group ID and error text under the
     * event name im_sendmsg_fail.
     */
    private void updateLog(String message) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", DeviceId);//设备id
        params.put("im_grp_id", groupid);//群组id
        params.put("err_desc", message);//错误描述
        params.put("_e", "im_sendmsg_fail");//事件相关描述
        UbiaApiClient.getInstance().sendUpdateLog(params);
    }

    /**
     * Receives new messages from IMEvent; only onRecvNewMessage acts, the other callbacks are
     * empty.
     */
    public class MyOnAdvanceMsgListener implements OnAdvanceMsgListener {

        @Override
        public void onRecvNewMessage(Message message) {
            // Marking as read happens for every incoming message, before the group check below.
            MessageAsRead();
            // Accepted only when it belongs to this group and passes the same content-type filter
            // as history pages.
            if (groupid.equals(message.getGroupID()) && message.getContentType() < 1200 && message.getContentType() != 111
                    && message.getContentType() != 118) {
                //检查文件
                try {
                    // Starts the asynchronous avatar and media check on a one-element list; the
                    // row is redrawn when that work finishes.
                    checkMessageFile(ArrayUtils.asList(message));
                    if (message.getContentType() == 110) {
                        Gson gson = new Gson();
                        String customData = message.getCustomElem().getData();
                        if (!TextUtils.isEmpty(customData)) {
                            ResultCustomize.Type type = gson.fromJson(customData, ResultCustomize.Type.class);
                            // A ClearAllMessages custom message deletes the conversation and its
                            // messages through the SDK, passing the sender ID; the message itself
                            // is still added to the list below.
                            if ("ClearAllMessages".equals(type.getType())) {
                                OpenIMClient.getInstance().conversationManager.deleteConversationAndDeleteAllMsg(null, message.getSendID());
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.wTag("msgdbg", e.toString());
                }
                // A message whose client ID is already in the list is dropped, so the same message
                // never gets two rows.
                for (Message o : messageAdapter.getMessages()) {
                    if (o.getClientMsgID().equals(message.getClientMsgID())) {
                        return;
                    }
                }
                // New messages go to index 0, the newest position at the bottom of the reversed
                // list, followed by a full redraw and a scroll to it.
                messageAdapter.getMessages().add(0, message);
                IMUtil.calChatTimeInterval(messageAdapter.getMessages());
                messageAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(0);
            }
        }

        @Override
        public void onRecvC2CReadReceipt(List<ReadReceiptInfo> list) {

        }

        @Override
        public void onRecvGroupMessageReadReceipt(List<ReadReceiptInfo> list) {

        }

        @Override
        public void onRecvMessageExtensionsChanged(String msgID, List<KeyValue> reactionExtensionList) {

        }

        @Override
        public void onRecvMessageExtensionsDeleted(String msgID, List<String> reactionExtensionKeyList) {

        }

        @Override
        public void onRecvMessageExtensionsAdded(String msgID, List<KeyValue> reactionExtensionList) {

        }

        @Override
        public void onRecvMessageRevokedV2(RevokedInfo info) {

        }

        @Override
        public void onRecvOfflineNewMessage(List<Message> list) {

        }

        @Override
        public void onMsgDeleted(Message message) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);

        super.onCreate(savedInstanceState);
        // Extras are read before the title choice below, which uses type.
        initParameter();
        String titleK = getIntent().getStringExtra("kufu_title");
        btChat = findViewById(R.id.chatSend);
        editText = findViewById(R.id.chatInput);
        recyclerView = findViewById(R.id.recyclerView);
        chatMore = findViewById(R.id.chatMore);
        title = findViewById(cn.sylato.mvvm.R.id.title);
        back = findViewById(R.id.back);
        fragmentContainer = findViewById(R.id.fragment_container);
        emoji = findViewById(R.id.emoji);
        voice = findViewById(R.id.voice);
        // An explicit kufu_title extra takes precedence; otherwise the title follows type.
        if (!TextUtils.isEmpty(titleK)) {
            title.setText(titleK);
        } else if (1 == type) {
            title.setText(R.string.tourist);
        } else if (3 == type) {
            title.setText(R.string.dedicated_customer_service);
        } else {
            title.setText(R.string.kefu);
        }
        // Reverse layout with stack-from-end puts index 0 at the bottom, so inserting at 0 shows
        // the newest message and appending history adds older rows above.
        LinearLayoutManager layoutManager = new LinearLayoutMg(this);
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        // 1px transparent divider, inset 16dp at both sides
        android.graphics.drawable.GradientDrawable divider = new android.graphics.drawable.GradientDrawable();
        divider.setColor(getResources().getColor(android.R.color.transparent));
        divider.setSize(0, 1);
        androidx.recyclerview.widget.DividerItemDecoration itemDecoration = new androidx.recyclerview.widget.DividerItemDecoration(this, RecyclerView.VERTICAL);
        itemDecoration.setDrawable(new android.graphics.drawable.InsetDrawable(divider, (int) ScreenUtil.dp2px(getApplicationContext(), 16f), 0, (int) ScreenUtil.dp2px(getApplicationContext(), 16f), 0));
        recyclerView.addItemDecoration(itemDecoration);
        messageAdapter = new MessageAdapter(this);
        messageAdapter.bindRecyclerView(recyclerView);
        recyclerView.setAdapter(messageAdapter);

        // Any touch on the list clears input focus and hides the expand panel and keyboard;
        // returning false leaves the touch to the list, so scrolling still works.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearFocus();
                setExpandHide();
                hideKeyboard(getApplicationContext(), v);
                return false;
            }
        });
        // The loading row is one object created here, so removeLoading and contains can find it
        // again.
        loading = new Message();
        loading.setContentType(201);
        btChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current text as a new SDK text message; the field is cleared after
                // sendMessage has added the row.
                Message message = OpenIMClient.getInstance().messageManager.createTextMessage(editText.getText().toString());
                sendMessage(message);
                editText.setText("");
            }
        });

        // Focusing the text field hides the expand panel.
        editText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) setExpandHide();
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled only when the text is non-empty and StringUtils.isSpace returns false for it.
                if (!StringUtils.isSpace(editText.getText().toString()) && editText.getText().length() > 0) {
                    btChat.setEnabled(true);
                } else {
                    btChat.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Opens the expand panel: input focus and keyboard are cleared first, then the container
        // is shown and the fragment is added or shown.
        chatMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearFocus();
                hideKeyboard(getApplicationContext(), view);
                fragmentContainer.setVisibility(View.VISIBLE);
                switchFragment(inputExpandFragment);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        emoji.setVisibility(View.GONE);
        voice.setVisibility(View.GONE);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutMg) recyclerView.getLayoutManager();
                layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // 当最后显示的item的位置等于最后一个item的位置时
                if (lastItemPosition == messageAdapter.getMessages().size() - 1) {
                    // In the reversed layout the last index is the oldest row at the top, so
                    // reaching it asks for an older page; this needs at least count rows, no
                    // pending load and a set startMsg, e.g. 20 rows with count 20 start a load.
                    if (messageAdapter.getMessages().size() >= count && !isLoadingHistory && startMsg != null) {
                        isLoadingHistory = true;
                        getHistoryMessageList();
                    }
                }
            }
        });

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // When the keyboard opens (height above 0), the list scrolls to keep the newest
                // row in view.
                if (height > 0) {
                    recyclerView.scrollToPosition(0);
                }
            }
        });

        // The fragment must exist before chatMore can show it; initData then starts the first
        // load.
        initFragment();
        initData();

        // When launched from a push, listeners are registered at once rather than after the first
        // history page.
        if (isPushFrom) {
            initMsgListener();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops pending checkMessageFile work from touching the adapter; both listeners
        // are then unregistered from IMEvent.
        checkMessageDisposables.dispose();

        IMEvent.getInstance().removeAdvanceMsgListener(myOnAdvanceMsgListener);
        IMEvent.getInstance().removeConnListener(myOnConnListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause posts a sticky unread-count event carrying this group ID.
        IMEventBus rxBusMessage = new IMEventBus();
        rxBusMessage.setEvent(ConstantsEvent.FEEDBACK_UNREAD_COUNT_EVENT);
        HashMap<String, String> data = new HashMap<>();
        data.put("groupid", groupid);
        rxBusMessage.setData(data);
        RxBus.getDefault().postSticky(rxBusMessage);
    }

    /**
     * 发送消息
     */
    public void sendMessage(Message message) {
        // A null message is logged and reported through updateLog, and nothing is sent.
        if (message == null) {
            LogUtils.wTag(TAG, "msg is null");
            updateLog("msg is null");
            return;
        }
        // Only content type 101 is inserted here, with status 1; other types already have a
        // placeholder row from updateFile's addMessage.
        if (message.getContentType() == 101) {
            message.setStatus(1);
            messageAdapter.getMessages().add(0, message);
            messageAdapter.notifyItemInserted(0);
            recyclerView.scrollToPosition(0);
        }

        myOnMsgSendCallback = new MyOnMsgSendCallback(message);
        if (message.getContentType() == 101) {
            // Content type 101 goes through the SDK's sendMessage to groupid with an empty user ID
            // and a default offline push info.
            OpenIMClient.getInstance().messageManager.sendMessage(myOnMsgSendCallback, message, "", groupid,
                    new OfflinePushInfo());
        } else {
            // Other types are serialized, copied into MyMessage, given their picture or video
            // element as JSON content with platform ID 2 and session type 3, and passed as JSON to
            // sendMessageNotOss with the callback wrapped in a progress listener.
            String messageInfo = JsonUtil.toString(message);
            MyMessage myMessage = new Gson().fromJson(messageInfo, MyMessage.class);
            // For types other than 102 and 104, content stays null.
            String content = null;
            if (message.getContentType() == 102) {
                content = JsonUtil.toString(message.getPictureElem());
            } else if (message.getContentType() == 104) {
                content = JsonUtil.toString(message.getVideoElem());
            }
            myMessage.setContent(content);
            myMessage.setPlatformID(2);
            myMessage.setSessionType(3);
            messageInfo = JsonUtil.toString(myMessage);
            Open_im_sdk.sendMessageNotOss(new _MsgSendProgressListener(myOnMsgSendCallback),
                    ParamsUtil.buildOperationID(),
                    messageInfo, "", groupid, JsonUtil.toString(new OfflinePushInfo()));
        }
    }

    /**
     * Sends an image or video file: a placeholder row is added, then four background steps fill in
     * metadata, reserve upload URLs, upload, and cache the preview, and a new message with the
     * placeholder's client ID is sent. A failing step sets status 3 and throws, which skips the
     * remaining steps and goes to onError.
     */
    public void updateFile(String fileFullPath) {
        // Returns without showing a bubble when FileUtils.isFileExists rejects the path.
        if (!FileUtils.isFileExists(fileFullPath)) {
            return;
        }
        File file = new File(fileFullPath);
        Observable.create(new ObservableOnSubscribe<Message>() {
            @Override
            public void subscribe(ObservableEmitter<Message> emitter) throws Exception {
                Log.e(TAG, "subscribe " + Thread.currentThread().getName());
                Message message = null;
                // The placeholder points at the local path so its row can show at once; for video
                // it starts with an empty element that step one replaces.
                if (MediaFileUtil.isImageType(file.getPath())) {
                    PictureInfo pictureInfo = new PictureInfo();
                    pictureInfo.setUrl(fileFullPath);
                    message = OpenIMClient.getInstance().messageManager.createImageMessageByURL(pictureInfo, pictureInfo, pictureInfo);
                } else if (MediaFileUtil.isVideoType(file.getPath())) {
                    MediaFileUtil.getDuration(fileFullPath);
                    MediaFileUtil.getFileType(fileFullPath);
                    VideoElem videoElem = new VideoElem();
                    message = OpenIMClient.getInstance().messageManager.createVideoMessageByURL(videoElem);
                }
                // addMessage ignores null; for a file that is neither image nor video nothing is
                // emitted and the chain only completes.
                addMessage(message);
                if (message != null)
                    emitter.onNext(message);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.schedulers.Schedulers.newThread())
                .doOnNext(new io.reactivex.functions.Consumer<Message>() {
                    @Override
                    public void accept(Message message) throws Exception {
                        try {
                            Log.e(TAG, "accept " + Thread.currentThread().getName());
                            // Step one fills in size, MIME type and dimensions; for images a fresh
                            // picture element with the local source path replaces the
                            // placeholder's element.
                            String contentType = MediaFileUtil.getFileType(file.getPath()).mimeType;
                            if (MediaFileUtil.isImageType(file.getPath())) {
                                PictureInfo pictureInfo = new PictureInfo();
                                pictureInfo.setSize(file.length());
                                int[] size = ImageUtils.getSize(file);
                                pictureInfo.setType(contentType);
                                pictureInfo.setWidth(size[0]);
                                pictureInfo.setHeight(size[1]);

                                Message msg = OpenIMClient.getInstance().messageManager.createImageMessageByURL(pictureInfo, pictureInfo, pictureInfo);
                                msg.getPictureElem().setSourcePath(file.getPath());
                                message.setPictureElem(msg.getPictureElem());
                            } else if (MediaFileUtil.isVideoType(file.getPath())) {
                                //save first frame
                                Bitmap bitmap = Glide.with(FeedbackActivity.this)
                                        .asBitmap()
                                        .load(file)
                                        .submit()
                                        .get();
                                // The video frame loaded by Glide is saved under
                                // Constant.PICTURE_DIR as the snapshot, and the snapshot's
                                // dimensions and size are read from that saved file.
                                String firstFame = MediaFileUtil.saveBitmap(bitmap, Constant.PICTURE_DIR);
                                File bitmapFile = new File(firstFame);
                                long duration = MediaFileUtil.getDuration(file.getPath());
                                VideoElem videoElem = new VideoElem();
                                videoElem.setDuration(duration);
                                videoElem.setVideoPath(file.getPath());
                                videoElem.setVideoType(contentType);
                                videoElem.setVideoSize(file.length());
                                int[] size = ImageUtils.getSize(bitmapFile);
                                videoElem.setSnapshotHeight(size[1]);
                                videoElem.setSnapshotWidth(size[0]);
                                videoElem.setSnapshotSize(bitmapFile.length());
                                videoElem.setSnapshotPath(firstFame);
                                Log.e(TAG, "firstFame " + firstFame);
                                message.setVideoElem(videoElem);
                            }
                            Log.e(TAG, "doOnNext " + Thread.currentThread().getName());
                        } catch (Exception e) {
                            Log.e(TAG, "create file Error" + e.getMessage());
                            message.setStatus(3);
                            throw new Exception("create file error " + e.getMessage());
                        }
                    }
                })
                .doOnNext(new io.reactivex.functions.Consumer<Message>() {
                    @Override
                    public void accept(Message message) throws Exception {
                        try {
                            Log.e(TAG, "accept " + Thread.currentThread().getName());
                            // Step two asks the user or guest endpoint, chosen by Constant.isUser,
                            // for an upload slot; the returned file ID and URL are stored on the
                            // element, and a video gets a second slot for its JPEG snapshot.
                            if (MediaFileUtil.isImageType(file.getPath())) {
                                Map<String, String> params = new LinkedHashMap<>();
                                params.put("content_type", message.getPictureElem().getSourcePicture().getType());
                                params.put("file_ext", FileUtils.getFileExtension(fileFullPath));
                                params.put("im_instance", Constant.imInstance);
                                ResultBase result;
                                if (Constant.isUser) {
                                    result = UbiaApiClient.getInstance().putImFile(params);
                                } else {
                                    result = UbiaApiClient.getInstance().putGuestImFile(params);
                                }
                                Log.e(TAG, "resultBase " + ((ResultGuestImFile) result.getData()).toString());
                                message.getPictureElem().getSourcePicture().setUuid(((ResultGuestImFile) result.getData()).getFile_id());
                                message.getPictureElem().getSourcePicture().setUrl(((ResultGuestImFile) result.getData()).getFile_url());

                            } else if (MediaFileUtil.isVideoType(file.getPath())) {
                                VideoElem videoElem = message.getVideoElem();
                                Map<String, String> params = new LinkedHashMap<>();
                                params.put("content_type", videoElem.getVideoType());
                                params.put("file_ext", FileUtils.getFileExtension(fileFullPath));
                                params.put("im_instance", Constant.imInstance);
                                ResultBase result;
                                if (Constant.isUser) {
                                    result = UbiaApiClient.getInstance().putImFile(params);
                                } else {
                                    result = UbiaApiClient.getInstance().putGuestImFile(params);
                                }
                                Log.e(TAG, "resultBase " + ((ResultGuestImFile) result.getData()).toString());
                                videoElem.setVideoUUID(((ResultGuestImFile) result.getData()).getFile_id());
                                videoElem.setVideoUrl(((ResultGuestImFile) result.getData()).getFile_url());

                                Map<String, String> params2 = new LinkedHashMap<>();
                                params2.put("content_type", "image/jpeg");
                                params2.put("file_ext", FileUtils.getFileExtension(videoElem.getSnapshotPath()));
                                params2.put("im_instance", Constant.imInstance);
                                ResultBase result2;
                                if (Constant.isUser) {
                                    result2 = UbiaApiClient.getInstance().putImFile(params2);
                                } else {
                                    result2 = UbiaApiClient.getInstance().putGuestImFile(params2);
                                }
                                Log.e(TAG, "resultBase2 " + ((ResultGuestImFile) result2.getData()).toString());
                                videoElem.setSnapshotUUID(((ResultGuestImFile) result2.getData()).getFile_id());
                                videoElem.setSnapshotUrl(((ResultGuestImFile) result2.getData()).getFile_url());
                            }
                        } catch (Exception e) {
                            message.setStatus(3);
                            throw new Exception("error get file url " + e.getMessage());
                        }
                    }
                })
                .doOnNext(new io.reactivex.functions.Consumer<Message>() {
                    @Override
                    public void accept(Message message) throws Exception {
                        try {
                            // Step three uploads the bytes to the URLs from step two with their
                            // content types; the response codes are only logged, so a non-success
                            // code does not stop the chain.
                            Log.e(TAG, "start update file");
                            if (MediaFileUtil.isImageType(file.getPath())) {
                                Log.e(TAG, "update img" + UbiaApiClient.getInstance().uploadFile(message.getPictureElem().getSourcePicture().getUrl(),
                                        message.getPictureElem().getSourcePicture().getType(), file).code());
                            } else if (MediaFileUtil.isVideoType(file.getPath())) {
                                File videoFile = new File(message.getVideoElem().getVideoPath());
                                File imageFile = new File(message.getVideoElem().getSnapshotPath());
                                Log.e(TAG, "update videoFile" + UbiaApiClient.getInstance().uploadFile(message.getVideoElem().getVideoUrl(),
                                        message.getVideoElem().getVideoType(), videoFile).code());
                                Log.e(TAG, "update videoFile" + UbiaApiClient.getInstance().uploadFile(message.getVideoElem().getSnapshotUrl(),
                                        "image/jpeg", imageFile).code());
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "upload url Error" + e.getMessage());
                            message.setStatus(3);
                            throw new Exception("error upload url " + e.getMessage());
                        }
                    }
                })
                .doOnNext(new io.reactivex.functions.Consumer<Message>() {
                    @Override
                    public void accept(Message message) throws Exception {
                        try {
                            // Step four fetches the URL for the new ID (only logged), sets the
                            // element's URL to its file ID, which is the key getBitmapByUrl looks
                            // up, and caches the local image under that ID so the row shows from
                            // cache.
                            if (MediaFileUtil.isImageType(file.getPath())) {
                                Map<String, String> params = new LinkedHashMap<>();
                                params.put("file_id", message.getPictureElem().getSourcePicture().getUuid());
                                params.put("im_instance", Constant.imInstance);
                                ResultBase result;
                                if (Constant.isUser) {
                                    result = UbiaApiClient.getInstance().fetchImFileUrl(params);
                                } else {
                                    result = UbiaApiClient.getInstance().fetchGuestImFileUrl(params);
                                }
                                Log.e(TAG, "response " + ((ResultGuestImFileUrl) result.getData()).toString());
                                message.getPictureElem().getSourcePicture().setUrl(message.getPictureElem().getSourcePicture().getUuid());

                                Bitmap bitmap = Glide.with(FeedbackActivity.this)
                                        .asBitmap()
                                        .load(file.getPath())
                                        .submit()
                                        .get();
                                com.blankj.utilcode.util.CacheDiskUtils.getInstance().put(message.getPictureElem().getSourcePicture().getUuid(), bitmap);
                            } else if (MediaFileUtil.isVideoType(file.getPath())) {
                                // Video does the same for the video and snapshot IDs and caches
                                // the snapshot bitmap under the snapshot ID, the key
                                // checkMessageFile uses for content type 104.
                                Map<String, String> params = new LinkedHashMap<>();
                                params.put("file_id", message.getVideoElem().getVideoUUID());
                                params.put("im_instance", Constant.imInstance);
                                ResultBase result;
                                if (Constant.isUser) {
                                    result = UbiaApiClient.getInstance().fetchImFileUrl(params);
                                } else {
                                    result = UbiaApiClient.getInstance().fetchGuestImFileUrl(params);
                                }
                                Log.e(TAG, "response " + ((ResultGuestImFileUrl) result.getData()).toString());
                                message.getVideoElem().setVideoUrl(message.getVideoElem().getVideoUUID());

                                Map<String, String> params2 = new LinkedHashMap<>();
                                params2.put("file_id", message.getVideoElem().getSnapshotUUID());
                                params2.put("im_instance", Constant.imInstance);
                                ResultBase result2;
                                if (Constant.isUser) {
                                    result2 = UbiaApiClient.getInstance().fetchImFileUrl(params2);
                                } else {
                                    result2 = UbiaApiClient.getInstance().fetchGuestImFileUrl(params2);
                                }
                                Log.e(TAG, "response " + ((ResultGuestImFileUrl) result2.getData()).toString());
                                message.getVideoElem().setSnapshotUrl(message.getVideoElem().getSnapshotUUID());

                                Bitmap bitmap = Glide.with(FeedbackActivity.this)
                                        .asBitmap()
                                        .load(message.getVideoElem().getSnapshotPath())
                                        .submit()
                                        .get();
                                com.blankj.utilcode.util.CacheDiskUtils.getInstance().put(message.getVideoElem().getSnapshotUUID(), bitmap);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "cache file Error " + e.getMessage());
                            message.setStatus(3);
                            throw new Exception("error cache url file " + e.getMessage());
                        }
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Message>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(Message o) {
                        try {
                            Log.e(TAG, "ResultGuestImFile " + o.toString());
                            Gson gson = new Gson();
                            Message msg = null;
                            TextElem textElem = new TextElem();
                            // A fresh message is built from the filled-in elements; any other file
                            // falls back to a text message with R.string.other_message.
                            if (MediaFileUtil.isImageType(file.getPath())) {
                                msg = OpenIMClient.getInstance().messageManager.createImageMessageByURL(o.getPictureElem().getSourcePicture(),
                                        o.getPictureElem().getSourcePicture(),
                                        o.getPictureElem().getSourcePicture());
                                textElem.setContent(gson.toJson(o.getPictureElem()));
                            } else if (MediaFileUtil.isVideoType(file.getPath())) {
                                msg = OpenIMClient.getInstance().messageManager.createVideoMessageByURL(o.getVideoElem());
                                textElem.setContent(gson.toJson(o.getVideoElem()));
                            } else {
                                msg = OpenIMClient.getInstance().messageManager.createTextMessage(getString(R.string.other_message));
                            }
                            // Copying the placeholder's client ID lets MyOnMsgSendCallback find
                            // and replace the placeholder row.
                            msg.setClientMsgID(o.getClientMsgID());
                            sendMessage(msg);
                        } catch (Exception e) {
                            Log.e(TAG, "onNext create file Error " + e.getMessage());
                            updateLog("error create file "+ e.getMessage());
                            o.setStatus(3);
                            notifyData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from any step are reported through updateLog and the list is
                        // redrawn, so the status 3 set by the failing step shows.
                        Log.e(TAG, "onError " + e.getMessage());
                        updateLog(e.getMessage());
                        notifyData();
                    }

                    @Override
                    public void onComplete() {
                        Log.e(TAG, "onComplete " + Thread.currentThread().getName());
                    }
                });
    }

    public void notifyData() {
        // Full redraw; does nothing before the adapter exists.
        if (messageAdapter != null) messageAdapter.notifyDataSetChanged();
    }

    private void sendEmailPhone() {
        // Sends emailPhone as a text message on the UI thread after an 800 ms delay.
        Message message = OpenIMClient.getInstance().messageManager.createTextMessage(emailPhone);
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                sendMessage(message);
            }
        }, 800);
    }

    private void sendTicketMessage() {
        // Builds labelled lines joined by newlines, e.g. issue "No power" and light "Off" give two
        // lines, plus a third details line when issue_details is set, and sends them on the UI
        // thread after 800 ms.
        StringBuilder sb = new StringBuilder();
        // 激发发送工单消息
        sb.append(getString(R.string.kefu_work_order_list)).append("：")
                .append(issue_type_txt)
                .append("\n")
                .append(getString(R.string.kefu_light_status)).append("：")
                .append(light_state_txt);
        if (!TextUtils.isEmpty(issue_details)) {
            sb.append("\n")
                    .append(getString(R.string.kefu_detailed)).append("：")
                    .append(issue_details);
        }
        Message message = OpenIMClient.getInstance().messageManager.createTextMessage(sb.toString());
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                sendMessage(message);
            }
        }, 800);
    }

    private void removeLoading(List<Message> list) {
        // Removes the loading row when present and notifies that one position; a list without it
        // is left alone.
        int index = list.indexOf(loading);
        if (index > -1) {
            list.remove(index);
            messageAdapter.notifyItemRemoved(index);
        }
    }

    public void addMessage(Message newMessage) {
        // Posting to the list view runs the insert on the UI thread; a non-null message gets
        // status 1 at index 0, time intervals are recomputed and the list scrolls to it.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (newMessage != null) {
                    newMessage.setStatus(1);
                    messageAdapter.getMessages().add(0, newMessage);
                    IMUtil.calChatTimeInterval(messageAdapter.getMessages());
                    messageAdapter.notifyItemInserted(0);
                    recyclerView.scrollToPosition(0);
                }
            }
        });
    }

    private void initFragment() {
        inputExpandFragment = new InputExpandFragment();

    }

    private void switchFragment(Fragment fragment) {
        try {
            // Does nothing for null or an already visible fragment; otherwise it adds the fragment
            // to the container on first use and shows it, printing any transaction exception.
            if (fragment != null && !fragment.isVisible()) {
                FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();
                if (!fragment.isAdded()) {
                    transaction.add(fragmentContainer.getId(), fragment);
                }
                transaction.show(fragment).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearFocus() {
        editText.clearFocus();
    }

    public void setExpandHide() {
        fragmentContainer.setVisibility(View.GONE);
    }

    /**
     * Layout manager used by the message list whose only change is the handling of
     * IndexOutOfBoundsException during child layout.
     */
    public static class LinearLayoutMg extends LinearLayoutManager {

        public LinearLayoutMg(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // The exception is printed and that layout pass is dropped instead of ending the
            // activity.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    public void gotoFile(String fileId) {
        // Resolves a file ID to its URL under a wait dialog and opens it with an ACTION_VIEW
        // intent when the URL is non-empty; the dialog is dismissed on both success and failure.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("file_id", fileId);
        params.put("im_instance", Constant.imInstance);
        UbiaApiClient.getInstance().getImFileUrl(params, new ApiResponseHandler<ResultGuestImFileUrl>() {
            @Override
            public void onStart() {
                super.onStart();
                showWaitDialog();
            }

            @Override
            public void onSuccess(int statusCode, ResultBase<ResultGuestImFileUrl> result) {
                Log.d("apidbg..", "gotoFile response:" + result);
                if (result.getData() != null && !TextUtils.isEmpty(result.getData().getObj_url())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(result.getData().getObj_url()));
                    startActivity(intent);
                }
                dismissWaitDialog();
            }

            @Override
            public void onFailure(String errorMessage, Throwable errorException) {
                Log.d("apidbg..", "gotoFile onFailure:" + errorException.toString());
                dismissWaitDialog();
            }
        });
    }
}
