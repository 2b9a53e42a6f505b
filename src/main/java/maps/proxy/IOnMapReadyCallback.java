/*
 * Callback handed the map delegate once it is ready; the map may be null.
 */
package maps.proxy;

import android.os.IInterface;

public interface IOnMapReadyCallback extends IInterface {

    void onMapReady(IGoogleMapDelegate map);
}
