package app.maps;

import D1.n_2;

import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

public abstract class BitmapDescriptorFactory {
   private static T1.g_2 factory;

   private static T1.g_2 getFactory() {
      return (T1.g_2)n_2.m((Object)factory, "IBitmapDescriptorFactory is not initialized");
   }

   /**
    * Needs initialize to have stored a factory first. A RemoteException from the delegate surfaces
    * as the unchecked RuntimeRemoteException.
    */
   public static BitmapDescriptor fromResource(int resourceId) {
      try {
         return new BitmapDescriptor(getFactory().q(resourceId));
      } catch (RemoteException e) {
         throw new RuntimeRemoteException((Throwable)e);
      }
   }

   public static void initialize(T1.g_2 delegate) {
      // Only the first stored factory counts; later calls return without replacing it.
      if(factory != null) {
         return;
      }

      factory = (T1.g_2)n_2.m(delegate, "delegate must not be null");
   }
}
