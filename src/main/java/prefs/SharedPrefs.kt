/*
 * Thin static helpers over SharedPreferences: each one opens the named file through
 * getSharedPreferences and then reads, writes or clears it.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences

/** The app's preferences: one file per name ("auto_login", "reg_id" …), private to the app. */
object SharedPrefs {

    @JvmStatic
    fun getSharedPreferences(file: String, context: Context?): SharedPreferences =
        context!!.getSharedPreferences(file, Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(context: Context?, file: String, key: String, default: String): String =
        getSharedPreferences(file, context).getString(key, default) ?: default

    @JvmStatic
    fun putString(context: Context?, file: String, key: String, value: String?) {
        // Putting a null value removes the key, so a later getString returns the default.
        getSharedPreferences(file, context).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun clear(context: Context?, file: String) {
        getSharedPreferences(file, context).edit().clear().apply()
    }
}
