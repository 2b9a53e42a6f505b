/*
 * Robolectric tests for the store screens: the store tabs inside MainActivity, city search and its
 * results, the store detail, the nearby-stores map, and the failure replies. Each test starts with
 * a ShopApiServer on port 8443. answerEveryCallWith swaps it for a server that returns one fixed
 * JSON reply, and stop shuts down whichever one is running. openStoreTabs opens screens inside
 * MainActivity, while host puts a single fragment in a bare FragmentActivity. Both set activity,
 * which navigationTarget reads for started intents. The map from a FakeMap is passed to onMapReady
 * so that markers and camera calls can be read back.
 */
package ui.store

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import com.google.firebase.provider.FirebaseInitProvider
import com.prinero.R
import com.prinero.api.response.store.Store
import com.prinero.map.FakeMap
import com.prinero.map.MapCommand
import com.prinero.map.MapsActivity
import com.prinero.v2.activity.MainActivity
import com.sun.net.httpserver.HttpsServer
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.ShopApiServer
import testing.serveEveryCallWith

@RunWith(RobolectricTestRunner::class)
class StoreScreensTest {
    /**
     * Nullable so a test can stop the server early, and stop() then skips it.
     */
    private var server: ShopApiServer? = null
    private var errorServer: HttpsServer? = null
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Set by openStoreTabs or host; started intents are read back from whichever activity is
     * current.
     */
    private lateinit var activity: FragmentActivity

    @Before
    fun start() {
        server = ShopApiServer.start(8443)
    }

    @After
    fun stop() {
        server?.stop()
        // stop(0) closes the HttpsServer at once instead of waiting for open exchanges.
        errorServer?.stop(0)
    }

    /** In place of the stand-in: a server whose every reply is [json]. */
    private fun answerEveryCallWith(json: String) {
        // The ShopApiServer must release port 8443 before the fixed-reply server binds it.
        server?.stop()
        server = null
        errorServer = serveEveryCallWith(json)
    }

