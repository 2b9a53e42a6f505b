package app.contract;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the intent for a request and turns the returned result code and intent into an output.
 */
public abstract class ActivityResultContract { 
    /**
     * Wraps the value so a synchronous result can carry any output, even null. A null SyncResult
     * means no synchronous result is available.
     */
    public static final class SyncResult  {
        private final Object value;

        public SyncResult(final Object value) {
            this.value = value;
        }

        public final Object getValue() {
            return value;
        }
    }
    public abstract Intent createIntent(final Context context, final Object input);

    /**
     * Returns a result that is available without launching the request, or null.
     */
    public SyncResult getSynchronousResult(final Context context, final Object input) {
        Intrinsics.checkNotNullParameter(context, "context");
        return null;
    }

    /**
     * The intent may be null, so implementations must handle it.
     */
    public abstract Object parseResult(int resultCode, Intent intent);
}
