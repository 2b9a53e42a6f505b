/*
 * Declares the remote map-view delegate that a host forwards its lifecycle calls to, from onCreate
 * through onDestroy and onLowMemory, plus saving state. getMapAsync hands over an
 * IOnMapReadyCallback, and OnMapReadyCallbackStub is the receiving side that turns the incoming
 * binder into an IGoogleMapDelegate.
 */
package maps.proxy;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface IMapViewDelegate extends IInterface {

    void getMapAsync(IOnMapReadyCallback callback) throws RemoteException;

    void onStart() throws RemoteException;

    void onResume() throws RemoteException;

    void onPause() throws RemoteException;

    void onStop() throws RemoteException;

    void onDestroy() throws RemoteException;

    void onDestroyView() throws RemoteException;

    void onLowMemory() throws RemoteException;

    /**
     * The inflater and container travel wrapped as IObjectWrapper, and the result comes back
     * wrapped the same way.
     */
    IObjectWrapper onCreateView(IObjectWrapper layoutInflater, IObjectWrapper container, Bundle savedInstanceState)
            throws RemoteException;

    void onCreate(Bundle savedInstanceState) throws RemoteException;

    void onSaveInstanceState(Bundle outBundle) throws RemoteException;

    void initialize(IObjectWrapper context, GoogleMapOptions options, Bundle savedInstanceState)
            throws RemoteException;
}
