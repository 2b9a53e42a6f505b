/*
 * Handed to the map delegate by GoogleMapWrapper.setOnMarkerClickListener; j wraps the incoming
 * marker in a new Marker and returns the listener's boolean unchanged.
 */
package app.maps.wrap;

import app.maps.Marker;

import Y1.j_2;

final class BooleanMarkerClickForwarder extends j_2 {
    final GoogleMapWrapper.OnMarkerClickListener listener;

    BooleanMarkerClickForwarder(GoogleMapWrapper googleMap, GoogleMapWrapper.OnMarkerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean j(T1.b_2 marker) {
        return this.listener.onMarkerClick(new Marker(marker));
    }
}
