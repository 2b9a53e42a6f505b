/*
 * Passes a caller-built Intent through unchanged and wraps whatever comes back in an
 * ActivityResult. It overrides no synchronous check, so the inherited getSynchronousResult returns
 * null and the intent is always launched. The nested Companion has no members beyond its
 * constructors.
 */
package app.contract;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

public final class StartActivityForResult extends ActivityResultContract { 
    public static final Companion companion = new Companion(null);



    public static final class Companion  {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public Intent createIntent(final Context context, final Object input) {
        // The cast throws ClassCastException for input that is not an Intent.
        return passThroughIntent(context, (Intent) input);
    }

    public Intent passThroughIntent(final Context context, final Intent input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // The same Intent object is returned, so any changes the caller makes to it later are seen
        // by the launch.
        return input;
    }

    @Override
    public ActivityResult parseResult(final int resultCode, final Intent intent) {
        // Neither value is checked: the code is wrapped as is, and a null intent stays null inside
        // the result.
        return new ActivityResult(resultCode, intent);
    }


}
