/*
 * Passes debug, info and error messages, and errors, to Timber; with no Timber tree planted,
 * nothing is written.
 */
package app.util

import timber.log.Timber

/** The app's log, written through Timber. */
object Logger {

    @JvmStatic
    fun debug(message: String?) = Timber.d(message)

    @JvmStatic
    fun info(message: String?) = Timber.i(message)

    @JvmStatic
    fun error(message: String?) = Timber.e(message)

    @JvmStatic
    fun error(throwable: Throwable?) = Timber.e(throwable)
}
