/*
 * Shows a short toast from either a string resource id or a plain string; both overloads return
 * without showing anything when the context is null.
 */
package util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/** Short messages to the user, shown as toasts. */
object MessageUtils {

    @JvmStatic
    fun show(context: Context?, @StringRes message: Int) {
        context ?: return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(context: Context?, message: String?) {
        context ?: return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
