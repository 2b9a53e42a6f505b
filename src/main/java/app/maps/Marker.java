/*
 * Wraps a non-null delegate and forwards each operation to one of its methods. Every
 * RemoteException is rethrown as the unchecked RuntimeRemoteException, so callers never handle
 * checked exceptions. Tags cross the delegate boxed by ObjectWrapper, and equality and hashing
 * also come from the delegate.
 */
package app.maps;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;

public final class Marker {
   private final T1.b_2 delegate;

   public Marker(T1.b_2 delegate) {
      this.delegate = Preconditions.checkNotNull(delegate);
   }

   public void remove() {
      try {
         this.delegate.m();
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }

   public void setPosition(LatLng position) {
      // Null is rejected with IllegalArgumentException before any delegate call is made.
      if(position == null) {
         throw new IllegalArgumentException("latlng cannot be null - a position is required.");
      } else {
         try {
            this.delegate.x0(position);
         } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
         }
      }
   }

   public void showInfoWindow() {
      try {
         this.delegate.s();
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }

   /**
    * The tag is boxed with ObjectWrapper.wrap, and getTag reverses this with unwrap, so callers
    * store and read plain objects.
    */
   public void setTag(Object tag) {
      try {
         this.delegate.Y(ObjectWrapper.wrap(tag));
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }

   public Object getTag() {
      try {
         return ObjectWrapper.unwrap(this.delegate.h());
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }

   public LatLng getPosition() {
      try {
         return this.delegate.f();
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }

   public void hideInfoWindow() {
      try {
         this.delegate.M();
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }

   /**
    * Two markers are compared by passing the other marker's delegate to this delegate's G0.
    * Anything that is not a Marker is unequal without touching the delegate.
    */
   @Override
   public boolean equals(Object other) {
      if(!(other instanceof Marker)) {
         return false;
      } else {
         try {
            return this.delegate.G0(((Marker)other).delegate);
         } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
         }
      }
   }

   /**
    * The hash comes from the delegate's k, so hashCode, like equals, can throw
    * RuntimeRemoteException, for instance inside a HashMap lookup.
    */
   @Override
   public int hashCode() {
      try {
         return this.delegate.k();
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }
}
