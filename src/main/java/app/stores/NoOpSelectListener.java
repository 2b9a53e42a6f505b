/*
 * Default select action for StoreListAdapter: a two-argument Kotlin function that only null-checks
 * the StoreDetails and the callback, never calls the callback, and returns Unit.
 */
package app.stores;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.model.StoreDetails;

final class NoOpSelectListener extends Lambda implements Function2 {
   public static final NoOpSelectListener INSTANCE = new NoOpSelectListener();

   NoOpSelectListener() {
      super(2);
   }

   public final void consume(StoreDetails store, Function1 callback) {
      Intrinsics.checkNotNullParameter(store, "store");
      Intrinsics.checkNotNullParameter(callback, "callback");
   }

   /**
    * The arguments are cast first, so a wrong type throws ClassCastException before the null
    * checks run.
    */
   public Object invoke(Object store, Object callback) {
      this.consume((StoreDetails)store, (Function1)callback);
      return kotlin.Unit.INSTANCE;
   }
}
