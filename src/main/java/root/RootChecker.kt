package root

import android.content.Context
import android.os.Build
import java.io.File

/** Tells whether the device looks rooted: a test-keys build, an su binary, or a root manager app. */
class RootChecker(private val context: Context) {

    val isRooted: Boolean
        get() = Build.TAGS?.contains("test-keys") == true ||
            SU_PATHS.any { File(it).exists() } ||
            ROOT_APPS.any { runCatching { context.packageManager.getPackageInfo(it, 0) }.isSuccess }

    private companion object {
        val SU_PATHS = listOf(
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/system/app/Superuser.apk"
        )
        val ROOT_APPS = listOf("com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su")
    }
}
