/*
 * Base for dialog fragments built on a view binding. onCreateView takes the function from the
 * subclass's getBindingInflater, calls it with the layout inflater, the container and false,
 * stores the result in binding and returns its root. onDestroy clears binding, so getBinding
 * returns null before inflation and after destruction. onCreateDialog removes the title, makes the
 * window background transparent and registers a show listener. That listener first applies the
 * width through applyDialogWidth, 70% of the screen by default, and then calls the onDialogShown
 * hook.
 */
package app.dialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.Dispatchers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import androidx.viewbinding.ViewBinding;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class BaseDialogFragment<VB extends ViewBinding> extends DialogFragment {

    /**
     * Built on first access by PreferencesProvider, so no Context is needed while the fragment is
     * being constructed.
     */
    private final Lazy<SharedPreferences> preferencesLazy = LazyKt.lazy(new PreferencesProvider());

    private final CoroutineScope mainScope = CoroutineScopeKt.MainScope();
    /**
     * The SupervisorJob keeps a failing child coroutine from cancelling its siblings or the scope
     * itself.
     */
    private final CoroutineScope ioScope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));

    /**
     * Null until onCreateView runs and again after onDestroy, so every reader must handle null.
     */
    private VB binding;

    // Lazily opens the app's default shared preferences file.
    private final class PreferencesProvider extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
        PreferencesProvider() {
            super(0);
        }

        @Override
        public final SharedPreferences invoke() {
            // The file is named after the package and opened in private mode; requireContext
            // throws if the fragment is not attached when the lazy value is first read.
            return BaseDialogFragment.this.requireContext().getSharedPreferences(BaseDialogFragment.this.requireContext().getPackageName(), Context.MODE_PRIVATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Function3<LayoutInflater, ViewGroup, Boolean, VB> bindingInflater = getBindingInflater();
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Passing false keeps the inflater from attaching the view to container, because the
        // fragment framework adds the returned root itself.
        this.binding = bindingInflater.invoke(inflater, container, Boolean.FALSE);
        VB vb = this.binding;
        if (vb != null) {
            return vb.getRoot();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Intrinsics.checkNotNullExpressionValue(dialog, "super.onCreateDialog(savedInstanceState)");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Width and hook run only once the dialog is actually showing, not when it is built.
        dialog.setOnShowListener(dialogInterface -> onDialogShow(this, dialog, dialogInterface));
        return dialog;
    }

    protected final VB getBinding() {
        return this.binding;
    }

    protected final CoroutineScope getMainScope() {
        return this.mainScope;
    }

    /**
     * Hook called from the show listener after applyDialogWidth; empty by default.
     */
    public void onDialogShown() {
    }

    public void applyDialogWidth(Dialog dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        Window window = dialog.getWindow();
        if (window != null) {
            // 70% of the display width in pixels, truncated: a 1080 px screen gives 756 px, while
            // the height wraps the content.
            int width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.7);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static final void onDialogShow(BaseDialogFragment owner, Dialog dialog, DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        owner.applyDialogWidth(dialog);
        owner.onDialogShown();
    }

    public abstract Function3<LayoutInflater, ViewGroup, Boolean, VB> getBindingInflater();
}
