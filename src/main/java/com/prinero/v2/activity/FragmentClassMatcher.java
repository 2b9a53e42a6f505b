package com.prinero.v2.activity;

import E4.l_2;

import F4.m_2;
import F4.n_2;

import androidx.fragment.app.Fragment;

final class FragmentClassMatcher extends n_2 implements l_2 {
   final Class page;

   FragmentClassMatcher(Class page){
      super(1);
      this.page = page;
   }

   /**
    * Only an exact runtime class counts; subclasses of page never match.
    */
   public final Boolean matchesClass(Fragment it) {
      m_2.f(it, "it");
      return (m_2.a(it.getClass(), this.page));
   }

   @Override
   public Object invoke(Object p0) {
      return matchesClass((Fragment) p0);
   }
}
