// Stands in for the OpenIM Android SDK (io.openim:core-sdk, not served): OpenIMClient, the entry point; the calls go to open_im_sdk.Open_im_sdk, which talks to the stand-in OpenIM server.
package io.openim.android.sdk;

import android.app.Application;

import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnConnListener;
import io.openim.android.sdk.manager.ConversationManager;
import io.openim.android.sdk.manager.MessageManager;
import io.openim.android.sdk.models.InitConfig;
import open_im_sdk.Open_im_sdk;

public class OpenIMClient {
    private static final OpenIMClient INSTANCE = new OpenIMClient();

    public final ConversationManager conversationManager = new ConversationManager();
    public final MessageManager messageManager = new MessageManager();

    private OpenIMClient() {
    }

    public static OpenIMClient getInstance() {
        return INSTANCE;
    }

    /** Points the SDK at the OpenIM server config.apiAddr; listener hears of the connection. */
    public boolean initSDK(Application application, InitConfig config, OnConnListener listener) {
        return Open_im_sdk.initSDK(config.apiAddr, listener);
    }

    public void unInit() {
        Open_im_sdk.unInitSDK();
    }

    /** Logs userID in with its IM token; fails while the SDK is not initialised or the token is wrong. */
    public void login(OnBase<String> base, String userID, String token) {
        Open_im_sdk.call(base, () -> {
            Open_im_sdk.login(userID, token);
            return "";
        });
    }

    public void logout(OnBase<String> base) {
        Open_im_sdk.call(base, () -> {
            Open_im_sdk.logout();
            return "";
        });
    }

    /** 1 logged out, 3 logged in. */
    public int getLoginStatus() {
        return Open_im_sdk.getLoginStatus();
    }

    public String getLoginUserID() {
        return Open_im_sdk.getLoginUserID();
    }
}
