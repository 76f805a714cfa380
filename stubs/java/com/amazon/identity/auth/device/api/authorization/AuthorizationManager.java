// Stands in for Login with Amazon (com.amazon.identity.auth.device, not served): AuthorizationManager; nobody can sign in.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

/**
 * authorize shows no sign-in, unlike the library; it only posts onCancel to the main thread.
 */
public class AuthorizationManager {

    public static void authorize(AuthorizeRequest request) {
        AuthorizeListener l = request.requestContext.getListener();
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> l.onCancel(new AuthCancellation("Login with Amazon is not available")));
        }
    }

    public static void getToken(Context context, Scope[] scopes, Listener<AuthorizeResult, AuthError> listener) {
        listener.onSuccess(new AuthorizeResult(null));
    }

    public static void signOut(Context context, Listener<Void, AuthError> listener) {
        listener.onSuccess(null);
    }
}
