/*
 * Lists the stores found for a city given in the fragment's arguments and lets the user subscribe
 * to a store or open it on a map. onViewCreated attaches a lazily built StoreListAdapter, then
 * loadStores requests the stores with the saved phone, the city name and the flag. Each result
 * becomes a StoreDetails wrapped in an ExpandableStoreItem before reaching the adapter. Both
 * network calls run in ioScope behind a loading dialog and switch to Dispatchers.Main before
 * touching views or callbacks.
 */
package ui.store

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.barcode.BaseBindingFragment
import app.util.Logger
import app.model.StoreDetails
import app.stores.ExpandableStoreItem
import app.stores.StoreListAdapter
import com.prinero.R
import com.prinero.api.PrineRoAPI
import com.prinero.databinding.FragmentStoreSearchResultBinding
import com.prinero.map.MapCommand
import com.prinero.map.MapsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StoreSearchResultFragment : BaseBindingFragment<FragmentStoreSearchResultBinding>() {

    companion object {}
    override fun createBinding(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentStoreSearchResultBinding {
        return FragmentStoreSearchResultBinding::inflate
    }

    override val titleId: Int get() {
        return R.string.title_store_list
    }

    override val title: String get() {
        // The city name fills the placeholder in title_store_list, so a missing argument puts an
        // empty string there.
        return getString(titleId, cityName)
    }

    /**
     * Read once on first access, so a phone stored later is not seen by this fragment instance.
     */
    private val phone by lazy { preferences.getString("phone", "")!! }

    private val cityName by lazy {
        // A missing argument becomes "", which makes loadStores return without a request.
        arguments?.getString("city_name") ?: ""
    }

    private val citsFlag by lazy {
        arguments?.getBoolean("is_cits") ?: false
    }

    /**
     * Built on first access in onViewCreated, which is when phone is first read.
     */
    private val adapter by lazy {
        StoreListAdapter(phone).apply {
            setOnSelectAction { item, callback ->
                ioScope.launch {
                    showLoadingProgress("dialog-search-store")
                    // Toggles the subscription using the phone held by the adapter
                    val resp = PrineRoAPI.subscribeStore(this@apply.phone, item.storeId, !item.subscribed)
                    hideLoading()
                    withContext(Dispatchers.Main) {
                        if (resp.isSuccessful) {
                            // Reports true only when the HTTP call succeeded and the body code is
                            // 0; a null body reports false.
                            callback(resp.body()?.code == 0)
                        } else {
                            Toast.makeText(
                                requireContext(),
                                this@StoreSearchResultFragment.resources.getString(R.string.message_server_error),
                                Toast.LENGTH_SHORT
                            ).show()
                            // On an HTTP failure the callback gets false after the toast.
                            callback(false)
                        }
                    }
                }
            }
            setOnStoreClick {
                val mapCommand = MapCommand()
                mapCommand.storeName = it.name
                mapCommand.mode = MapsActivity.Mode.SPECIFIED_STORE
                mapCommand.addStoreInfo(it)
                val intent = Intent(requireContext(), MapsActivity::class.java)
                // The command travels as an extra under "map_command".
                intent.putExtra("map_command", mapCommand)
                startActivity(intent)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The recycler view gets the adapter before loading, so the list is set on the adapter it
        // shows.
        binding?.recyclerView?.adapter = adapter
        binding?.backButton?.setOnClickListener(this::onBackClick)
        loadStores()
    }

    private fun onBackClick(view: View) {
        goBack()
    }

    private fun loadStores() {
        // No city means no request and no loading dialog.
        if (cityName.isNullOrEmpty()) return
        ioScope.launch {
            showLoadingProgress("dialog-search-store")
            val resp = PrineRoAPI.listStores(phone, cityName, citsFlag)
            hideLoading()
            withContext(Dispatchers.Main) {
                if (resp.isSuccessful) {
                    if (resp.body()?.code == 0) {
                        // A null list leaves the adapter's current items unchanged.
                        resp.body()?.body?.let { stores ->
                            Logger.debug(stores.toString())
                            val stores = stores.map { store ->
                                StoreDetails().also {
                                    it.name = store.name
                                    it.city = store.city
                                    // Any nonzero value counts as having the card, so 2 gives true
                                    // and 0 gives false.
                                    it.citsCard = store.citsCard != 0
                                    it.gpsLatitude = store.gpsLatitude
                                    it.gpsLongitude = store.gpsLongitude
                                    it.address = store.address
                                    it.phone = store.phone
                                    it.openHours = store.openHours
                                    it.openHoursInHoliday = store.openHoursInHoliday
                                    it.storeId = store.id
                                    it.subscribed = store.subscribed
                                }
                            }.map { ExpandableStoreItem(it) }
                            // The mapped list is copied into a new ArrayList before it is passed
                            // on.
                            adapter.setStores(ArrayList(stores))
                        }
                    } else {
                        // Shown only when the HTTP call succeeded but the code is not 0; an
                        // unsuccessful HTTP response shows no message here.
                        Toast.makeText(
                            requireContext(),
                            this@StoreSearchResultFragment.resources.getString(R.string.message_server_error),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }
}