    /** MainActivity with the store tabs opened over its main page. */
    private fun openStoreTabs(): Pair<MainActivity, StoreTabFragment> {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.prinero.firebaseinitprovider")
        app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE).edit().putBoolean("privacyAccepted", true).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity = main
        val tabs = StoreTabFragment()
        main.addPage(tabs)
        // One second of looper time lets the tab pages and their pending transactions and posted
        // work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return main to tabs
    }

    private fun idleUntil(done: () -> Boolean) {
        // Up to 100 rounds with a 50 ms real sleep, about 5 s, because results from background
        // work need real time as well as looper time.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    private fun <F : Fragment> host(fragment: F, args: Bundle? = null): F {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fragment.arguments = args
        // addToBackStack lets a back button pop the fragment, which the detail test checks through
        // isAdded.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    private fun row(list: RecyclerView, i: Int): View {
        // Measuring and laying out at 1080x5000 px gives the RecyclerView room to bind rows, so a
        // holder exists for each position that fits in that height.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun navigationTarget() =
        shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data.toString()

    @Test
    fun storeTabsHideTheMenuAndSearchByCityAndCits() {
        val (main, tabs) = openStoreTabs()
        val tabLayout = tabs.requireView().findViewById<TabLayout>(R.id.tabs)
        // Tab labels sit in each tab's custom view under R.id.text.
        assertEquals(listOf("附近門市", "門市查詢"), (0..1).map { tabLayout.getTabAt(it)!!.customView!!.text(R.id.text) })
        val menu = main.findViewById<View>(R.id.layout_app_menu)
        // Opening the store tabs hides MainActivity's app menu; the end of this test checks that
        // it comes back.
        assertEquals(View.GONE, menu.visibility)

        tabs.selectSecondPage()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val search = tabs.childFragmentManager.fragments.filterIsInstance<StoreSearchFragment>().single().requireView()
        val cities = search.findViewById<Spinner>(R.id.citySpinner)
        // The spinner is set to the adapter position of the city name.
        @Suppress("UNCHECKED_CAST")
        cities.setSelection((cities.adapter as ArrayAdapter<String>).getPosition("臺中市"))
        search.findViewById<CheckBox>(R.id.citsCheckBox).isChecked = true
        search.findViewById<View>(R.id.searchButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The result page is added to the activity's own fragment manager, not to the tabs' child
        // manager.
        val results = main.supportFragmentManager.fragments.filterIsInstance<StoreSearchResultFragment>().single()
        val list = results.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // With this city and the cits filter, the reply holds exactly one store.
        assertEquals(listOf("台中公益店"), (0 until list.adapter!!.itemCount).map { row(list, it).text(R.id.textName) })

        results.requireView().findViewById<View>(R.id.backButton).performClick()
        // After the result page's back button and one back press, the menu is visible again.
        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, menu.visibility)
    }

    @Test
    fun withoutLocationPermissionTheNearbyPageAsksThenTurnsToTheSearchTab() {
        val (main, tabs) = openStoreTabs()
        val permission = Manifest.permission.ACCESS_FINE_LOCATION
        // Opening the tabs requests fine location at once for the nearby page.
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(permission), asked.requestedPermissions.toList())
        // The first denial arrives with the rationale flag on, so a dialog titled
        // location_permission_description explains the request.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(permission, true)
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        val rationale = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()
        assertEquals(app.getString(R.string.location_permission_description), rationale.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())

        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val askedAgain = shadowOf(main).lastRequestedPermission
        // The second denial arrives with the flag off. The nearby page then shows its openSetting
        // control, and the tabs switch to the search page at index 1.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(permission, false)
        main.onRequestPermissionsResult(askedAgain.requestCode, askedAgain.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val nearby = tabs.childFragmentManager.fragments.filterIsInstance<StoreNearbyFragment>().single()
            .childFragmentManager.fragments.single()
        assertEquals(View.VISIBLE, nearby.requireView().findViewById<View>(R.id.openSetting).visibility)
        assertEquals(1, tabs.requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem)
    }

    @Test
    fun storeDetailShowsTheStoreAndNavigates() {
        // Store is built positionally; the 1 after the address matches cits_card in the JSON reply
        // below, and the detail shows its cits support row for it.
        val store = Store("台北信義店", "臺北市", "02-27200001", "臺北市信義區松高路11號", 1, "11:00-21:30",
            "11:00-22:00", "", 25.0396, 121.5667, "S001", "N")
        val detail = host(StoreDetailFragment(), Bundle().apply { putSerializable("store", store) })
        val view = detail.requireView()
        assertEquals("台北信義店", view.text(R.id.textName))
        assertEquals("02-27200001", view.text(R.id.textPhone))
        // A non-empty urls array means the phone number was turned into a tappable link.
        assertTrue(view.findViewById<TextView>(R.id.textPhone).urls.isNotEmpty())
        assertEquals("營業時間：11:00-21:30\n假日營業時間：11:00-22:00", view.text(R.id.textOpenHours))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.textCitsSupport).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.lineCitsSupport).visibility)

        view.findViewById<View>(R.id.navigateButton).performClick()
        // The navigation query uses the address, not the latitude and longitude.
        assertEquals("google.navigation:q=臺北市信義區松高路11號", navigationTarget())
        view.findViewById<View>(R.id.backButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(detail.isAdded)
    }

    @Test
    fun searchResultsExpandNavigateAndOpenTheStoreMap() {
        val results = host(StoreSearchResultFragment(), Bundle().apply { putString("city_name", "臺北市") })
        val list = results.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The list fills only after the search reply is bound, so it is polled.
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals("臺北市門市列表", results.title)
        val row = row(list, 0)
        assertEquals("台北信義店", row.text(R.id.textName))
        assertEquals("營業時間：11:00-21:30", row.text(R.id.textPrimaryInfo))
        assertEquals("假日營業時間：11:00-22:00", row.text(R.id.textSecondaryInfo))

        // Tapping a row expands it to show the store info with its navigate and select buttons.
        row.performClick()
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.layoutStoreInfo).visibility)
        row.findViewById<View>(R.id.buttonNavigate).performClick()
        assertEquals("google.navigation:q=臺北市信義區松高路11號", navigationTarget())

        row.findViewById<View>(R.id.buttonSelect).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MapsActivity::class.java.name, intent.component!!.className)
        assertEquals("台北信義店", (intent.getSerializableExtra("map_command") as MapCommand).storeName)
        val fake = FakeMap()
        // MapsActivity gets the MapCommand from the intent; once onMapReady is handed the
        // FakeMap's map, its single marker must sit on the store's coordinates.
        Robolectric.buildActivity(MapsActivity::class.java, intent).setup().get().onMapReady(fake.map)
        assertEquals(LatLng(25.0396, 121.5667), fake.markers.single().position)
    }

    @Test
    fun nearbyStoresFollowTheLocationAndOpenTheDetail() {
        // With location granted up front, the nearby container holds the map fragment straight
        // away.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setLocationEnabled(true)
        // The last known GPS fix decides the first store query and the first camera position.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(24.1512, 120.6631))
        val container = host(StoreNearbyFragment())
        val nearby = container.childFragmentManager.fragments.single() as StoreNearbyMapFragment
        val list = nearby.requireView().findViewById<RecyclerView>(R.id.stores)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals("台中公益店", row(list, 0).text(R.id.textName))

        val fake = FakeMap()
        // onMapReady is reached through reflection with isAccessible set, so the call works
        // whatever its visibility.
        StoreNearbyMapFragment::class.java.getDeclaredMethod("onMapReady", GoogleMap::class.java)
            .apply { isAccessible = true }.invoke(nearby, fake.map)
        // The first fix animates the camera to zoom 17 on the last known location.
        assertEquals(listOf(listOf("newLatLngZoom(lat/lng: (24.1512,120.6631), 17.0)")), fake.args("animateCamera"))

        // A later fix moves the camera without animation and puts the stores near it on the map as
        // markers.
        locations.simulateLocation(location(25.0436, 121.507))
        idleUntil { fake.markers.isNotEmpty() }
        assertTrue(fake.args("moveCamera").single()[0].toString().contains("lat/lng: (25.0436,121.507), zoom=17.0"))
        assertEquals("台北西門店", fake.markers[0].title)
        assertEquals("zzk(${R.drawable.blue_shoe})", ObjectWrapper.unwrap<String>(fake.markers[0].icon!!.zza()))

        // Back in Taichung the answer holds only the Taichung store; the Taipei markers leave the map.
        answerEveryCallWith("{\"RetCode\":0,\"RetMessage\":\"成功\",\"Obj\":[{\"code\":\"S005\",\"name\":\"台中公益店\"," +
            "\"city\":\"臺中市\",\"phone\":\"04-23200005\",\"address\":\"臺中市西區公益路68號\",\"cits_card\":1," +
            "\"business_hours\":\"11:00-21:30\",\"business_holiday_hours\":\"11:00-22:00\",\"comment\":\"\"," +
            "\"gps_latitude\":24.1512,\"gps_longitude\":120.6631,\"SubStore\":\"N\"}]}")
        // The wait below ends only once markers are added beyond this count.
        val taipeiMarkers = fake.markers.size
        // Ten seconds on, as the page asks for updates at most every 10 s.
        locations.simulateLocation(location(24.1512, 120.6631).apply { elapsedRealtimeNanos = 10_000_000_000 })
        idleUntil { fake.markers.size > taipeiMarkers }
        assertEquals(listOf("台中公益店"), fake.shownTitles())

        // Clicking the info window of the newest marker, the Taichung store, swaps the map page
        // for the detail inside the nearby container.
        fake.clickInfoWindow(fake.markers.size - 1)
        shadowOf(Looper.getMainLooper()).idle()
        val detail = container.childFragmentManager.fragments.single() as StoreDetailFragment
        assertEquals("台中公益店", detail.requireView().text(R.id.textName))
        // The map page's view is gone and its location updates with it, until it comes back.
        assertTrue(locations.locationUpdateListeners.isEmpty())
        detail.requireView().findViewById<View>(R.id.backButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Once the map page is back, exactly two location update listeners are registered again.
        assertEquals(2, locations.locationUpdateListeners.size)
    }

    @Test
    fun aFailedNearbyQueryShowsItsMessage() {
        // With nothing listening on the port, the nearby query fails, and the toast is formatted
        // from messageStoreQueryFailed.
        server?.stop()
        server = null
        host(StoreNearbyFragment())
        idleUntil { ShadowToast.getLatestToast() != null }
        assertEquals(app.getString(R.string.messageStoreQueryFailed, ""), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aServerErrorCodeOnTheSearchShowsTheServerErrorMessage() {
        // This reply arrives with HTTP 200, so the server-error message here comes from the
        // RetCode in the body, not from a connection failure.
        answerEveryCallWith("{\"RetCode\":99,\"RetMessage\":\"參數錯誤\"}")
        host(StoreSearchResultFragment(), Bundle().apply { putString("city_name", "臺北市") })
        idleUntil { ShadowToast.getLatestToast() != null }
        assertEquals(app.getString(R.string.message_server_error), ShadowToast.getTextOfLatestToast())
    }

    private fun location(latitude: Double, longitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        time = System.currentTimeMillis()
    }
}
