/*
 * Holds a camera update object that GoogleMapWrapper.moveCamera and animateCamera unwrap and pass
 * to the map delegate.
 */
package app.maps.wrap;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;

public final class CameraUpdateWrapper {
    private final IObjectWrapper cameraUpdate;

    CameraUpdateWrapper(IObjectWrapper cameraUpdate) {
        // A null update fails here at construction, so getCameraUpdate never returns null.
        this.cameraUpdate = Preconditions.checkNotNull(cameraUpdate);
    }

    public final IObjectWrapper getCameraUpdate() {
        return this.cameraUpdate;
    }
}
