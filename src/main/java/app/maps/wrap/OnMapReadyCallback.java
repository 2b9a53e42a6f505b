/*
 * Callback interface that receives a GoogleMapWrapper through onMapReady.
 */
package app.maps.wrap;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMapWrapper googleMap);
}
