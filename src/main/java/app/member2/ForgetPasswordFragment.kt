/*
 * Drives a two-step password recovery screen: the user enters an email and asks the server to send
 * a code, then submits the email and the code for verification. Button clicks read the two text
 * inputs from the view binding and check them. They then start a coroutine on ioScope that calls
 * PrineRoAPI and switches to Dispatchers.Main to show a message for the returned result code. A
 * successful verification opens ResetPasswordFragment. The bottom navigation is hidden while this
 * view exists.
 */
package app.member2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.barcode.BaseBindingFragment
import util.MessageUtils
import com.prinero.R
import com.prinero.api.PrineRoAPI
import com.prinero.api.response.BaseResponse
import com.prinero.databinding.FragmentForgetPasswordBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ForgetPasswordFragment : BaseBindingFragment<FragmentForgetPasswordBinding>() {
    /**
     * The base class uses this inflater to create the view binding, which is then read through the
     * nullable binding property.
     */
    override fun createBinding() = BindingInflater
    override val titleId: Int = R.string.title_forget_password

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // onDestroyView shows the bar again, so the two calls stay paired over the view's
        // lifetime.
        setBottomNavVisible(false)
        binding?.apply {
            primaryButton.setOnClickListener { onSendCodeClick(it) }
            secondaryButton.setOnClickListener { onVerifyClick(it) }
        }
    }

    override fun onDestroyView() {
        setBottomNavVisible(true)
        super.onDestroyView()
    }

    private fun onSendCodeClick(v: View) {
        // secondInput holds the email and firstInput holds the code; onVerifyClick reads the same
        // two fields.
        val email = binding?.secondInput?.text?.toString()
        // Null covers a binding that has already been cleared. An empty field shows a prompt
        // instead of calling the server.
        if (email.isNullOrEmpty()) {
            MessageUtils.show(requireContext(), R.string.forget_password_input_email)
        } else {
            requestCode(email)
        }
    }

    private fun onVerifyClick(v: View) {
        val email = binding?.secondInput?.text?.toString()
        val code = binding?.firstInput?.text?.toString()
        // A missing email or code ends the click here, with no message and no request.
        if (email == null || email.isEmpty()) {
            return;
        } else if (code == null || code.isEmpty()) {
            return;
        } else {
            verifyCode(email, code)
        }
    }

    private fun requestCode(email: String) {
        ioScope.launch {
            val response = PrineRoAPI.requestValidateCode(email)
            withContext(Dispatchers.Main) {
                val data: BaseResponse<*>? = response.body()
                // An HTTP failure or a missing body shows the generic message before any result
                // code is examined.
                if (!response.isSuccessful || data == null) {
                    MessageUtils.show(requireContext(), R.string.request_unknown)
                } else when (data.code) {
                    0 -> {
                        MessageUtils.show(requireContext(), R.string.forget_password_request_succeed)
                    }
                    1 -> {
                        MessageUtils.show(requireContext(), R.string.forget_password_request_no_exists)
                    }
                    2 -> {
                        MessageUtils.show(requireContext(), R.string.forget_password_request_retry_invalid_time)
                    }
                    99,999 -> {
                        MessageUtils.show(requireContext(), R.string.forget_password_request_unknown_error)
                    }
                }
            }
        }
    }

    private fun verifyCode(email: String, code: String) {
        ioScope.launch {
            val response = PrineRoAPI.validateCode(email, code)
            withContext(Dispatchers.Main) {
                val data: BaseResponse<*>? = response.body()
                if (!response.isSuccessful || data == null) {
                    MessageUtils.show(requireContext(), R.string.request_unknown)
                } else when (data.code) {
                    0 -> {
                        MessageUtils.show(requireContext(), R.string.forget_password_verify_succeed)
                        val fragment = ResetPasswordFragment()
                        val bundle = Bundle()
                        // The entered email goes into the new fragment's arguments under the key
                        // "token".
                        bundle.putString("token", email)
                        fragment.arguments = bundle
                        navigateTo(fragment)
                    }
                    1 -> {
                        MessageUtils.show(requireContext(), R.string.forget_password_verify_no_email)
                    }
                    2 -> {
                        MessageUtils.show(requireContext(), R.string.forget_password_request_retry_invalid_time)
                    }
                    99,999 -> {
                        MessageUtils.show(requireContext(), R.string.forget_password_request_unknown_error)
                    }
                }
            }
        }
    }

    /**
     * A single function object, so createBinding returns the same inflater every time it is
     * called.
     */
    object BindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentForgetPasswordBinding {
        override operator fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentForgetPasswordBinding.inflate(inflater, parent, attachToParent)
    }
}
