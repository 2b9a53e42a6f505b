/*
 * Default confirm callback for DeleteAccountDialogFragment: one shared instance that checks the
 * string is non-null, otherwise ignores it, and returns Unit.
 */
package app.dialog;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class NoOpStringCallback extends Lambda<Unit> implements Function1<String, Unit> {

    public static final NoOpStringCallback INSTANCE = new NoOpStringCallback();

    NoOpStringCallback() {
        super(1);
    }

    public final void accept(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
    }

    @Override
    public Unit invoke(String text) {
        accept(text);
        return Unit.INSTANCE;
    }
}
