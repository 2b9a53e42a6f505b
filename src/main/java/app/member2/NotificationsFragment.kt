/*
 * Lists the notifications for the phone number stored at auto login, loading them once the view is
 * created. On the IO scope it fetches the list and reports every returned id to the
 * click-recording endpoint. Only after that does it hand the list to the adapter on the main
 * thread. Tapping an item opens its webUrl.
 */
package app.member2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.barcode.BaseBindingFragment
import com.prinero.R
import com.prinero.databinding.FragmentNotificationsBinding
import com.prinero.api.PrineRoAPI
import adapters.NotificationAdapter
import prefs.SharedPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NotificationsFragment : BaseBindingFragment<FragmentNotificationsBinding>() {

    /**
     * The adapter belongs to the fragment instance, so each new view gets the same adapter and its
     * click handler attached in onViewCreated.
     */
    private val adapter = NotificationAdapter().apply {
        setOnItemClick { item ->
            /** 點選後開啟的網址 */
            openUrl(item.webUrl)
        }
    }

    override fun createBinding(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentNotificationsBinding =
        FragmentNotificationsBinding::inflate

    override val titleId = R.string.notifications

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.recyclerView?.adapter = adapter

        fetchNotifications()
    }

    private fun fetchNotifications() {
        val context = requireContext()
        val phone = SharedPrefs.getString(context, "auto_login", "phone", "")
        ioScope.launch {
            val loadingTag = "dialog-fetch-notifications"
            showLoadingProgress(loadingTag)
            val response = PrineRoAPI.getNotifications(phone)
            hideLoading()
            // An unsuccessful response leaves the list untouched and shows no message.
            if (response.isSuccessful) {
                val result = response.body()?.body
                if (result != null) {
                    // Ids are joined with commas, so items with ids a and b are sent as a,b; this
                    // call finishes before the list is shown.
                    val ids = result.joinToString(",") { it.id }
                    PrineRoAPI.recordNotificationClick(phone, ids)
                }

                withContext(Dispatchers.Main) {
                    // When the body is null nothing is recorded and null is passed straight to
                    // submitList.
                    adapter.submitList(result)
                }
            }
        }

    }
}
