/*
 * Base activity that inflates a subclass-supplied view binding on first use and sets it as the
 * content view in onCreate. It also registers the notification-permission launcher, and it re-asks
 * with a rationale dialog when the permission is denied. After startTimer, it polls connectivity
 * and reports each change through onConnectivityChanged. It offers a main-thread and an IO
 * coroutine scope, both cancelled in onDestroy, plus helpers to add, replace and search fragments.
 * Permission requests do nothing until onCreate has registered the launcher.
 */
package com.prinero.v2.activity;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.os.BuildCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewbinding.ViewBinding;

import app.dialog.WaitDialogFragment;

import com.prinero.R;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import com.prinero.util.NetworkUtil;

public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity {

   public FirebaseAnalytics analytics;
   private boolean destroyed;
   /**
    * Created with the activity, but nothing shown in this class shows or dismisses it.
    */
   private final WaitDialogFragment waitDialog;
   private final Lazy<SharedPreferences> preferencesLazy;
   private final Timer timer;
   private final CoroutineScope uiScope;
   private final CoroutineScope ioScope;
   private ActivityResultLauncher<String[]> permissionLauncher;
   /**
    * One-shot flags, each 0 or 1, that let the polling task report only changes; see startTimer.
    */
   private int disconnectedCount;

   private int connectedCount;
   private final Lazy<VB> viewBindingLazy;
   public abstract void onConnectivityChanged(boolean connected);
   private static final void handlePermissionResult(final BaseActivity activity, final Map result){
      Intrinsics.checkNotNullParameter(activity, "activity");
      // Denied unless the entry is exactly Boolean true, so a missing entry also counts as denied.
      final boolean denied = !Intrinsics.areEqual(result.get(Manifest.permission.POST_NOTIFICATIONS), true);
      // Returns when granted, and also when the platform reports that no rationale should be
      // shown, so no dialog appears in that case.
      if (!denied || !activity.shouldShowPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
         return;
      }
      timber.log.Timber.d("permission denied, shouldShowPermissionRationale");
      // The positive button asks again through onRationaleConfirmed; the negative button only
      // dismisses the dialog.
      new com.google.android.material.dialog.MaterialAlertDialogBuilder(activity).setMessage(R.string.permission_rationale_message).setPositiveButton(R.string.permission_request_again, (dialog, which) -> onRationaleConfirmed(activity, dialog, which)).setNegativeButton(R.string.permission_later, null).show();
   }

   /**
    * Re-launches the request, which only takes effect on Android 13 and later once onCreate has
    * registered the launcher.
    */
   private static final void onRationaleConfirmed(final BaseActivity activity, final DialogInterface dialog, final int whichButton) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      activity.requestNotificationPermission();
   }

   /**
    * Called once, lazily, by ViewBindingFactory the first time getViewBinding runs.
    */
   public abstract Function1<LayoutInflater, VB> getInflater();

   public BaseActivity(){
      // Passing true makes the timer thread a daemon, so it does not keep the process alive.
      this.timer = new Timer(true);
      this.waitDialog = new WaitDialogFragment();
      this.preferencesLazy = LazyKt.lazy(new PreferencesFactory());
      // SupervisorJob keeps one failed child coroutine from cancelling its siblings in the same
      // scope.
      this.uiScope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().plus(SupervisorKt.SupervisorJob(null)));
      this.ioScope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null)));
      // Both lazies defer work that needs the activity's Context and inflater, which only exist
      // after the activity is attached.
      this.viewBindingLazy = LazyKt.lazy(new ViewBindingFactory());
   }

   public final int getDisconnectedCount() {
      return this.disconnectedCount;
   }

   protected final CoroutineScope getIoScope() {
      return this.ioScope;
   }

   public final int getConnectedCount() {
      return this.connectedCount;
   }

   protected final SharedPreferences getPreferences() {
      // The first call creates the preferences through PreferencesFactory; later calls reuse the
      // same instance.
      SharedPreferences value = this.preferencesLazy.getValue();
      Intrinsics.checkNotNullExpressionValue(value, "preferencesLazy.getValue()");
      return value;
   }

   public final FirebaseAnalytics getFirebaseAnalytics() {
      FirebaseAnalytics current = this.analytics;
      if (current != null) {
         return current;
      } else {
         // This throws, so the return below is never reached; it is hit only if called before
         // onCreate sets analytics.
         Intrinsics.throwUninitializedPropertyAccessException("analytics");
         return null;
      }
   }

   protected final CoroutineScope getUiScope() {
      return this.uiScope;
   }

   public final boolean isBackStackEmpty() {
      // Counts only the activity's own back stack; entries in child fragment managers are ignored.
      return this.getSupportFragmentManager().getBackStackEntryCount() <= 0;
   }

   public final void openUrl(final String url) {
      Intrinsics.checkNotNullParameter(url, "url");
      // Blank or whitespace-only URLs are ignored without any error.
      if (StringsKt.trim(url).toString().length() > 0) {
         try {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   public final void replacePage(final Fragment page, final boolean addToBackStack, final int containerId) {
      Intrinsics.checkNotNullParameter(page, "page");
      FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
      Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
      if (addToBackStack) {
         // The back-stack entry is named after the page's simple class name, so two pages of one
         // class share a name.
         transaction.addToBackStack(page.getClass().getSimpleName());
      }

      transaction.replace(containerId, page);
      // commit() applies the change asynchronously and throws if the activity's state has already
      // been saved.
      transaction.commit();
   }

   protected final boolean hasNotificationPermission() {
      boolean granted;
      // Before Android 13 notifications need no runtime permission, so the result is true.
      if (!BuildCompat.isAtLeastT()) {
         granted = true;
      } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
         granted = true;
      } else {
         granted = false;
      }

      return granted;
   }

   protected final void requestNotificationPermission() {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
         // Null before onCreate, so an early call is silently ignored; the result arrives in
         // handlePermissionResult.
         ActivityResultLauncher<String[]> launcher = this.permissionLauncher;
         if (launcher != null) {
            launcher.launch(new String[] { Manifest.permission.POST_NOTIFICATIONS });
         }

      }
   }

   public final void setDisconnectedCount(final int value) {
      this.disconnectedCount = value;
   }

   public final void setConnectedCount(final int value) {
      this.connectedCount = value;
   }

   public final void setAnalytics(final FirebaseAnalytics analytics) {
      Intrinsics.checkNotNullParameter(analytics, "analytics");
      this.analytics = analytics;
   }

   protected final boolean shouldShowPermissionRationale(final String permission) {
      Intrinsics.checkNotNullParameter(permission, "permission");
      return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
   }

   /**
    * The first check runs after 1 s and later checks every 3 s on the timer's background thread,
    * so onConnectivityChanged is called off the main thread. Each call schedules another task, and
    * calling it after onDestroy cancels the timer throws.
    */
   public final void startTimer() {
      // Each counter is reset when the other state is reached, so onConnectivityChanged fires once per change
      this.timer.schedule(new TimerTask() {
         @Override
         public void run() {
            if (!NetworkUtil.isConnected(BaseActivity.this)) {
               // The counters act as one-shot flags, so each stays 0 or 1. Results false, false,
               // true give onConnectivityChanged(false) once, then onConnectivityChanged(true) once.
               if (BaseActivity.this.getDisconnectedCount() == 0) {
                  BaseActivity.this.setConnectedCount(0);
                  BaseActivity.this.setDisconnectedCount(BaseActivity.this.getDisconnectedCount() + 1);
                  BaseActivity.this.onConnectivityChanged(false);
               }
            } else if (BaseActivity.this.getConnectedCount() == 0) {
               BaseActivity.this.setDisconnectedCount(0);
               BaseActivity.this.setConnectedCount(BaseActivity.this.getConnectedCount() + 1);
               BaseActivity.this.onConnectivityChanged(true);
            }

         }
      }, 1000L, 3000L);
   }

   protected final VB getViewBinding() {
      // The first access inflates the layout through getInflater; later calls return the same
      // binding.
      return this.viewBindingLazy.getValue();
   }

   @Override
   protected void onCreate(final Bundle savedInstanceState){
      super.onCreate(savedInstanceState);
      // Registering here, before the activity starts, meets the rule that result launchers be
      // registered before STARTED.
      this.permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> handlePermissionResult(this, result));
      FirebaseAnalytics instance = FirebaseAnalytics.getInstance(this);
      Intrinsics.checkNotNullExpressionValue(instance, "getInstance(this)");
      this.setAnalytics(instance);
      // This first access of the binding triggers the lazy inflation, so getInflater must already
      // work at this point.
      this.setContentView(this.getViewBinding().getRoot());
   }

   @Override
   protected void onDestroy(){
      super.onDestroy();
      this.destroyed = true;
      // Stops future ticks, but a tick already running can still call onConnectivityChanged after
      // destroy.
      this.timer.cancel();
      this.timer.purge();
      ActivityResultLauncher<String[]> launcher = this.permissionLauncher;
      if (launcher != null) {
         // Unregistering releases the callback, so the launcher cannot be used afterwards.
         launcher.unregister();
      }

      // Cancels the jobs of both scopes, so running coroutines stop and ones launched later are
      // cancelled at once.
      JobKt.cancel(this.uiScope.getCoroutineContext(), null);
      JobKt.cancel(this.ioScope.getCoroutineContext(), null);
   }

   public final void addPage(final Fragment page, final boolean addToBackStack, final int containerId) {
      Intrinsics.checkNotNullParameter(page, "page");
      FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
      Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
      if (addToBackStack) {
         transaction.addToBackStack(page.getClass().getSimpleName());
      }

      // Unlike replacePage, this keeps the fragments already in the container and stacks the page
      // on top.
      transaction.add(containerId, page);
      transaction.commit();
   }

   /**
    * Searches each top-level fragment's subtree and passes on only the first match from each
    * subtree, so several matches under one top-level fragment yield one call.
    */
   public final <T extends Fragment> void forEachFragmentOfType(final Class<T> pageClass, final Function1<? super T, Unit> doAction) {
      Intrinsics.checkNotNullParameter(pageClass, "pageClass");
      Intrinsics.checkNotNullParameter(doAction, "doAction");
      List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
      Intrinsics.checkNotNullExpressionValue(fragments, "supportFragmentManager.fragments");

      for (Fragment fragment : fragments) {
         Intrinsics.checkNotNullExpressionValue(fragment, "fragment");
         Fragment match = this.findFragment(fragment, new FragmentClassMatcher(pageClass));
         if (match != null) {
            // The cast holds because the matcher compares the exact runtime class with pageClass.
            doAction.invoke((T) match);
         }
      }

   }

   // Depth-first search through the fragment and its child fragments
   public final Fragment findFragment(final Fragment fragment, final Function1<? super Fragment, Boolean> expression) {
      Intrinsics.checkNotNullParameter(fragment, "fragment");
      Intrinsics.checkNotNullParameter(expression, "expression");
      // The fragment itself is tested before its children, so matches come in pre-order; null
      // means nothing in the subtree matched.
      if (expression.invoke(fragment)) {
         return fragment;
      } else {
         FragmentManager fm = fragment.getChildFragmentManager();
         Intrinsics.checkNotNullExpressionValue(fm, "fragment.childFragmentManager");
         List<Fragment> children = fm.getFragments();
         Intrinsics.checkNotNullExpressionValue(children, "fm.fragments");

         for (Fragment childFragment : children) {
            Intrinsics.checkNotNullExpressionValue(childFragment, "childFragment");
            Fragment match = this.findFragment(childFragment, expression);
            if (match != null) {
               return match;
            }
         }

         return null;
      }
   }

   /**
    * A zero-argument Kotlin function used as the initializer of preferencesLazy.
    */
   private final class PreferencesFactory extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
      PreferencesFactory() {
         super(0);
      }

      @Override
      public final SharedPreferences invoke() {
         // One preferences file per app, named after the package.
         return BaseActivity.this.getSharedPreferences(BaseActivity.this.getPackageName(), Context.MODE_PRIVATE);
      }
   }

   /**
    * Initializer of viewBindingLazy; it runs on the first getViewBinding call.
    */
   private final class ViewBindingFactory extends Lambda<VB> implements Function0<VB> {
      ViewBindingFactory() {
         super(0);
      }

      @Override
      public final VB invoke() {
         Function1<LayoutInflater, VB> inflate = BaseActivity.this.getInflater();
         LayoutInflater layoutInflater = BaseActivity.this.getLayoutInflater();
         Intrinsics.checkNotNullExpressionValue(layoutInflater, "layoutInflater");
         return inflate.invoke(layoutInflater);
      }
   }
}
