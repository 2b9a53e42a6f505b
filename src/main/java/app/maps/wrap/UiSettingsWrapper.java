package app.maps.wrap;

import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import Y1.d_2;

/**
 * Forwards scroll-gesture settings to the delegate, rethrowing RemoteException as
 * RuntimeRemoteException.
 */
public final class UiSettingsWrapper {
    private final d_2 delegate;

    /**
     * The delegate is stored without a null check.
     */
    UiSettingsWrapper(d_2 delegate) {
        this.delegate = delegate;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        try {
            this.delegate.P(enabled);
        } catch (RemoteException e) {
            RuntimeRemoteException runtimeRemoteException = new RuntimeRemoteException(e);
            throw runtimeRemoteException;
        }
    }
}
