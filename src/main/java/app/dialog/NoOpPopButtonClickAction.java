/*
 * The button action PopImageDialogFragment holds until configure replaces it; the dialog still
 * dismisses itself after calling it.
 */
package app.dialog;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.view.View;

import kotlin.Unit;

// Default no-op button click action.
final class NoOpPopButtonClickAction extends Lambda<Unit> implements Function1<View, Unit> {

    public static final NoOpPopButtonClickAction INSTANCE = new NoOpPopButtonClickAction();
    NoOpPopButtonClickAction() { super(1); }
    /**
     * The null check is its only effect and throws when view is null.
     */
    public final void accept(View view) { Intrinsics.checkNotNullParameter(view, "view"); }
    /**
     * Runs accept and returns Unit for Kotlin callers.
     */
    @Override public Unit invoke(View view){ accept(view); return Unit.INSTANCE; }
}
