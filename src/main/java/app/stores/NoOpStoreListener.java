/*
 * Default store click handler for StoreListAdapter: a one-argument Kotlin function that only
 * null-checks the StoreDetails and returns Unit.
 */
package app.stores;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import app.model.StoreDetails;

final class NoOpStoreListener extends Lambda implements Function1 {
   public static final NoOpStoreListener INSTANCE = new NoOpStoreListener();

   NoOpStoreListener() {
      super(1);
   }

   public final void consume(StoreDetails store) {
      Intrinsics.checkNotNullParameter(store, "store");
   }

   /**
    * A null argument passes the cast and then fails the parameter check.
    */
   public Object invoke(Object store) {
      this.consume((StoreDetails)store);
      return Unit.INSTANCE;
   }
}
