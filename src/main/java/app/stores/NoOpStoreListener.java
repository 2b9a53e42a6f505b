package app.stores;

import E4.l_2;

import F4.m_2;
import F4.n_2;

import s4.p_2;

import app.model.StoreDetails;

/**
 * Default for onStoreClick; it takes the StoreDetails and does nothing with it.
 */
final class NoOpStoreListener extends n_2 implements l_2 {
   public static final NoOpStoreListener INSTANCE = new NoOpStoreListener();

   NoOpStoreListener() {
      super(1);
   }

   public final void consume(StoreDetails it) {
      m_2.f(it, "it");
   }

   public Object invoke(Object p1) {
      this.consume((StoreDetails)p1);
      return p_2.a;
   }
}
