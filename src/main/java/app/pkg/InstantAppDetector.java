/*
 * Reports whether the app runs as an instant app. One answer is cached per application context
 * under a lock, so repeated calls skip the lookup.
 */
package app.pkg;

import com.google.android.gms.common.util.PlatformVersion;

import android.content.Context;

public abstract class InstantAppDetector {
    private static Context cachedContext = null;
    private static Boolean cachedInstantApp = null;

    public static synchronized boolean isInstantApp(Context context) {
        Context applicationContext = context.getApplicationContext();
        Context cached = cachedContext;
        // A cache hit needs the very same application context object; a different one clears the
        // cached value and recomputes it.
        if (cached != null && cachedInstantApp != null && cached == applicationContext) {
            return cachedInstantApp.booleanValue();
        }
        cachedInstantApp = null;
        // From Android O the package manager answers directly. Earlier versions take the presence
        // of the instant-apps runtime class in the class loader as the sign.
        if (PlatformVersion.isAtLeastO()) {
            cachedInstantApp = Boolean.valueOf(applicationContext.getPackageManager().isInstantApp());
        } else {
            try {
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                cachedInstantApp = Boolean.TRUE;
            } catch (ClassNotFoundException unused) {
                cachedInstantApp = Boolean.FALSE;
            }
        }
        cachedContext = applicationContext;
        return cachedInstantApp.booleanValue();
    }
}
