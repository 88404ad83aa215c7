/*
 * Binder interface for a restrictions callback. Stub.asInterface turns an IBinder into this type:
 * null for null, the local object when one is attached under DESCRIPTOR in this process, and
 * otherwise a proxy that wraps the remote binder.
 */
package app.core.unusedapprestrictions;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface registered under the IUnusedAppRestrictionsBackportCallback descriptor.
 */
public interface UnusedAppRestrictionsCallback extends IInterface {
    /**
     * The '$' characters are turned into dots when the interface initializes, giving the dotted
     * descriptor used for matching.
     */
    String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportCallback".replace('$', '.');

    /** Local-side IPC implementation stub class. */
    public abstract class Stub extends Binder implements UnusedAppRestrictionsCallback {

        public static UnusedAppRestrictionsCallback asInterface(IBinder binder) {
            if ((binder == null)) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof UnusedAppRestrictionsCallback))) {
                return ((UnusedAppRestrictionsCallback) iin);
            }
            // The proxy adds no calls of its own; it only returns the wrapped binder from
            // asBinder.
            return new UnusedAppRestrictionsCallback.Stub.Proxy2(binder);
        }

        private static class Proxy2 implements UnusedAppRestrictionsCallback {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
