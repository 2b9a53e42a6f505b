/*
 * Keeps one process-wide factory delegate, set by initialize, which fromResource needs already
 * set. A remote failure comes out as the unchecked RuntimeRemoteException.
 */
package app.maps;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.model.RuntimeRemoteException;

public abstract class BitmapDescriptorFactory {
   private static T1.g_2 factory;

   private static T1.g_2 getFactory() {
      return Preconditions.checkNotNull(factory, "IBitmapDescriptorFactory is not initialized");
   }

   public static BitmapDescriptor fromResource(int resourceId) {
      try {
         return new BitmapDescriptor(getFactory().q(resourceId));
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }

   public static void initialize(T1.g_2 delegate) {
      // Only the first non-null delegate is kept. Once it is set, later calls return here, even
      // when they pass null.
      if(factory != null) {
         return;
      }

      factory = Preconditions.checkNotNull(delegate, "delegate must not be null");
   }
}
