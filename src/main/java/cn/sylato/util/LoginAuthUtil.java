/*
 * Drives third-party sign-in and reports each outcome to one registered LoginAuthResultCallBack.
 * initAmazonLoginAuth must run before loginAmazon, because authorize uses the stored
 * RequestContext and the listener registered on it delivers the answer. loginAmazon shows the
 * loading state; each listener branch dismisses it first and then reports either a token or a
 * failure. The Facebook path reports failure through the same fail helper.
 */
package cn.sylato.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.blankj.utilcode.util.LogUtils;
import com.facebook.CallbackManager;

/**
 * 第三方登录（Login with Amazon、Facebook），结果通过 LoginAuthResultCallBack 交给登录/注册界面：
 * 结果 >= 0 表示已登录，RESULT_FAIL 表示未登录（带 AuthError 时界面提示其信息）。
 * 两个 SDK 在这里都是替身，无人能登录，所以每次都以“未登录”结束。
 */
public class LoginAuthUtil {
    /**
     * The only result code produced here; success is reported through OnLoginAuthToken instead.
     */
    public static final int RESULT_FAIL = -1;

    /**
     * Show and Dismiss bracket a request, and a sign-in ends in either OnLoginAuthToken or
     * OnLoginAuthResult.
     */
    public interface LoginAuthResultCallBack {
        void OnLoginLoadShow(String s);

        void OnLoginLoadDismiss();

        void OnLoginAuthToken(String type, String token);

        void OnLoginAuthResult(int result, AuthError error);
    }

    /**
     * May be null; every call through it is guarded, so results are simply dropped when no
     * callback is set.
     */
    private LoginAuthResultCallBack callBack;
    private RequestContext requestContext;
    private CallbackManager callbackManager;

    public void setLoginAuthResultCallBack(LoginAuthResultCallBack callBack) {
        this.callBack = callBack;
    }

    public void initAmazonLoginAuth(Context context, RequestContext requestContext) {
        this.requestContext = requestContext;
        // The listener stays registered on requestContext, which delivers the authorize outcome
        // later.
        requestContext.registerListener(new AuthorizeListener() {
            @Override
            public void onSuccess(AuthorizeResult result) {
                dismiss();
                String token = result == null ? null : result.getAccessToken();
                // A success without an access token is treated as a failure, so the screen still
                // gets exactly one result.
                if (token == null) {
                    fail("Amazon: not signed in");
                } else if (callBack != null) {
                    // Type "aws" tags which provider issued the token.
                    callBack.OnLoginAuthToken("aws", token);
                }
            }

            @Override
            public void onError(AuthError error) {
                LogUtils.dTag("guo..", "amazon authorize onError:" + error.getMessage());
                dismiss();
                if (callBack != null) {
                    callBack.OnLoginAuthResult(RESULT_FAIL, error);
                }
            }

            @Override
            public void onCancel(AuthCancellation cancellation) {
                LogUtils.dTag("guo..", "amazon authorize onCancel:" + cancellation.getDescription());
                dismiss();
                // A cancel is reported as a failure that carries the cancellation description.
                fail(cancellation.getDescription());
            }
        });
    }

    /**
     * loginButton: the screen's Facebook button, wired here (the login screen); null when the screen wires it itself.
     */
    public void initFacebookLoginAuth(View loginButton, boolean readProfile) {
        // Creates a fresh CallbackManager on each call; screens fetch it with getCallbackManager.
        callbackManager = CallbackManager.Factory.create();
        if (loginButton != null) {
            // The button's context is cast to Activity, so the button must sit in an activity's
            // window.
            loginButton.setOnClickListener(v -> loginFacebook((Activity) v.getContext()));
        }
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void loginAmazon() {
        if (callBack != null) {
            // Empty text is passed for the loading indicator.
            callBack.OnLoginLoadShow("");
        }
        AuthorizationManager.authorize(new AuthorizeRequest.Builder(requestContext)
                .addScopes(ProfileScope.profile(), ProfileScope.userId())
                .build());
    }

    /**
     * The Facebook SDK is not in this build: the answer is always "not signed in".
     */
    public void loginFacebook(Activity activity) {
        fail("Facebook: not signed in");
    }

    public void logout(Context context) {
        // Only the Amazon session is signed out, and its result is only logged.
        AuthorizationManager.signOut(context, new Listener<Void, AuthError>() {
            @Override
            public void onSuccess(Void result) {
                LogUtils.dTag("guo..", "amazon signOut");
            }

            @Override
            public void onError(AuthError error) {
                LogUtils.dTag("guo..", "amazon signOut onError:" + error.getMessage());
            }
        });
    }

    private void dismiss() {
        if (callBack != null) {
            callBack.OnLoginLoadDismiss();
        }
    }

    /**
     * Wraps message in a new AuthError so the screen can display it.
     */
    private void fail(String message) {
        if (callBack != null) {
            callBack.OnLoginAuthResult(RESULT_FAIL, new AuthError(message, null));
        }
    }
}
