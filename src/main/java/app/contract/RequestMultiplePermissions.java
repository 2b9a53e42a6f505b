/*
 * Turns an array of permission names into a permission request intent, and turns the answer into a
 * map from each name to whether it was granted. Before anything is launched, checkPermissions may
 * answer at once. Empty input gives an empty map, and input whose permissions are all held already
 * gives every name mapped to true. Any other input returns null, so the request must be launched.
 * The Object-typed overrides cast their input to String[] and delegate to the typed methods.
 * parseResult reads the permission names and grant codes back from the result intent and pairs
 * them by index.
 */
package app.contract;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.RangesKt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.MapsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class RequestMultiplePermissions extends ActivityResultContract { 
    /**
     * The single shared instance; it is created through the marker-taking constructor, which only
     * forwards to the private one.
     */
    public static final Companion companion = new Companion(null);

    public static final class Companion  {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final Intent buildRequestIntent(final String[] input) {
            Intrinsics.checkNotNullParameter(input, "input");
            // The input array is stored under the same permissions extra key that parseResult
            // later reads the names from.
            final Intent intent = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            Intrinsics.checkNotNullExpressionValue(intent, "Intent(ACTION_REQUEST_PERMISSIONS).putExtra(EXTRA_PERMISSIONS, input)");
            return intent;
        }
    }

    @Override
    public Intent createIntent(final Context context, final Object input) {
        // The cast throws ClassCastException when the input is not a String[].
        return createPermissionIntent(context, (String[]) input);
    }

    @Override
    public SyncResult getSynchronousResult(final Context context, final Object input) {
        // A null return here means some permission is still missing and the request must be
        // launched.
        return checkPermissions(context, (String[]) input);
    }

    public Intent createPermissionIntent(final Context context, final String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return RequestMultiplePermissions.companion.buildRequestIntent(input);
    }

    public SyncResult checkPermissions(final Context context, final String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // An empty request is answered at once with MapsKt.emptyMap(), so nothing is launched.
        if (input.length == 0) {
            return new SyncResult(MapsKt.emptyMap());
        }
        boolean allGranted = true;
        // Stops at the first permission that is not granted. Then null is returned and the
        // request has to be launched.
        for (int length = input.length, i = 0; i < length; ++i) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, input[i]) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (!allGranted) {
            return null;
        }
        // The estimate from mapCapacity is raised to at least 16, so a small request still gets a
        // 16-slot map.
        final int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16);
        // LinkedHashMap keeps the names in request order, and a name given twice collapses into
        // one entry.
        final Map map = new LinkedHashMap(capacity);
        for (int j = 0; j < input.length; ++j) {
            // Every value is true because the loop above has already confirmed that each
            // permission is granted.
            final Pair pair = TuplesKt.to(input[j], true);
            map.put(pair.getFirst(), pair.getSecond());
        }
        return new SyncResult(map);
    }

    @Override
    public Map parseResult(final int resultCode, final Intent intent) {
        // Any code other than Activity.RESULT_OK, a null intent or a missing extra yields
        // MapsKt.emptyMap().
        if (resultCode != Activity.RESULT_OK) {
            return MapsKt.emptyMap();
        }
        if (intent == null) {
            return MapsKt.emptyMap();
        }
        final String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        // Grant codes come back under a separate extra from the names, and the two arrays are
        // matched by index below.
        final int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if (grantResults == null || permissions == null) {
            return MapsKt.emptyMap();
        }
        // A grant code of PackageManager.PERMISSION_GRANTED becomes true and any other code
        // false. The name at index i pairs with grant result i.
        final ArrayList list = new ArrayList(grantResults.length);
        for (int length = grantResults.length, i = 0; i < length; ++i) {
            list.add(grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        // Null names are dropped before pairing. zip stops at the shorter list, so 3 names with 2
        // grant codes give 2 entries, and toMap keeps the last value for a repeated name.
        return MapsKt.toMap(CollectionsKt.zip(ArraysKt.filterNotNull(permissions), list));
    }
}
