/*
 * Builds camera updates by asking a remote delegate over binder and returning the wrapped result
 * it sends back. Every method follows one path. It takes a parcel that BaseProxy has already
 * started with the interface token, appends its arguments, transacts with a fixed code, reads one
 * strong binder from the reply, turns it into an IObjectWrapper, then recycles the reply.
 */
package maps.proxy;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import binder.BaseProxy;
import binder.Codecs;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Client-side proxy that turns each call into a binder transaction. Codes 7, 5, 9 and 10, and the
 * order of arguments, must match the remote interface.
 */
public final class CameraUpdateFactoryDelegateProxy extends BaseProxy implements ICameraUpdateFactoryDelegate {

    CameraUpdateFactoryDelegateProxy(IBinder binder) {
        // The descriptor given to BaseProxy identifies the remote interface for every transaction
        // this proxy sends.
        super(binder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
    }

    @Override
    public IObjectWrapper newCameraPosition(CameraPosition cameraPosition) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        Codecs.writeParcelable(data, cameraPosition);
        Parcel reply = transactAndReadException(7, data);
        // The binder is read before the reply is recycled, because a recycled parcel must not be
        // read again; a null binder gives a null result.
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public IObjectWrapper zoomBy(float amount) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        data.writeFloat(amount);
        Parcel reply = transactAndReadException(5, data);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public IObjectWrapper newLatLngZoom(LatLng latLng, float zoom) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        // The LatLng is written before the zoom float; swapping them would misalign what the
        // remote side reads.
        Codecs.writeParcelable(data, latLng);
        data.writeFloat(zoom);
        Parcel reply = transactAndReadException(9, data);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public IObjectWrapper newLatLngBounds(LatLngBounds bounds, int padding) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        Codecs.writeParcelable(data, bounds);
        data.writeInt(padding);
        Parcel reply = transactAndReadException(10, data);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
