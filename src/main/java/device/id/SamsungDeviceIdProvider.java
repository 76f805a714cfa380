/*
 * Adapts DeviceIdManager to the IdProvider contract. init must run first: it stores the callback,
 * creates the manager with this object as listener and connects. When the manager reports
 * onIdsAvailable, the callback gets readiness, then the secondary and primary ids. Ids read as
 * empty strings until the manager is connected, or when it returns null.
 */
package device.id;

import android.content.Context;

import identifier.IdProvider;
import identifier.IdResultCallback;

public class SamsungDeviceIdProvider implements IdProvider, DeviceIdManager.DeviceIdListener {
    public IdResultCallback callback;
    private DeviceIdManager manager;

    @Override
    public String getPrimaryId() {
        if (isReady()) {
            String id = this.manager.getPrimaryId();
            return id != null ? id : "";
        } else {
            return "";
        }
    }

    @Override
    public void onIdsAvailable(DeviceIdManager mg) {
        IdResultCallback idResultCallback = this.callback;
        if (idResultCallback != null) {
            // Passes readiness first, then the secondary id, then the primary id.
            idResultCallback.onResult(isReady(), getSecondaryId(), getPrimaryId());
        }
    }

    @Override
    public String getSecondaryId() {
        if (isReady()) {
            String id = this.manager.getSecondaryId();
            return id != null ? id : "";
        } else {
            return "";
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public void init(Context ctx, IdResultCallback cb) {
        this.callback = cb;
        this.manager = new DeviceIdManager(ctx, this);
        this.manager.connect();
    }

    @Override
    public boolean isSupported() {
        // Always reports unsupported, whatever the connection state.
        return false;
    }

    @Override
    public boolean isReady() {
        DeviceIdManager deviceIdManager = this.manager;
        if (deviceIdManager != null) {
            return deviceIdManager.isConnected();
        }
        return false;
    }

    @Override
    public void shutdown() {
        DeviceIdManager deviceIdManager = this.manager;
        if (deviceIdManager != null) {
            // Disconnects the manager; stop does nothing.
            deviceIdManager.disconnect();
        }
    }
}
