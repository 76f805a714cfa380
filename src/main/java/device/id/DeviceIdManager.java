/*
 * Binds to an external service by explicit package and class name, keeps the proxy made from its
 * binder, and reads ids through it. The getters return null before onServiceConnected stores the
 * proxy and after a disconnect. disconnect unbinds only if bindService succeeded, and clears the
 * proxy either way.
 */
package device.id;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connects to the maker's device id service (DeviceIdService) and reads the ids from it. The
 * listener hears once the service is bound; until then, or where the phone has no such service,
 * isConnected is false.
 */
public class DeviceIdManager {
    private static final String SERVICE_PACKAGE = "com.samsung.android.deviceidservice";
    private static final String SERVICE_CLASS = "com.samsung.android.deviceidservice.DeviceIdService";

    public interface DeviceIdListener {
        void onIdsAvailable(DeviceIdManager manager);
    }

    private final Context context;
    private final DeviceIdListener listener;
    private DeviceIdService service;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = DeviceIdService.Stub.asInterface(binder);
            if (listener != null) {
                listener.onIdsAvailable(DeviceIdManager.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service process dies; the binding stays, so a restart calls
            // onServiceConnected and the listener again.
            service = null;
        }
    };

    public DeviceIdManager(Context context, DeviceIdListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void connect() {
        Intent intent = new Intent();
        intent.setClassName(SERVICE_PACKAGE, SERVICE_CLASS);
        try {
            // bindService returns false when no such service is installed. A refused binding
            // throws SecurityException, which is also recorded as not bound, so disconnect skips
            // unbindService.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
    }

    public void disconnect() {
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        service = null;
    }

    public boolean isConnected() {
        return service != null;
    }

    public String getPrimaryId() {
        // The field is read once into a local, so a disconnect that clears it between the null
        // check and the call cannot cause a NullPointerException.
        DeviceIdService s = service;
        return s == null ? null : s.getId();
    }

    public String getSecondaryId() {
        DeviceIdService s = service;
        return s == null ? null : s.getIdForPackage(context.getPackageName());
    }
}
