/*
 * Builds a SimpleDateFormat for any pattern, using the Taiwan locale.
 */
package datetime

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

object DateFormats {
    @JvmStatic
    fun create(pattern: String): DateFormat = SimpleDateFormat(pattern, Locale.TAIWAN)
}
