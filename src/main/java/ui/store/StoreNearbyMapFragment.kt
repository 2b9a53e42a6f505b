/*
 * Shows stores near the device as markers on a Google map and as a list, and opens a store's
 * detail page from either. Location comes from the last known GPS fix and from GPS and network
 * updates delivered on a background HandlerThread. Each fix is posted to locationLiveData, whose
 * observer re-centres the camera and calls loadStores. loadStores resolves the fix to an
 * administrative area with Geocoder, queries the store API on the IO scope and posts the result to
 * storesLiveData, whose observer refreshes the list and rebuilds the markers.
 */
package ui.store

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.HandlerThread
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.location.LocationListenerCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.location.LocationRequestCompat
import androidx.lifecycle.MutableLiveData
import app.barcode.BaseBindingFragment
import app.stores.StoreAdapter
import com.prinero.R
import com.prinero.api.PrineRoAPI
import com.prinero.api.response.store.Store
import com.prinero.databinding.FragmentStoreNearbyMapBinding
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class StoreNearbyMapFragment : BaseBindingFragment<FragmentStoreNearbyMapBinding>() {
    private var map: GoogleMap? = null
    private var locationThread: HandlerThread? = null
    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null
    /**
     * Read once on first use; an absent "phone" entry becomes an empty string, and that value is
     * sent with every store query.
     */
    private val phone: String by lazy {
        preferences.getString("phone", "")!!
    }

    /**
     * Keyed by Store, so Store equality decides which list entries share a marker; a value is null
     * when the store arrived before the map was ready.
     */
    private val markersByStore = hashMapOf<Store, Marker?>()
    /**
     * Starts at 17 and is refreshed from the camera before each re-centre, so a zoom the user sets
     * survives later location updates.
     */
    private var zoomLevel = 17f
    private val storeAdapter = StoreAdapter().apply {
        setOnItemClick(::showStoreDetail)
    }
    private var storesLiveData = MutableLiveData<List<Store>>()
    private var locationLiveData = MutableLiveData<Location>()
    private val locationManager: LocationManager by lazy {
        requireContext().getSystemService(LocationManager::class.java)
    }

    private val locationPermission = Manifest.permission.ACCESS_FINE_LOCATION
    // Kept so that onDestroyView can remove the very listeners it requested updates for
    private val gpsListener = LocationListenerCompat(::onGpsLocation)
    private val networkListener = LocationListenerCompat(::onNetworkLocation)

    override val titleId: Int
        get() = R.string.store_map

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Location callbacks run on this thread's looper, off the main thread; the thread is quit
        // in onDestroyView.
        locationThread = HandlerThread("request-location").apply { start() }
        binding?.openSetting?.setOnClickListener { openAppSettings(it) }
        binding?.stores?.adapter = storeAdapter
        storesLiveData.observe(viewLifecycleOwner) {
            storeAdapter.submitList(it)
            // Every marker is removed here, so stores that left the list lose theirs; those of the
            // new list are created again below
            markersByStore.entries.toList()
                .onEach {
                    it.value?.remove()
                    markersByStore.remove(it.key)
                }
            it?.onEach { store ->
                LatLng(store.gpsLatitude, store.gpsLongitude).let { latLng ->
                    if (!markersByStore.containsKey(store)) {
                        // map is null until onMapReady, so stores delivered earlier get a null
                        // entry and no marker until a list is posted again.
                        markersByStore[store] = map?.addMarker(MarkerOptions().apply {
                            position(latLng)
                            title(store.name)
                            icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_shoe))
                        })?.apply {
                            // The tag carries the store so onInfoWindowClick can open its detail
                            // page.
                            tag = store
                        }
                    }
                }
            }
        }

        // Each fix, whether the last known one or from either provider, re-centres the camera and
        // reloads stores for the new position; while the map is not ready nothing happens here,
        // and onMapReady centres on the latest value instead.
        locationLiveData.observe(viewLifecycleOwner) { location ->
            if (location != null && map != null) {
                zoomLevel = map?.cameraPosition?.zoom ?: zoomLevel
                map?.moveCamera(
                    CameraUpdateFactory.newCameraPosition(
                        CameraPosition.builder()
                            .target(LatLng(location.latitude, location.longitude))
                            .zoom(zoomLevel)
                            .build()
                    )
                )
                loadStores()
            }
        }
        // Registered while the view is being created, before the fragment starts, as the Activity
        // Result API requires; it is unregistered in onDestroyView.
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            onPermissionResult(it)
        }

        if (!hasLocationPermission()) {
            requestLocationPermission()
        }
        else {
            binding?.openSetting?.visibility = View.GONE
            // May be null when GPS has no cached fix, and the observer ignores null.
            locationLiveData.value = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            startLocationUpdates()
        }
        (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(::onMapReady)
        // Runs even without a location, in which case latitude and longitude go to the API as null
        // and the city as empty.
        loadStores()
    }

    private fun hasLocationPermission(): Boolean {
        return requireActivity().checkSelfPermission(locationPermission) == PackageManager.PERMISSION_GRANTED
    }

    private fun startLocationUpdates() {
        // With location services off, no updates are requested and the camera keeps its position.
        if (LocationManagerCompat.isLocationEnabled(locationManager)) {
            if (hasLocationPermission()) {
                // isMyLocationEnabled needs the location permission to be granted, hence the
                // check.
                map?.isMyLocationEnabled = true
            }
            // Updates at most every 10 s and after moving at least 10 m
            LocationManagerCompat.requestLocationUpdates(
                locationManager,
                LocationManager.GPS_PROVIDER,
                LocationRequestCompat.Builder(10000L)
                    .setMinUpdateDistanceMeters(10f)
                    .build(),
                gpsListener,
                locationThread?.looper ?: Looper.getMainLooper()
            )
            // Both providers feed the same LiveData, so whichever fix arrives last decides the
            // camera position and the stores queried.
            LocationManagerCompat.requestLocationUpdates(
                locationManager,
                LocationManager.NETWORK_PROVIDER,
                LocationRequestCompat.Builder(10000L)
                    .setMinUpdateDistanceMeters(10f)
                    .build(),
                networkListener,
                locationThread?.looper ?: Looper.getMainLooper()
            )
        }
    }

    private fun onGpsLocation(location: Location) {
        // postValue, not setValue, because this runs on the location thread's looper; if several
        // fixes arrive close together the main thread delivers only the latest.
        locationLiveData.postValue(location)
    }

    private fun onNetworkLocation(location: Location) {
        locationLiveData.postValue(location)
    }

    private fun loadStores() {
        // Both coordinates are read before the coroutine starts, so the query uses the fix current
        // at call time.
        val latitude = locationLiveData.value?.latitude
        val longitude = locationLiveData.value?.longitude

        ioScope.launch {
            var city: String? = ""
            if (latitude != null && longitude != null) {
                try {
                    // Only the first address is asked for, and its adminArea becomes the city
                    // filter; a null adminArea becomes an empty string at the API call, and an
                    // empty result list throws and leaves the city empty.
                    city = Geocoder(requireContext(), Locale.TAIWAN)
                        .getFromLocation(latitude, longitude, 1)
                        ?.get(0)?.adminArea
                } catch (e: Exception) {
                    // The city stays empty when the address can't be resolved
                }
            }

            val response = PrineRoAPI.listStores(phone, city ?: "", null, latitude, longitude)
            if (response.isSuccessful) {
                // A non-zero code or a missing body is dropped without a message, and the previous
                // list and markers stay.
                response.body()?.takeIf { it.code == 0 }
                    ?.let { storesLiveData.postValue(it.body) }
            } else {
                // The Toast must be shown on the main thread, hence the switch from the IO
                // coroutine.
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.messageStoreQueryFailed, city),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        }
    }

    private fun openAppSettings(view: View) {
        // Opens this app's system details page, where a permanently denied permission can be
        // granted by hand.
        startActivity(
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", requireContext().packageName, null)
            )
        )
    }

    private fun onPermissionResult(results: Map<String, Boolean>) {
        // Only the fine location entry decides the outcome; any other key in the map is ignored.
        val granted = results[locationPermission] == true
        if (granted) {
            binding?.openSetting?.visibility = View.GONE
            // Unlike the granted path in onViewCreated, no last known location is set here, so the
            // camera waits for the first provider fix.
            startLocationUpdates()
        } else if (shouldShowRationale()) {
            Timber.d("permission denied, shouldShowPermissionRationale")
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.location_permission_description)
                .setPositiveButton(R.string.request_permission, ::onRationaleConfirmed)
                .setNegativeButton(R.string.cancel, null)
                .show()
        } else {
            // Here the system will not show the prompt again, so the settings button is shown and
            // the enclosing StoreTabFragment, if one is found, switches to its second page.
            Timber.d("permission denied, never request")
            binding?.openSetting?.visibility = View.VISIBLE
            Toast.makeText(requireContext(), R.string.location_permission_description, Toast.LENGTH_SHORT)
                .show()
            findParentFragment(this) { it is StoreTabFragment }?.run {
                (this as StoreTabFragment).selectSecondPage()
            }
        }
    }

    private fun onRationaleConfirmed(dialog: DialogInterface, which: Int) {
        requestLocationPermission()
    }

    private fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        // With scrolling off, the camera moves only through location updates, while zoom gestures
        // still feed zoomLevel.
        map?.uiSettings?.isScrollGesturesEnabled = false
        map?.setOnInfoWindowClickListener(::onInfoWindowClick)

        if (hasLocationPermission()) {
            map?.isMyLocationEnabled = true
        }
        // If a fix arrived before the map, the camera animates there; otherwise it only applies
        // the stored zoom.
        locationLiveData.value?.let {
            map?.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(it.latitude, it.longitude),
                    zoomLevel
                )
            )
        } ?: map?.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel))
    }

    private fun onInfoWindowClick(marker: Marker) {
        // Every marker gets a Store tag when it is created, so the cast holds for markers added by
        // this fragment.
        showStoreDetail(marker.tag as Store)
    }

    private fun requestLocationPermission() {
        permissionLauncher?.launch(arrayOf(locationPermission))
    }

    private fun shouldShowRationale(): Boolean {
        return requireActivity().shouldShowRequestPermissionRationale(locationPermission)
    }

    private fun showStoreDetail(store: Store) {
        showFragment(
            fragmentManager = parentFragmentManager,
            page = StoreDetailFragment().apply {
                // The store travels as a serializable argument under the "store" key; with
                // addToBackStack, Back returns to this map.
                arguments = Bundle().apply { putSerializable("store", store) }
            },
            addToBackStack = true
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Updates stop with the view; the next view's onViewCreated requests them again.
        LocationManagerCompat.removeUpdates(locationManager, gpsListener)
        LocationManagerCompat.removeUpdates(locationManager, networkListener)
        // quitSafely lets messages already queued on the location looper finish before it stops.
        locationThread?.quitSafely()
        // Unregistered because the next view registers a new launcher in onViewCreated.
        permissionLauncher?.unregister()
    }

    override fun createBinding(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentStoreNearbyMapBinding
        = FragmentStoreNearbyMapBinding::inflate
}
