/*
 * Lets the user set a new password, checking the format and the confirmation as they type. It
 * checks both again when save is tapped, then sends the argument token with the password. The
 * request runs on ioScope and the reply is handled on the main thread. A reply with code 0 opens a
 * dialog, and closing that dialog steps back two screens. The bottom navigation is hidden while
 * this screen is shown.
 */
package app.member2

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import app.barcode.BaseBindingFragment
import util.MessageUtils
import com.prinero.R
import com.prinero.api.PrineRoAPI
import com.prinero.api.response.BaseResponse
import com.prinero.databinding.FragmentResetPasswordBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 重設密碼。 */
class ResetPasswordFragment : BaseBindingFragment<FragmentResetPasswordBinding>() {

    override val titleId: Int = R.string.resetPassword

    override fun createBinding(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentResetPasswordBinding =
        FragmentResetPasswordBinding::inflate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setBottomNavVisible(false)

        binding?.newPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString().orEmpty()
                // Lookaheads require at least one lowercase letter, one uppercase letter and one
                // digit, and .{6,} requires six or more characters: "abcDE1" matches, while
                // "abcdef1" fails for lack of an uppercase letter.
                val pattern = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d).{6,}$"
                if (!text.matches(pattern.toRegex())) {
                    binding?.newPasswordLayout?.error = getString(R.string.invalidPasswordFormat)
                } else {
                    // Turning the error state off also hides the format message set above.
                    binding?.newPasswordLayout?.isErrorEnabled = false
                }
            }
        })

        binding?.confirmPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val views = binding ?: return
                val newPwd = views.newPassword.text?.toString().orEmpty()
                val confirm = s?.toString().orEmpty()
                // The mismatch error shows only while the new password field has no error message,
                // so a format error is never stacked with a mismatch error. This check runs only
                // when the confirmation field changes, not when the new password is edited later.
                if (newPwd != confirm && views.newPasswordLayout.error.isNullOrEmpty()) {
                    views.confirmPasswordLayout.error = getString(R.string.passwordNotMatch)
                } else {
                    binding?.confirmPasswordLayout?.isErrorEnabled = false
                }
            }
        })

        binding?.saveButton?.setOnClickListener {
            // An absent "token" argument becomes an empty string, which is still sent.
            val token = arguments?.getString("token").orEmpty()
            val password = binding?.newPassword?.text?.toString().orEmpty()
            val confirm = binding?.confirmPassword?.text?.toString().orEmpty()
            val pattern = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d).{6,}$"
            // A failed format or match check returns with no message beyond the inline field
            // errors.
            if (!password.matches(pattern.toRegex())) return@setOnClickListener
            if (password != confirm) return@setOnClickListener
            modifyPassword(token, password)
        }

        binding?.backButton?.setOnClickListener { goBack() }
    }

    private fun modifyPassword(token: String, newPassword: String) {
        ioScope.launch {
            // hideLoading is called from the IO coroutine, before the switch to the main thread.
            showLoadingProgress("dialog-request-modify-password")
            val response = PrineRoAPI.modifyPassword(token, newPassword)
            hideLoading()
            withContext(Dispatchers.Main) {
                val body: BaseResponse<*>? = response.body()
                // A non-2xx status or a missing body shows the server error message and ends
                // handling.
                if (!response.isSuccessful || body == null) {
                    MessageUtils.show(requireActivity(), R.string.serverError)
                    return@withContext
                }
                // Only code 0 gets a reply; any other code leaves the screen unchanged with no
                // message.
                if (body.code == 0) {
                    AlertDialog.Builder(requireActivity())
                        .setTitle(R.string.modifyPasswordOK)
                        .setPositiveButton(R.string.confirm, null)
                        .setOnDismissListener {
                            // Two goBack calls leave this screen and also the one before it.
                            goBack()
                            goBack()
                        }
                        .show()
                }
            }
        }
    }
}
