/*
 * Receives info-window click transactions from the remote map and hands the decoded marker to a
 * subclass's onInfoWindowClick. Subclasses write only that callback, since dispatchTransaction is
 * final.
 */
package maps.proxy;

import android.os.Parcel;

import binder.BaseStub;
import binder.Codecs;
import binder.IMarkerDelegate;
import binder.MarkerDelegateStub;

public abstract class InfoWindowClickListenerStub extends BaseStub implements IOnInfoWindowClickListener {

    public InfoWindowClickListenerStub() {
        super("com.google.android.gms.maps.internal.IOnInfoWindowClickListener");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Only code 1 is decoded; any other code returns false and is left unhandled.
        if (code == 1) {
            IMarkerDelegate marker = MarkerDelegateStub.asInterface(data.readStrongBinder());
            Codecs.enforceNoDataAvail(data);
            onInfoWindowClick(marker);
            reply.writeNoException();
            return true;
        }
        return false;
    }
}
