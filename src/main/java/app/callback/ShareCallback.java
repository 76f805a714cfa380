/*
 * Two share-related events, one carrying an Android Context and one carrying nothing.
 */
package app.callback;

import android.content.Context;

public interface ShareCallback {
     void OnDeviceShareCallback(Context context);

     void OnDeviceFriendCallback();
}
