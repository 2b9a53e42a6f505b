/*
 * Signs a member in with phone and password, either from the login button after local input checks
 * or automatically on resume from stored preferences. Both paths go through signIn, which calls
 * the login API on ioScope and passes the response to handleLoginResponse on the main thread. A
 * successful result stores the member details and credentials in the "auto_login" preferences,
 * hands the member to MainActivity and reports to the status listener. Result codes 1 to 7 show a
 * message, and code 7 also records a time before which sign-in is blocked. That block time lives
 * only in this fragment instance, and canSignInNow checks it before either path signs in.
 */
package app.member2

import android.accounts.NetworkErrorException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.barcode.BaseBindingFragment
import com.prinero.R
import com.prinero.api.PrineRoAPI
import com.prinero.api.response.BaseResponse
import com.prinero.api.response.member.Member
import com.prinero.v2.activity.MainActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.prinero.databinding.FragmentMemberLoginBinding
import datetime.DateFormats
import dialog.UnavailableDialog
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.Logger
import util.MessageUtils
import prefs.SharedPrefs
import retrofit2.Response

class MemberLoginFragment : BaseBindingFragment<FragmentMemberLoginBinding>() {
    private var unavailableDialog: UnavailableDialog? = null
    /**
     * Set only by result code 7; it stays null until such a response is parsed.
     */
    private var availableSignInTime: Calendar? = null
    /**
     * Called with (success, result code): a successful sign-in reports (true, 0), and any other
     * code reports (false, body.code). It does nothing until setStatusListener replaces it.
     */
    private var statusListener: (Boolean, Int) -> Unit = { _, _ -> }

    override val titleId: Int = R.string.action_login

    override fun createBinding(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentMemberLoginBinding =
        FragmentMemberLoginBinding::inflate

    override fun onResume() {
        super.onResume()
        val prefs = SharedPrefs.getSharedPreferences("auto_login", context)
        val automatically = prefs.getBoolean("auto_login_status", false)
        val phone = prefs.getString("phone", "")!!
        val password = prefs.getString("password", "")!!

        // auto sign-in or no?
        if (automatically && canSignInNow()){
            // This runs on every resume, so each return to the fragment signs in again while
            // auto_login_status is stored as true.
            signIn(phone, password)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.editPhone?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Move on to the password field once the phone number is complete.
                if (binding?.editPhone?.getText()?.length == 10) {
                    binding?.editPassword?.requestFocus()
                }
            }
        })

