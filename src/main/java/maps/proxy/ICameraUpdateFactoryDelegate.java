/*
 * Declares the remote calls that create camera updates: an exact position, a zoom change, a point
 * with a zoom level, or bounds with padding. Each returns the update wrapped as an IObjectWrapper
 * for use by the map delegate.
 */
package maps.proxy;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface ICameraUpdateFactoryDelegate extends IInterface {

    IObjectWrapper newCameraPosition(CameraPosition cameraPosition) throws RemoteException;

    IObjectWrapper zoomBy(float amount) throws RemoteException;

    IObjectWrapper newLatLngZoom(LatLng latLng, float zoom) throws RemoteException;

    IObjectWrapper newLatLngBounds(LatLngBounds bounds, int padding) throws RemoteException;
}
