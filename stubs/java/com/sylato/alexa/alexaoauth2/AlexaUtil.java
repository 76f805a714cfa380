// Stands in for the camera vendor's Alexa account-linking library com.sylato.alexa.alexaoauth2
// (not served), a sign-in service: the login for an Alexa link code answers "not signed in"
// (null). Whether the Alexa app can take the link is looked up on the phone.
package com.sylato.alexa.alexaoauth2;

import android.content.Context;
import android.content.pm.PackageManager;

public class AlexaUtil {
    static final String ALEXA_PACKAGE = "com.amazon.dee.app";

    /** The Alexa link code for the account; null: not signed in. */
    public String loginByPost(String account, String password, String app) {
        return null;
    }

    /** True when the Alexa app is installed, so the link can go app to app. */
    public boolean doesAlexaAppSupportAppToApp(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ALEXA_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
