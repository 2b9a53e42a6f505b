/*
 * Wraps the context's package manager and system services for checks on packages, permissions and
 * callers. checkCallerPackage confirms that a uid owns a package, using AppOpsManager from KitKat
 * on, or a scan of the uid's packages before it. isCallerInstantApp answers for this process
 * through InstantAppDetector's cache, and for other callers through the package manager on Android
 * O and later. The other methods pass straight through to PackageManager or Context.
 */
package app.pkg;

import com.google.android.gms.common.util.PlatformVersion;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

public class PackageChecker {
    protected final Context context;

    public PackageChecker(Context context) {
        this.context = context;
    }

    /**
     * Returns whether package packageName belongs to uid. A null packageName, or a uid with no
     * packages, gives false.
     */
    public final boolean checkCallerPackage(int uid, String packageName) {
        if (PlatformVersion.isAtLeastKitKat()) {
            try {
                // checkPackage throws SecurityException when the uid does not own the package,
                // which maps to false. The NullPointerException for a missing service is not
                // caught and reaches the caller.
                AppOpsManager appOpsManager = (AppOpsManager) this.context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager == null) {
                    throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
                }
                appOpsManager.checkPackage(uid, packageName);
                return true;
            } catch (SecurityException e) {
                return false;
            }
        }
        // A uid with no packages gets null here, which gives false.
        String[] packagesForUid = this.context.getPackageManager().getPackagesForUid(uid);
        if (packageName != null && packagesForUid != null) {
            for (int i = 0; i < packagesForUid.length; i++) {
                if (packageName.equals(packagesForUid[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    public int checkPackagePermission(String permission, String packageName) {
        return this.context.getPackageManager().checkPermission(permission, packageName);
    }

    public int checkSelfPermission(String permission) {
        // During a binder call this checks the calling process's permission, and otherwise this
        // process's own. It returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        return this.context.checkCallingOrSelfPermission(permission);
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public CharSequence getApplicationLabel(String packageName) throws PackageManager.NameNotFoundException {
        Context context = this.context;
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public boolean isCallerInstantApp() {
        // A call from this process's own uid reuses the cached detection for this app.
        if (Binder.getCallingUid() == Process.myUid()) {
            return InstantAppDetector.isInstantApp(this.context);
        }
        if (PlatformVersion.isAtLeastO()) {
            // getNameForUid can return null for an unknown uid. In that case, and below Android O,
            // a caller from another uid counts as not an instant app.
            String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (nameForUid != null) {
                return this.context.getPackageManager().isInstantApp(nameForUid);
            }
        }
        return false;
    }
}
