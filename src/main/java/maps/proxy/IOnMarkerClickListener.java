/*
 * Marker click callback; the returned boolean says whether the click was handled.
 */
package maps.proxy;

import android.os.IInterface;

import binder.IMarkerDelegate;

public interface IOnMarkerClickListener extends IInterface {

    boolean onMarkerClick(IMarkerDelegate marker);
}
