/*
 * One shared instance links the OpenIM SDK to the screens. initOpenIM records the instance name in
 * Constant, starts the SDK with the server addresses already in Constant, and hands it two
 * internal listeners. Those listeners update connectState and forward each call to every listener
 * the screens have registered. Screens may register before or after initOpenIM, since the lists
 * are read at each event.
 */
package cn.sylato.activity.feedback;

import android.app.Application;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnAdvanceMsgListener;
import io.openim.android.sdk.listener.OnConnListener;
import io.openim.android.sdk.models.InitConfig;
import io.openim.android.sdk.models.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化 OpenIM，并把连接状态和新消息分发给各界面登记的监听。
 */
public class IMEvent {
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_FAILED = 3;

    /**
     * Created lazily by getInstance, which is synchronized so two threads cannot each build one.
     */
    private static IMEvent instance;

    // 连接状态，1 为已连上
    public int connectState = STATE_NONE;
    /**
     * Registration lists: adding ignores null and repeats, and removing a listener that was never
     * registered leaves the list unchanged.
     */
    private final List<OnConnListener> connListeners = new ArrayList<>();
    private final List<OnAdvanceMsgListener> advanceMsgListeners = new ArrayList<>();

    public static synchronized IMEvent getInstance() {
        if (instance == null) {
            instance = new IMEvent();
        }
        return instance;
    }

    /**
     * 用 Constant 中的 IM 服务器地址初始化 SDK，instance 记为当前 IM 实例。
     */
    public void initOpenIM(Application application, String instance) {
        Constant.imInstance = instance;
        // With a null application, the data directory is null too.
        String dataDir = application == null ? null : application.getFilesDir().getPath();
        // Constant.openim_api_url and openim_ws_url must be set before this call; this is the only
        // place they are read.
        InitConfig config = new InitConfig(Constant.openim_api_url, Constant.openim_ws_url, dataDir);
        OpenIMClient.getInstance().initSDK(application, config, connListener);
        OpenIMClient.getInstance().messageManager.setAdvancedMsgListener(advanceMsgListener);
    }

    public void addConnListener(OnConnListener listener) {
        if (listener != null && !connListeners.contains(listener)) {
            connListeners.add(listener);
        }
    }

    public void removeConnListener(OnConnListener listener) {
        connListeners.remove(listener);
    }

    public void addAdvanceMsgListener(OnAdvanceMsgListener listener) {
        if (listener != null && !advanceMsgListeners.contains(listener)) {
            advanceMsgListeners.add(listener);
        }
    }

    public void removeAdvanceMsgListener(OnAdvanceMsgListener listener) {
        advanceMsgListeners.remove(listener);
    }

    // 监听可能在回调中注销自己，所以遍历副本
    private final OnConnListener connListener = new OnConnListener() {
        @Override
        public void onConnecting() {
            // Each state is stored before forwarding, so a listener reading connectState inside
            // its callback sees the new value.
            connectState = STATE_CONNECTING;
            for (OnConnListener l : new ArrayList<>(connListeners)) {
                l.onConnecting();
            }
        }

        @Override
        public void onConnectSuccess() {
            connectState = STATE_CONNECTED;
            for (OnConnListener l : new ArrayList<>(connListeners)) {
                l.onConnectSuccess();
            }
        }

        @Override
        public void onConnectFailed(long code, String error) {
            connectState = STATE_FAILED;
            for (OnConnListener l : new ArrayList<>(connListeners)) {
                l.onConnectFailed(code, error);
            }
        }

        @Override
        public void onKickedOffline() {
            // Being kicked offline and an expired token both return the state to STATE_NONE, not
            // STATE_FAILED.
            connectState = STATE_NONE;
            for (OnConnListener l : new ArrayList<>(connListeners)) {
                l.onKickedOffline();
            }
        }

        @Override
        public void onUserTokenExpired() {
            connectState = STATE_NONE;
            for (OnConnListener l : new ArrayList<>(connListeners)) {
                l.onUserTokenExpired();
            }
        }
    };

    private final OnAdvanceMsgListener advanceMsgListener = new OnAdvanceMsgListener() {
        @Override
        public void onRecvNewMessage(Message msg) {
            // Every registered listener receives the same Message object.
            for (OnAdvanceMsgListener l : new ArrayList<>(advanceMsgListeners)) {
                l.onRecvNewMessage(msg);
            }
        }
    };
}
