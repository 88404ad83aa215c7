/*
 * Binder interface whose one call hands a callback to the service. A Stub attaches itself under
 * DESCRIPTOR when constructed, so same-process lookups find it. onTransact sends incoming codes to
 * the matching handler: the interface query gets the descriptor, the register call unwraps the
 * callback binder and passes it to the subclass's registerCallback, and any other code goes to
 * Binder's default handling.
 */
package app.core.unusedapprestrictions;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface registered under the IUnusedAppRestrictionsBackportService descriptor.
 */
public interface UnusedAppRestrictionsService extends IInterface {
    String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportService".replace('$', '.');

    void registerCallback(UnusedAppRestrictionsCallback callback);

    /** Local-side IPC implementation stub class. */
    public abstract class Stub extends Binder implements UnusedAppRestrictionsService {

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // Only codes in the user call range must carry the matching interface token, and
                // enforceInterface rejects parcels whose token differs. INTERFACE_TRANSACTION
                // falls outside this range.
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    UnusedAppRestrictionsCallback callback;
                    {
                        IBinder binder = data.readStrongBinder();
                        // A null binder becomes a null callback, which is still passed on to
                        // registerCallback.
                        callback = UnusedAppRestrictionsCallback.Stub.asInterface(binder);
                    }
                    this.registerCallback(callback);
                    // Nothing is written to the reply for this call.
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        // constants
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION);

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
