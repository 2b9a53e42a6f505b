package com.prinero.v2.activity;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.fragment.app.Fragment;

final class FragmentClassMatcher extends Lambda<Boolean> implements Function1<Fragment, Boolean> {
   final Class page;

   FragmentClassMatcher(Class page){
      super(1);
      this.page = page;
   }

   /**
    * Only an exact runtime class counts; subclasses of page never match.
    */
   public final Boolean matchesClass(Fragment it) {
      Intrinsics.checkNotNullParameter(it, "it");
      return (Intrinsics.areEqual(it.getClass(), this.page));
   }

   @Override
   public Boolean invoke(Fragment p0) {
      return matchesClass(p0);
   }
}
