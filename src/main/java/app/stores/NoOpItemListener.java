/*
 * Default click handler for StoreAdapter: a one-argument Kotlin function that null-checks the
 * Store, does nothing else and returns Unit.
 */
package app.stores;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.prinero.api.response.store.Store;

import kotlin.Unit;

final class NoOpItemListener extends Lambda implements Function1 {
   public static final NoOpItemListener INSTANCE = new NoOpItemListener();

   NoOpItemListener() {
      super(1);
   }

   public final void consume(Store store) {
      Intrinsics.checkNotNullParameter(store, "store");
   }

   /**
    * An argument that is not a Store fails the cast with ClassCastException.
    */
   public Object invoke(Object store) {
      this.consume((Store)store);
      return Unit.INSTANCE;
   }
}
