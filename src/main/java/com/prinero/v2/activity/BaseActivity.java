package com.prinero.v2.activity;

import E4.l_2;

import F4.m_2;
import F4.n_2;

import O4.I_2;
import O4.J_2;
import O4.L0_2;
import O4.X_2;
import O4.u0_2;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;

import f1.b_2;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screens get their content from the binding made by getInflater. The timer, both scopes and the
 * permission launcher live as long as the activity and are released in onDestroy.
 */
public abstract class BaseActivity extends AppCompatActivity {

   public FirebaseAnalytics analytics;
   private boolean destroyed;
   private final b_2 contentHolder;
   private final s4.f_2 preferencesLazy;
   private final Timer timer;
   private final I_2 uiScope;
   private final I_2 defaultScope;
   private ActivityResultLauncher permissionLauncher;
   private int primaryCycle;

   private int secondaryCycle;
   private final s4.f_2 viewBindingLazy;
   /**
    * Runs on the timer's own thread, not the main thread, and only when the check in startTimer
    * changes result.
    */
   public abstract void onCycleChanged(boolean res);
   /**
    * The rationale dialog appears only when POST_NOTIFICATIONS came back not granted and the
    * system still asks for a rationale; any other result is ignored.
    */
   private static final void handlePermissionResult(final BaseActivity this$0, final Map it){
      m_2.f(this$0, "this$0");
      final boolean denied = !m_2.a(it.get("android.permission.POST_NOTIFICATIONS"), true);
      if (!denied || !this$0.shouldShowPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
         return;
      }
      t5.a_2.a.d("permission denied, shouldShowPermissionRationale");
      new p2.b_2(this$0).g(2131820832).m(2131820635, (dialog, which) -> onRationaleConfirmed(this$0, dialog, which)).i(2131820611, null).r();
   }

   /**
    * Asking again can lead back to the rationale if the user denies while a rationale is still
    * wanted.
    */
   private static final void onRationaleConfirmed(final BaseActivity this$0, final DialogInterface dialog, final int whichButton) {
      m_2.f(this$0, "this$0");
      this$0.requestNotificationPermission();
   }

   public abstract l_2 getInflater();

   public BaseActivity(){
      // Daemon timer, so its thread never keeps the process alive; onDestroy cancels it.
      this.timer = new Timer(true);
      b_2 holder = b_2.j2();
      m_2.e(holder, "newInstance()");
      this.contentHolder = holder;
      this.preferencesLazy = s4.g_2.a(new PreferencesFactory());
      this.uiScope = J_2.a(X_2.c().o(L0_2.b(null, 1, null)));
      this.defaultScope = J_2.a(X_2.b().o(L0_2.b(null, 1, null)));
      this.viewBindingLazy = s4.g_2.a(new ViewBindingFactory());
   }

   public final int getPrimaryCycle() {
      return this.primaryCycle;
   }

   protected final I_2 getDefaultScope() {
      return this.defaultScope;
   }

   public final int getSecondaryCycle() {
      return this.secondaryCycle;
   }

   protected final SharedPreferences getPreferences() {
      Object value = this.preferencesLazy.getValue();
      m_2.e(value, "<get-preferences>(...)");
      return (SharedPreferences)value;
   }

   /**
    * Set in onCreate; calling this earlier fails.
    */
   public final FirebaseAnalytics getAnalytics() {
      FirebaseAnalytics current = this.analytics;
      if (current != null) {
         return current;
      } else {
         m_2.t("tracker");
         return null;
      }
   }

   protected final I_2 getUiScope() {
      return this.uiScope;
   }

   /**
    * Counts only this activity's back stack, not stacks of child fragment managers.
    */
   public final boolean isBackStackEmpty() {
      return this.getSupportFragmentManager().getBackStackEntryCount() <= 0;
   }