        binding?.btnRegister?.setOnClickListener { onRegisterClick(it) }
        binding?.btnForgetPassword?.setOnClickListener { onForgetPasswordClick(it) }
        binding?.btnLogin?.setOnClickListener { onLoginClick(it) }
        binding?.btnPrivacy?.setOnClickListener { onPrivacyClick(it) }

    }

    private fun canSignInNow(): Boolean {
        /* True if no sign-in block time is known, or if that time has already passed. */
        return availableSignInTime == null || Calendar.getInstance().after(availableSignInTime)
    }

    private fun signIn(phone: String, password: String) {
        val regId = SharedPrefs.getString(context, "reg_id", "reg_id", "")

        ioScope.launch {
            showLoadingProgress("dialog-sign-in", getString(R.string.dialog_on_progress_default))
            try {
                // The loading dialog is hidden on both paths: right after this call returns, or in
                // the catch block if anything throws.
                val response = PrineRoAPI.login(phone, password, regId)
                hideLoading()
                withContext(Dispatchers.Main) { handleLoginResponse(response, phone, password) }
            } catch (tr: Throwable) {
                withContext(Dispatchers.Main) {
                    hideLoading()

                    // handleLoginResponse has already shown this for a failed response.
                    if (tr !is NetworkErrorException) MessageUtils.show(context, R.string.raw_status_5)

                    tr.printStackTrace()
                }
            }
        }
    }

    private suspend fun handleLoginResponse(response: Response<BaseResponse<Member>>, phone: String, password: String) {
        val body = response.body()

        if (!response.isSuccessful || body == null) {
            MessageUtils.show(context, R.string.raw_status_5)
            // Throwing here sends control to the catch block in signIn. There the exception type
            // stops the same message from being shown a second time.
            throw NetworkErrorException(response.errorBody()?.string())
        }

        Logger.debug(body.toString())

        if (body.code == 0) {
            // If code 0 arrives without a member, the method ends with no message and no listener
            // call.
            val member = body.body ?: return

            MessageUtils.show(context, R.string.message_on_login_success)

            val prefs = SharedPrefs.getSharedPreferences("auto_login", context)
            // Storing the password together with auto_login_status true is what lets onResume sign
            // in again without input.
            prefs.edit()
                .putString("card_id", member.id)
                .putString("phone", member.phone)
                .putString("password", password)
                .putString("dt_birth", member.birth)
                .putString("no_store_iss", member.issueStore)
                .putString("ad_h_zip", member.zipCode)
                .putString("vip_coverpage",member.vipCoverPageUrl)
                .putBoolean("auto_login_status", true)
                .putBoolean("change_password_mandatory", false)
                .apply()

            (requireActivity() as MainActivity).onMemberLoaded(member)
            // This runs only after the preferences are written and MainActivity has the member.
            statusListener(true, 0)

        } else {
            when (body.code) {
                1 -> MessageUtils.show(context, R.string.dialog_message_bad_authentication)
                2 -> MessageUtils.show(context, R.string.dialog_message_authentication_error)
                3 -> MessageUtils.show(context, R.string.raw_status_3)
                4 -> MessageUtils.show(context, R.string.dialog_message_credential_expired)
                // Codes 5 and 6 clear the member in MainActivity but still keep the entered
                // credentials, so the password change can use them.
                5, 6 -> {
                    (requireActivity() as MainActivity).onMemberLoaded(null)
                    MessageUtils.show(context, R.string.raw_status_2)

                    // Keep the credentials and require a password change.
                    val prefs = SharedPrefs.getSharedPreferences("auto_login", context)
                    prefs.edit()
                        .putString("phone", phone)
                        .putString("password", password)
                        .putBoolean("change_password_mandatory", true)
                        .apply()
                }
                7 -> {
                    // Sign-in is blocked until the time given by the server.
                    body.body?.availableSignInTime?.let {
                        if (it.isNotEmpty()) {
                            try {
                                // The server value must be a 14-digit timestamp in year, month,
                                // day, hour, minute, second order. If parsing fails, the error is
                                // only logged: no block is set, no dialog appears, and the
                                // listener still receives (false, 7).
                                val date = DateFormats.create("yyyyMMddHHmmss").parse(it)!!
                                availableSignInTime = Calendar.getInstance().apply { time = date }

                                showUnavailableDialog()
                            } catch (ex: Exception) {
                                Logger.error(ex)
                            }
                        }
                    }
                }
            }

            // This is reached for every non-zero code, including codes outside 1 to 7, which show
            // no message.
            statusListener(false, body.code)
        }
    }

    fun setStatusListener(action: (Boolean, Int) -> Unit) {
        statusListener = action
    }

    private fun onRegisterClick(view: View) {
        // Records a screen-view analytics event, with the register label as the method, before the
        // card scanner opens.
        tracker.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_CLASS, this@MemberLoginFragment.javaClass.simpleName)
            param(FirebaseAnalytics.Param.SCREEN_NAME, getString(titleId))
            param(FirebaseAnalytics.Param.METHOD, getString(R.string.member_zone_register))
        }

        (requireActivity() as MainActivity).openCardScanner()
    }

    private fun onForgetPasswordClick(view: View) {
        navigateTo(ForgetPasswordFragment())
    }

    private fun onLoginClick(view: View) {
        if (binding?.editPhone?.text.toString() == "") {
            MessageUtils.show(context, R.string.login_error_phone_is_blank)
        } else if (binding?.editPhone?.text.toString().length < 9) {
            MessageUtils.show(context, R.string.raw_status_1)
        } else if (binding?.editPassword?.text.toString() == "") {
            MessageUtils.show(context, R.string.login_error_password_is_blank)
        } else if (!canSignInNow()) {
            // While sign-in is blocked, the dialog is shown again and the API is not called.
            uiScope.launch { showUnavailableDialog() }
        } else {
            val phone = binding?.editPhone?.text.toString()
            val password = binding?.editPassword?.text.toString()
            signIn(phone, password)
        }
    }

    private fun onPrivacyClick(view: View) {
        // The privacy page opens through an ACTION_VIEW intent, so another app on the device
        // handles it.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://www.store.example/MemberPrivacy.aspx")
        startActivity(intent)
    }

    /**
     * Any earlier dialog is dismissed first, so at most one is held. When no block time is set,
     * the method only dismisses it and shows nothing.
     */
    private suspend fun showUnavailableDialog() = withContext(Dispatchers.Main) {
        unavailableDialog?.dismiss()

        availableSignInTime?.let {
            unavailableDialog = UnavailableDialog().apply {
                setAvailableTime(it)
            }

            unavailableDialog?.show(parentFragmentManager, "dialog-unavailable-signin")
        }
    }
}
