/*
 * Passed to the map delegate by GoogleMapWrapper.setOnInfoWindowClickListener; j wraps the clicked
 * marker in a new Marker and calls the listener, which returns nothing.
 */
package app.maps.wrap;

import app.maps.Marker;

import Y1.f_2;

final class InfoWindowClickForwarder extends f_2 {
    final GoogleMapWrapper.OnInfoWindowClickListener listener;

    InfoWindowClickForwarder(GoogleMapWrapper googleMap, GoogleMapWrapper.OnInfoWindowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void j(T1.b_2 marker) {
        this.listener.onInfoWindowClick(new Marker(marker));
    }
}
