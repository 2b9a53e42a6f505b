package app.stores;

import E4.l_2;

import F4.m_2;
import F4.n_2;

import com.prinero.api.response.store.Store;

import s4.p_2;

/**
 * Default click listener for StoreAdapter; it accepts the Store and ignores it.
 */
final class NoOpItemListener extends n_2 implements l_2 {
   public static final NoOpItemListener INSTANCE = new NoOpItemListener();

   NoOpItemListener() {
      super(1);
   }

   public final void consume(Store it) {
      m_2.f(it, "it");
   }

   public Object invoke(Object p1) {
      this.consume((Store)p1);
      return p_2.a;
   }
}
