/*
 * Runs a password change form: onViewCreated binds the three inputs and the button, blocks
 * whitespace in the two new-password fields, and on click checks the entries against each other
 * and against the password saved under "auto_login" in shared prefs. Only when every check passes
 * does submitPasswordChange disable the form, show the loading dialog and call the modify-password
 * API on the base class's scope. The response is handled on the main thread, where success stores
 * the new password and runs the callback given to setOnCompleted.
 */
package app.member2

import android.accounts.NetworkErrorException
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.EditText
import app.barcode.BaseFormFragment
import com.prinero.R
import com.prinero.api.PrineRoAPI
import com.prinero.api.response.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prefs.SharedPrefs
import util.MessageUtils

class PasswordChangeFragment : BaseFormFragment() {
    private var currentPassword: EditText? = null
    private var newPassword: EditText? = null
    private var confirmPassword: EditText? = null
    private var submitButton: Button? = null
    /**
     * Runs only after the server answers with code 0; it defaults to a no-op, so callers may skip
     * setOnCompleted.
     */
    private var onCompleted: () -> Unit = {}

    override val layoutResId = R.layout.fragment_password_change
    override val titleResId = R.string.password_change
    override val descriptionResId = R.string.password_change_message
    override val iconResId = R.drawable.vec_member_password

    fun setOnCompleted(action: () -> Unit) {
        onCompleted = action
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        currentPassword = view.findViewById<View>(R.id.current_password) as EditText
        newPassword = view.findViewById<View>(R.id.new_password) as EditText
        confirmPassword = view.findViewById<View>(R.id.confirm_password) as EditText
        submitButton = view.findViewById<View>(R.id.confirm) as Button
        // Drops the whole inserted chunk if any character in source from start to end is
        // whitespace, since returning "" replaces it and null keeps it as typed; pasting "ab c"
        // inserts nothing, while "abc" goes in unchanged.
        val noWhitespace = InputFilter { source, start, end, _, _, _ ->
            for (i in start until end) {
                if (Character.isWhitespace(source[i])) {
                    return@InputFilter ""
                }
            }
            null
        }
        newPassword!!.filters = arrayOf(noWhitespace)
        confirmPassword!!.filters = arrayOf(noWhitespace)
        // Enabling also clears all three fields, so the form starts empty.
        setFormEnabled(true)
        submitButton?.setOnClickListener {
            // Read at click time with "" as the default, so a missing saved password fails the
            // later match for any non-empty entry.
            val oldPassword = SharedPrefs.getString(context, "auto_login", "password", "")
            val current = currentPassword?.text?.toString()
            val new = newPassword?.text?.toString()
            val confirm = confirmPassword?.text?.toString()
            // Branches are tried in order and only the first match shows a message; an empty new
            // password with a mismatched confirmation reports only no_new_password.
            when {
                current == "" -> {
                    MessageUtils.show(context, R.string.no_password)
                }

                new == "" -> {
                    MessageUtils.show(context, R.string.no_new_password)
                }

                confirm == "" -> {
                    MessageUtils.show(context, R.string.no_confirm_password)
                }

                new != confirm -> {
                    MessageUtils.show(context, R.string.password_inconsistency)
                }

                current != oldPassword -> {
                    MessageUtils.show(context, R.string.old_password_incorrect)
                }

                else -> {
                    submitPasswordChange()
                }
            }
        }
    }

    /**
     * Only enabling clears the text; disabling keeps the entries as they are.
     */
    private fun setFormEnabled(enabled: Boolean) {
        currentPassword?.isEnabled = enabled
        newPassword?.isEnabled = enabled
        confirmPassword?.isEnabled = enabled
        submitButton?.isEnabled = enabled
        if (enabled) {
            currentPassword?.setText("")
            newPassword?.setText("")
            confirmPassword?.setText("")
        }
    }

    private fun submitPasswordChange() {
        // Disabling the form first keeps the button from being tapped again while the request
        // runs.
        setFormEnabled(false)
        loadingDialog.show(parentFragmentManager, "MembershipEditFragmentWaiting")
        val account = SharedPrefs.getString(context, "auto_login", "phone", "")
        // Captured before launching because the fields are cleared once the form is re-enabled.
        val newPasswordText = newPassword!!.text.toString()
        scope.launch {
            runCatching {
                val response = PrineRoAPI.modifyPassword(account, newPasswordText)
                // For any HTTP response the dialog is dismissed and the form is re-enabled and
                // cleared before the body is examined.
                withContext(Dispatchers.Main) {
                    loadingDialog.dismiss()
                    setFormEnabled(true)
                    val body: BaseResponse<*>? = response.body()
                    if (response.isSuccessful && body != null) {
                        // A code of 0 means success; any other code shows the message the server
                        // sent.
                        if (body.code == 0) {
                            // Saving the new password keeps later checks against the saved
                            // password in step with the server, and removing
                            // change_password_mandatory clears that flag.
                            SharedPrefs.getSharedPreferences("auto_login", context).edit()
                                .putString("password", newPasswordText)
                                .putBoolean("auto_login_status", true)
                                .remove("change_password_mandatory")
                                .apply()
                            MessageUtils.show(context, R.string.modify_password_success)
                            onCompleted.invoke()
                        } else {
                            MessageUtils.show(context, body.message)
                        }
                    } else {
                        MessageUtils.show(context, R.string.modify_password_failed)
                        // This is thrown inside the surrounding runCatching, which catches it, so
                        // the coroutine ends without rethrowing.
                        throw NetworkErrorException(response.errorBody()?.string())
                    }
                }
            }
        }
    }
}
