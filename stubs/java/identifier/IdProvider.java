// Stands in for the device-identifier library's provider interface (identifier.IdProvider, not served): one maker's source of the advertising ids.
package identifier;

import android.content.Context;

public interface IdProvider {
    void init(Context ctx, IdResultCallback cb);

    boolean isSupported();

    boolean isReady();

    String getPrimaryId();

    String getSecondaryId();

    void stop();

    void shutdown();
}
