/*
 * Wraps the UI settings delegate that GoogleMapWrapper.getUiSettings creates once and caches;
 * setScrollGesturesEnabled forwards to it and rethrows a RemoteException unchecked as
 * RuntimeRemoteException.
 */
package app.maps.wrap;

import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import com.google.android.gms.maps.internal.IUiSettingsDelegate;

public final class UiSettingsWrapper {
    private final IUiSettingsDelegate delegate;

    UiSettingsWrapper(IUiSettingsDelegate delegate) {
        this.delegate = delegate;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        try {
            this.delegate.setScrollGesturesEnabled(enabled);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
