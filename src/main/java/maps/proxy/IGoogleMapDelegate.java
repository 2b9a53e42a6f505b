/*
 * Declares the remote map operations the app calls: reading the camera position, moving or
 * animating it with an update object, toggling traffic, getting UI settings, registering marker,
 * long-click and info-window listeners, and adding markers.
 */
package maps.proxy;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;

import com.google.android.gms.dynamic.IObjectWrapper;

import binder.IMarkerDelegate;

import app.maps.MarkerOptions;

public interface IGoogleMapDelegate extends IInterface {

    CameraPosition getCameraPosition() throws RemoteException;

    /**
     * Takes an IObjectWrapper of the kind ICameraUpdateFactoryDelegate returns.
     */
    void moveCamera(IObjectWrapper update) throws RemoteException;

    void animateCamera(IObjectWrapper update) throws RemoteException;

    void setTrafficEnabled(boolean enabled) throws RemoteException;

    IUiSettingsDelegate getUiSettings() throws RemoteException;

    void setOnMarkerClickListener(IOnMarkerClickListener listener) throws RemoteException;

    void setOnMapLongClickListener(IOnMapLongClickListener listener) throws RemoteException;

    void setOnInfoWindowClickListener(IOnInfoWindowClickListener listener) throws RemoteException;

    IMarkerDelegate addMarker(MarkerOptions options) throws RemoteException;
}
