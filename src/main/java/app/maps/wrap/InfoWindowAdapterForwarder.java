/*
 * Given to the map delegate by GoogleMapWrapper.setInfoWindowAdapter; each override wraps the
 * marker in a new Marker, asks the adapter for a View and returns that View inside ObjectWrapper.
 */
package app.maps.wrap;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import app.maps.Marker;

import Y1.s_2;

final class InfoWindowAdapterForwarder extends s_2 {
    final GoogleMapWrapper.InfoWindowAdapter adapter;

    InfoWindowAdapterForwarder(GoogleMapWrapper googleMap, GoogleMapWrapper.InfoWindowAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final IObjectWrapper e0(T1.b_2 marker) {
        // This method serves getInfoWindow, the next one getInfoContents; the adapter calls
        // must not be swapped.
        return ObjectWrapper.wrap(this.adapter.getInfoWindow(new Marker(marker)));
    }

    @Override
    public final IObjectWrapper j(T1.b_2 marker) {
        return ObjectWrapper.wrap(this.adapter.getInfoContents(new Marker(marker)));
    }
}
