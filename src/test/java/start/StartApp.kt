/*
 * A Robolectric test used as a launcher. It starts a ShopApiServer on port 8443, follows
 * WelcomeActivity to MainActivity, and accepts the privacy dialog if one shows. It then lets
 * start-up settle, prints every visible text and writes a PNG screenshot. NATIVE graphics and the
 * fixed 360x640 dp xhdpi qualifiers make root.draw produce real pixels at a known size. The server
 * is stopped in finally, so the port is released even when a step throws.
 */
package start

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.provider.FirebaseInitProvider
import com.prinero.v2.activity.MainActivity
import com.prinero.v2.activity.WelcomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.ShopApiServer
import java.io.File

/**
 * The start command (README): runs the app from its launcher screen against the stand-in server,
 * prints the texts on screen and saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val server = ShopApiServer.start(8443)
        try {
            Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.prinero.firebaseinitprovider")
            val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, Intent()).setup().get()
            var next: Intent? = null
            // Advances the looper clock 100 ms at a time until the welcome screen has started its
            // next activity.
            while (next == null) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
                next = shadowOf(welcome).nextStartedActivity
            }
            // Built from the intent the welcome screen started, so its extras reach MainActivity.
            val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
            // The privacy notice of a first start: read to its end, then agreed to.
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.let { privacy ->
                println("== Dialog: " + texts(privacy.window!!.decorView).joinToString(" / ").take(200))
                // Agree works only once the text has been scrolled to its end; idling lets the
                // scroll be noticed before the click.
                privacy.findViewById<NestedScrollView>(androidx.appcompat.R.id.scrollView)!!.fullScroll(View.FOCUS_DOWN)
                shadowOf(Looper.getMainLooper()).idle()
                privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }
            // 40 rounds of 100 ms looper time plus a 50 ms real sleep give start-up about 4 s of
            // looper time and 2 s of real time before the capture.
            repeat(40) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
                Thread.sleep(50)
            }
            val root = main.window.decorView
            println("== On screen:")
            texts(root).forEach { println(it) }
            // coerceAtLeast(1) keeps createBitmap from being given a zero size if the decor view
            // was never laid out.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The start.screenshot system property can redirect the file; the default is relative
            // to the working directory.
            val file = File(System.getProperty("start.screenshot", "target/start.png"))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== Screenshot: ${file.absolutePath}")
        } finally {
            server.stop()
        }
    }

    /**
     * A depth-first walk that collects non-blank texts of shown TextViews, buttons included. A
     * view that is not shown drops its whole subtree.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
