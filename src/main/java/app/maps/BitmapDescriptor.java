package app.maps;

import D1.n_2;

/**
 * Holds the delegate whose binder MarkerOptions writes into a parcel for the icon.
 */
public final class BitmapDescriptor {
   private final K1.b_2 delegate;

   public BitmapDescriptor(K1.b_2 delegate) {
      this.delegate = (K1.b_2) n_2.l(delegate);
   }

   public final K1.b_2 getDelegate() {
      return this.delegate;
   }
}
