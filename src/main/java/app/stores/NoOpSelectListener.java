package app.stores;

import E4.l_2;
import E4.p_2;

import F4.m_2;
import F4.n_2;

import app.model.StoreDetails;

/**
 * Default for onSelectAction; it takes a StoreDetails and a callback and never invokes the
 * callback.
 */
final class NoOpSelectListener extends n_2 implements p_2 {
   public static final NoOpSelectListener INSTANCE = new NoOpSelectListener();

   NoOpSelectListener() {
      super(2);
   }

   public final void consume(StoreDetails store, l_2 callback) {
      m_2.f(store, "<anonymous parameter 0>");
      m_2.f(callback, "<anonymous parameter 1>");
   }

   public Object e(Object p1, Object p2) {
      this.consume((StoreDetails)p1, (l_2)p2);
      return s4.p_2.a;
   }
}
