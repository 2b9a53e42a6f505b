/*
 * Predicate that findFragment uses for forEachFragmentOfType. It returns true only when a
 * fragment's runtime class equals the class passed to the constructor.
 */
package com.prinero.v2.activity;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.fragment.app.Fragment;

final class FragmentClassMatcher extends Lambda<Boolean> implements Function1<Fragment, Boolean> {
   final Class pageClass;

   FragmentClassMatcher(Class pageClass){
      // Arity 1 tells the Kotlin Lambda base class that this function takes one argument.
      super(1);
      this.pageClass = pageClass;
   }

   /**
    * Only an exact runtime class counts; subclasses of pageClass never match.
    */
   public final Boolean matchesClass(Fragment fragment) {
      Intrinsics.checkNotNullParameter(fragment, "fragment");
      return (Intrinsics.areEqual(fragment.getClass(), this.pageClass));
   }

   @Override
   public Boolean invoke(Fragment fragment) {
      return matchesClass(fragment);
   }
}
