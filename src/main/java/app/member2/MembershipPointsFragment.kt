/*
 * Shows the member's point balance, the points about to expire and their expiry date, and offers a
 * button that opens the consumption info screen. Points load only when refresh() is called, since
 * onViewCreated only wires the button. fetchMemberPoints reads the stored card id, calls the
 * points API inside ioScope and hides the loading dialog. It then switches to the main thread to
 * fill the three text views or show an error message.
 */
package app.member2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.barcode.BaseBindingFragment
import com.prinero.R
import com.prinero.databinding.FragmentMembershipPointsBinding
import com.prinero.api.PrineRoAPI
import com.prinero.v2.activity.ConsumptionInfoActivity
import prefs.SharedPrefs
import util.MessageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MembershipPointsFragment : BaseBindingFragment<FragmentMembershipPointsBinding>(), Refreshable {

    override fun createBinding(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentMembershipPointsBinding =
        FragmentMembershipPointsBinding::inflate

    override val titleId = R.string.member2_membership_points

    override val menuId = R.string.member2_points

    override val drawerId = R.drawable.vec_member_points

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.button?.setOnClickListener {
            openConsumptionInfo(it)
        }
    }

    override fun refresh() {
        fetchMemberPoints()
    }

    private fun fetchMemberPoints() {
        // The card id is read before the coroutine starts because requireContext throws once the
        // fragment is detached; a missing key yields the default, which is still sent to the API.
        val cardId = SharedPrefs.getString(requireContext(), "auto_login", "card_id", "")

        ioScope.launch {
            val loadingTag = "dialog-fetch-member-points-info"
            showLoadingProgress(loadingTag)
            val response = PrineRoAPI.fetchMemberPointInfo(cardId)
            // The loading dialog is hidden before the response is checked, so it closes on both
            // the success and the HTTP error paths.
            hideLoading()
            // Binding views may only be touched on the main thread, so all result handling runs
            // inside this block.
            withContext(Dispatchers.Main) {
                if (response.isSuccessful) {
                    val result = response.body()
                    // Only code 0 updates the screen; any other code, or a null body, falls to the
                    // empty branch and shows nothing.
                    when (result?.code) {
                        0 -> {
                            val body = result?.body
                            if (body != null) {
                                binding?.tvPoints?.text = body.points.toString()
                                binding?.tvIncomingPoints?.text = body.expiringPoints.toString()
                                // The expiry date is shown exactly as the server sent it, while
                                // both point counts are converted with toString.
                                binding?.tvExpirationDate?.text = body.expiringDate
                            }
                            else {
                                MessageUtils.show(context, R.string.device_error)
                            }
                        }
                        else -> {}
                    }
                }
                else {
                    // A non-2xx HTTP response shows the same device error as a successful call
                    // with no body.
                    MessageUtils.show(context, R.string.device_error)
                }
            }
        }
    }

    private fun openConsumptionInfo(view: View) {
        val intent = Intent(activity, ConsumptionInfoActivity::class.java)
        startActivity(intent)
    }
}
