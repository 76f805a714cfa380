// Stands in for Login with Amazon (com.amazon.identity.auth.device, not served): RequestContext, which holds the screen's AuthorizeListener.
package com.amazon.identity.auth.device.api.workflow;

import android.content.Context;

import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;

public class RequestContext {
    private final Context context;
    private AuthorizeListener listener;

    private RequestContext(Context context) {
        this.context = context;
    }

    public static RequestContext create(Context context) {
        return new RequestContext(context);
    }

    public void registerListener(AuthorizeListener listener) {
        this.listener = listener;
    }

    public AuthorizeListener getListener() {
        return listener;
    }

    /** The library finishes a browser sign-in here; no sign-in ever leaves the app in this stand-in. */
    public void onResume() {
    }
}
