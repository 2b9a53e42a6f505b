/*
 * Callback interface that receives a map event as a MapEvent.Arg.
 */
package app.maps.wrap;

public interface OnMapEventListener {
    void onMapEvent(MapEvent.Arg event);
}
