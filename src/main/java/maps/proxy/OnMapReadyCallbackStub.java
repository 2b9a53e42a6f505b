/*
 * Decodes the remote map-ready transaction into an IGoogleMapDelegate, passes it to a subclass's
 * onMapReady, and then writes an empty success reply.
 */
package maps.proxy;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import binder.BaseStub;
import binder.Codecs;

public abstract class OnMapReadyCallbackStub extends BaseStub implements IOnMapReadyCallback {

    public OnMapReadyCallbackStub() {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            IBinder binder = data.readStrongBinder();
            IGoogleMapDelegate map = null;
            // A null binder leaves map null, so onMapReady can receive null. Otherwise an object
            // in the same process is used directly, and a remote binder is wrapped in
            // GoogleMapDelegateProxy.
            if (binder != null) {
                IInterface iface =
                        binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
                map = iface instanceof IGoogleMapDelegate
                        ? (IGoogleMapDelegate) iface
                        : new GoogleMapDelegateProxy(binder);
            }
            Codecs.enforceNoDataAvail(data);
            onMapReady(map);
            reply.writeNoException();
            return true;
        }
        return false;
    }
}
