// Stands in for the camera vendor's Alexa account-linking library com.sylato.alexa.alexaoauth2
// (not served): hands a link code to the Alexa app, or to its web page when the app is missing.
package com.sylato.alexa.alexaoauth2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Util {

    public void toAlexaService(Context context, boolean appToApp, String code) {
        if (code == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alexa://link?code=" + Uri.encode(code)));
        if (appToApp) {
            intent.setPackage(AlexaUtil.ALEXA_PACKAGE);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
