/*
 * Holds a non-null IObjectWrapper handle, which MarkerOptions turns into a binder when it writes
 * itself to a parcel.
 */
package app.maps;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;

public final class BitmapDescriptor {
   private final IObjectWrapper delegate;

   public BitmapDescriptor(IObjectWrapper delegate) {
      this.delegate = Preconditions.checkNotNull(delegate);
   }

   public final IObjectWrapper getDelegate() {
      return this.delegate;
   }
}
