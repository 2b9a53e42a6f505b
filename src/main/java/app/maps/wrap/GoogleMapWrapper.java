/*
 * Thin facade over an IGoogleMapDelegate: the map calls forward to the delegate and rethrow any
 * RemoteException unchecked as RuntimeRemoteException. The listener and adapter setters wrap the
 * caller's object in a forwarder class that turns delegate callbacks into Marker-based calls. They
 * pass null straight through to clear the delegate's listener. getUiSettings creates its
 * UiSettingsWrapper on first use and returns that same wrapper afterwards.
 */
package app.maps.wrap;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.model.CameraPosition;
import app.maps.Marker;
import app.maps.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import com.google.android.gms.maps.internal.IGoogleMapDelegate;

import java.util.HashMap;

public class GoogleMapWrapper {
    private final HashMap markers;
    private final IGoogleMapDelegate delegate;
    /**
     * Cached after the first getUiSettings call, so later calls return the same wrapper without
     * asking the delegate again.
     */
    private UiSettingsWrapper uiSettings;

    public interface InfoWindowAdapter {
        View getInfoContents(Marker marker);

        View getInfoWindow(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public GoogleMapWrapper(IGoogleMapDelegate delegate) {
        this.markers = new HashMap();
        this.delegate = Preconditions.checkNotNull(delegate);
    }

    public final Marker addMarker(MarkerOptions options) {
        try {
            Preconditions.checkNotNull(options, "MarkerOptions must not be null.");
            T1.b_2 markerDelegate = this.delegate.addMarker(options);
            // A null result from the delegate yields null, so callers must check before using the
            // Marker.
            return markerDelegate != null ? new Marker(markerDelegate) : null;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void animateCamera(CameraUpdateWrapper cameraUpdate) {
        try {
            // A null update fails here with this message before getCameraUpdate is called on it.
            Preconditions.checkNotNull(cameraUpdate, "CameraUpdate must not be null.");
            this.delegate.animateCamera(cameraUpdate.getCameraUpdate());
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final CameraPosition getCameraPosition() {
        try {
            return this.delegate.getCameraPosition();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final UiSettingsWrapper getUiSettings() {
        try {
            if (this.uiSettings == null) {
                this.uiSettings = new UiSettingsWrapper(this.delegate.getUiSettings());
            }
            return this.uiSettings;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void moveCamera(CameraUpdateWrapper cameraUpdate) {
        try {
            Preconditions.checkNotNull(cameraUpdate, "CameraUpdate must not be null.");
            this.delegate.moveCamera(cameraUpdate.getCameraUpdate());
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        try {
            // Null clears the delegate's adapter instead of building a forwarder whose callbacks
            // would call a null adapter.
            if (adapter == null) {
                this.delegate.setInfoWindowAdapter(null);
                return;
            }
            this.delegate.setInfoWindowAdapter(new InfoWindowAdapterForwarder(this, adapter));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        try {
            // Same pattern as setInfoWindowAdapter: null clears, anything else is wrapped in
            // InfoWindowClickForwarder.
            if (listener == null) {
                this.delegate.setOnInfoWindowClickListener(null);
                return;
            }
            this.delegate.setOnInfoWindowClickListener(new InfoWindowClickForwarder(this, listener));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        try {
            if (listener == null) {
                this.delegate.setOnMarkerClickListener(null);
                return;
            }
            this.delegate.setOnMarkerClickListener(new BooleanMarkerClickForwarder(this, listener));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void setTrafficEnabled(boolean enabled) {
        try {
            this.delegate.setTrafficEnabled(enabled);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
