// Stands in for the keep-alive library's FrontService (com.keeplife, not served): a foreground service that keeps the process alive while the app is in the background; stopFrontService ends it.
package com.keeplife;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FrontService extends Service {

    public static void stopFrontService(Context context) {
        context.stopService(new Intent(context, FrontService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
