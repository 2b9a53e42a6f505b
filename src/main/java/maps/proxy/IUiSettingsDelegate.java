/*
 * Remote UI settings delegate that exposes only the compass toggle.
 */
package maps.proxy;

import android.os.IInterface;
import android.os.RemoteException;

public interface IUiSettingsDelegate extends IInterface {

    void setCompassEnabled(boolean enabled) throws RemoteException;
}
