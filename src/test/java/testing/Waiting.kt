package testing

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [get] gives a value (work on Dispatchers.IO needs real time too). */
fun <T> waitFor(what: String = "a value", get: () -> T?): T {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        get()?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("timed out waiting for $what")
}

fun waitUntil(what: String, condition: () -> Boolean) {
    waitFor(what) { true.takeIf { condition() } }
}