   public final void openUrl(final String url) {
      m_2.f(url, "url");
      if (M4.g_2.z0(url).toString().length() > 0) {
         // A URL nothing can open, or one that fails to parse, is logged instead of thrown.
         try {
            Uri uri = Uri.parse(url);
            this.startActivity(new Intent("android.intent.action.VIEW", uri));
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * The back-stack entry uses the page's simple class name, so two pages of one class share a
    * name.
    */
   public final void replacePage(final Fragment page, final boolean addToBackStack, final int containerId) {
      m_2.f(page, "page");
      FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
      m_2.e(transaction, "supportFragmentManager.beginTransaction()");
      if (addToBackStack) {
         transaction.addToBackStack(page.getClass().getSimpleName());
      }

      transaction.replace(containerId, page);
      transaction.i();
   }

   protected final boolean hasNotificationPermission() {
      boolean granted;
      if (!androidx.core.os.b_2.c()) {
         granted = true;
      } else if (androidx.core.content.a_2.a(this, "android.permission.POST_NOTIFICATIONS") == 0) {
         granted = true;
      } else {
         granted = false;
      }

      return granted;
   }

   protected final void requestNotificationPermission() {
      // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that, or before
      // onCreate registers the launcher, nothing happens.
      if (Build.VERSION.SDK_INT >= 33) {
         ActivityResultLauncher launcher = this.permissionLauncher;
         if (launcher != null) {
            launcher.launch(new String[] { "android.permission.POST_NOTIFICATIONS" });
         }

      }
   }

   public final void setPrimaryCycle(final int value) {
      this.primaryCycle = value;
   }

   public final void setSecondaryCycle(final int value) {
      this.secondaryCycle = value;
   }

   public final void setAnalytics(final FirebaseAnalytics analytics) {
      m_2.f(analytics, "<set-?>");
      this.analytics = analytics;
   }

   protected final boolean shouldShowPermissionRationale(final String permission) {
      m_2.f(permission, "permission");
      return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
   }

   /**
    * The first check runs after 1 second, then every 3 seconds. Each call schedules one more task,
    * and a call after onDestroy throws because the timer is cancelled.
    */
   public final void startTimer() {
      // Each counter is reset when the other state is reached, so onCycleChanged fires once per change
      this.timer.schedule(new TimerTask() {
         @Override
         public void run() {
            if (!N0.c_2.a(BaseActivity.this)) {
               // The counters act as one-shot flags, so each stays 0 or 1. Results false, false,
               // true give onCycleChanged(false) once, then onCycleChanged(true) once.
               if (BaseActivity.this.getPrimaryCycle() == 0) {
                  BaseActivity.this.setSecondaryCycle(0);
                  BaseActivity.this.setPrimaryCycle(BaseActivity.this.getPrimaryCycle() + 1);
                  BaseActivity.this.onCycleChanged(false);
               }
            } else if (BaseActivity.this.getSecondaryCycle() == 0) {
               BaseActivity.this.setPrimaryCycle(0);
               BaseActivity.this.setSecondaryCycle(BaseActivity.this.getSecondaryCycle() + 1);
               BaseActivity.this.onCycleChanged(true);
            }

         }
      }, 1000L, 3000L);
   }

   /**
    * Inflated on first use. onCreate asks for it, so getInflater must work during super.onCreate.
    */
   protected final f0.a_2 getViewBinding() {
      Object value = this.viewBindingLazy.getValue();
      return (f0.a_2)value;
   }

   @Override
   protected void onCreate(final Bundle savedInstanceState){
      super.onCreate(savedInstanceState);
      // Must be registered before the activity starts; onCreate is early enough.
      this.permissionLauncher = registerForActivityResult(new c.b_2(), result -> handlePermissionResult(this, (Map) result));
      FirebaseAnalytics instance = FirebaseAnalytics.getInstance(this);
      m_2.e(instance, "getInstance(this)");
      this.setAnalytics(instance);
      this.setContentView(this.getViewBinding().a());
   }

   @Override
   protected void onDestroy(){
      super.onDestroy();
      this.destroyed = true;
      // Stops future ticks, but a tick already running can still call onCycleChanged after
      // destroy.
      this.timer.cancel();
      this.timer.purge();
      ActivityResultLauncher launcher = this.permissionLauncher;
      if (launcher != null) {
         launcher.unregister();
      }

      u0_2.d(this.uiScope.h(), null, 1, null);
      u0_2.d(this.defaultScope.h(), null, 1, null);
   }

   public final void addPage(final Fragment page, final boolean addToBackStack, final int containerId) {
      m_2.f(page, "page");
      FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
      m_2.e(transaction, "supportFragmentManager.beginTransaction()");
      if (addToBackStack) {
         transaction.addToBackStack(page.getClass().getSimpleName());
      }

      transaction.add(containerId, page);
      transaction.i();
   }

   /**
    * Runs the action at most once per top-level fragment, on the first exact-class match found
    * depth-first in its tree.
    */
   public final void forEachFragmentOfType(final Class page, final l_2 doAction) {
      m_2.f(page, "page");
      m_2.f(doAction, "doAction");
      List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
      m_2.e(fragments, "supportFragmentManager.fragments");

      for (Fragment fragment : fragments) {
         m_2.e(fragment, "fragment");
         Fragment match = this.findFragment(fragment, new FragmentClassMatcher(page));
         if (match != null) {
            doAction.invoke(match);
         }
      }

   }

   // Depth-first search through the fragment and its child fragments
   public final Fragment findFragment(final Fragment fragment, final l_2 expression) {
      m_2.f(fragment, "fragment");
      m_2.f(expression, "expression");
      // The fragment itself is tested before its children. Null means no match anywhere in the
      // tree.
      if ((Boolean)expression.invoke(fragment)) {
         return fragment;
      } else {
         FragmentManager fm = fragment.getChildFragmentManager();
         m_2.e(fm, "fragment.childFragmentManager");
         List<Fragment> children = fm.getFragments();
         m_2.e(children, "fm.fragments");

         for (Fragment childFragment : children) {
            m_2.e(childFragment, "childFragment");
            Fragment match = this.findFragment(childFragment, expression);
            if (match != null) {
               return match;
            }
         }

         return null;
      }
   }

   private final class PreferencesFactory extends n_2 implements E4.a_2 {
      PreferencesFactory() {
         super(0);
      }

      @Override
      public final SharedPreferences b() {
         // One preferences file per app, named after the package. Mode 0 is MODE_PRIVATE.
         return BaseActivity.this.getSharedPreferences(BaseActivity.this.getPackageName(), 0);
      }
   }

   private final class ViewBindingFactory extends n_2 implements E4.a_2 {
      ViewBindingFactory() {
         super(0);
      }

      @Override
      public final f0.a_2 b() {
         l_2 inflate = BaseActivity.this.getInflater();
         LayoutInflater layoutInflater = BaseActivity.this.getLayoutInflater();
         m_2.e(layoutInflater, "layoutInflater");
         return (f0.a_2)inflate.invoke(layoutInflater);
      }
   }
}
