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
     * Returns whether package str belongs to uid i2. A null str, or a uid with no packages, gives
     * false.
     */
    public final boolean checkCallerPackage(int i2, String str) {
        if (PlatformVersion.isAtLeastKitKat()) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) this.context.getSystemService("appops");
                if (appOpsManager == null) {
                    // A missing service is thrown, not reported as false. Only SecurityException
                    // means a mismatch.
                    throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
                }
                // This throws SecurityException when the package does not belong to the uid.
                appOpsManager.checkPackage(i2, str);
                return true;
            } catch (SecurityException e3) {
                return false;
            }
        }
        String[] packagesForUid = this.context.getPackageManager().getPackagesForUid(i2);
        if (str != null && packagesForUid != null) {
            for (int i4 = 0; i4 < packagesForUid.length; i4++) {
                if (str.equals(packagesForUid[i4])) {
                    return true;
                }
            }
        }
        return false;
    }

    public int checkPackagePermission(String str, String str2) {
        return this.context.getPackageManager().checkPermission(str, str2);
    }

    public int checkSelfPermission(String str) {
        return this.context.checkCallingOrSelfPermission(str);
    }

    public ApplicationInfo getApplicationInfo2(String str, int i2) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(str, i2);
    }

    public CharSequence getApplicationLabel2(String str) throws PackageManager.NameNotFoundException {
        Context context = this.context;
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(str, 0));
    }

    public PackageInfo getPackageInfo2(String str, int i2) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(str, i2);
    }

    /**
     * Calls from this process use the cached detector. Other callers are resolved from their uid,
     * and an unknown uid gives false.
     */
    public boolean isCallerInstantApp() {
        if (Binder.getCallingUid() == Process.myUid()) {
            return InstantAppDetector.isInstantApp2(this.context);
        }
        if (PlatformVersion.isAtLeastO()) {
            String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (nameForUid != null) {
                return this.context.getPackageManager().isInstantApp(nameForUid);
            }
        }
        return false;
    }
}
