/*
 * Decodes marker-click transactions, asks a subclass's onMarkerClick whether it handled the click,
 * and returns that answer in the reply.
 */
package maps.proxy;

import android.os.Parcel;

import binder.BaseStub;
import binder.Codecs;
import binder.IMarkerDelegate;
import binder.MarkerDelegateStub;

public abstract class OnMarkerClickListenerStub extends BaseStub implements IOnMarkerClickListener {

    public OnMarkerClickListenerStub() {
        super("com.google.android.gms.maps.internal.IOnMarkerClickListener");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            IMarkerDelegate marker = MarkerDelegateStub.asInterface(data.readStrongBinder());
            Codecs.enforceNoDataAvail(data);
            boolean handled = onMarkerClick(marker);
            // The no-exception header must come before the boolean, because that is the order in
            // which the caller reads the reply.
            reply.writeNoException();
            Codecs.writeBoolean(reply, handled);
            return true;
        }
        return false;
    }
}
