/*
 * Sends compass on/off requests to the remote UI settings delegate as binder transactions.
 */
package maps.proxy;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BaseProxy;
import binder.Codecs;

public final class UiSettingsDelegateProxy extends BaseProxy implements IUiSettingsDelegate {

    UiSettingsDelegateProxy(IBinder binder) {
        super(binder, "com.google.android.gms.maps.internal.IUiSettingsDelegate");
    }

    @Override
    public void setCompassEnabled(boolean enabled) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        Codecs.writeBoolean(data, enabled);
        // Code 3 must match the remote interface; the call expects no return value, only a
        // possible exception.
        transactAndReadExceptionReturnVoid(3, data);
    }
}
