/*
 * Keeps the time sign-in opens again as epoch milliseconds in the fragment arguments; when the
 * dialog is created, it formats that time and shows it in an alert with one confirm button.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.prinero.R
import datetime.DateFormats
import java.util.Calendar

/** Tells the member that sign-in is blocked until the given time. */
class UnavailableDialog : DialogFragment() {
    fun setAvailableTime(time: Calendar) {
        arguments = Bundle().apply { putLong("available_time", time.timeInMillis) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws when no arguments were set, so setAvailableTime must run first.
        val time = DateFormats.create("yyyy/MM/dd HH:mm:ss").format(requireArguments().getLong("available_time"))
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.unavailable_sign_in_title)
            .setMessage(getString(R.string.unavailable_sign_in_message, time))
            .setPositiveButton(R.string.confirm, null)
            .create()
    }
}
