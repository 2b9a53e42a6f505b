/*
 * Callback given the marker whose info window was clicked.
 */
package maps.proxy;

import android.os.IInterface;

import binder.IMarkerDelegate;

public interface IOnInfoWindowClickListener extends IInterface {

    void onInfoWindowClick(IMarkerDelegate marker);
}
