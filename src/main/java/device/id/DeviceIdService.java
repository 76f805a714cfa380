/*
 * Defines a binder interface for reading device identifiers from a remote service, in the usual
 * Android AIDL shape. asInterface returns the local implementation when the binder lives in the
 * same process. Otherwise it wraps the binder in Proxy, which packs each call into Parcels and
 * sends it with transact.
 */
package device.id;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdService extends IInterface {
    String getId();

    String getIdForPackage(String packageName);

    public static abstract class Stub extends Binder implements DeviceIdService {

        /**
         * Client side of the binder: each call writes the interface token first so the receiving
         * side can check which descriptor the caller targets.
         */
        private static class Proxy implements DeviceIdService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getId() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    // Sends transaction code 1 with no arguments. readException rethrows any
                    // exception the service wrote back, and a RemoteException becomes a null
                    // result.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    // Both Parcels return to the pool on every path, including the null return.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getIdForPackage(String packageName) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    data.writeString(packageName);
                    // The package name follows the token, in the order the service reads them;
                    // uses transaction code 3.
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static DeviceIdService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
            // A null or non-matching local interface falls back to a Proxy.
            if (iin == null || !(iin instanceof DeviceIdService)) {
                return new Proxy(obj);
            }
            return (DeviceIdService) iin;
        }
    }
}
