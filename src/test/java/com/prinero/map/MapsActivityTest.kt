/*
 * Robolectric tests of MapsActivity in specified-store mode and nearby mode. Each test hands it
 * the GoogleMap from FakeMap through onMapReady and then reads the markers, camera calls and info
 * windows recorded there. Location comes through ShadowLocationManager, and fine-location
 * permission is granted only where a test needs it. In nearby mode a GPS fix starts
 * LoadStoresThread, and a WaitDialogFragment stays up until the stores are loaded. The tests
 * therefore idle the main looper to run callbacks and use waitUntil for the thread's results.
 */
package com.prinero.map

import android.Manifest
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.TextView
import app.dialog.WaitDialogFragment
import app.model.StoreDetails
import com.google.android.gms.maps.model.LatLng
import com.prinero.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.StandInServer
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class MapsActivityTest {
    @get:Rule
    val standIn = StandInServer()
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Location is on but the network provider is off, so the fixes come from the GPS provider
     * simulated below.
     */
    private val locations = shadowOf(app.getSystemService(LocationManager::class.java)).apply {
        setLocationEnabled(true)
        setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
    }

    /**
     * Returns the controller, not the activity, so tests can step through pause, stop, restart and
     * destroy.
     */
    private fun openNearby() = Robolectric.buildActivity(MapsActivity::class.java,
        Intent().putExtra("map_command", MapCommand().apply { mode = MapsActivity.Mode.NEARBY_STORE })).setup()

    /**
     * The second store marker expected in the nearby test sits at exactly this point.
     */
    private val gpsFix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 25.042; longitude = 121.508 }

    /**
     * The wait dialogs attached to the activity at the moment of the call.
     */
    private fun MapsActivity.waitDialogs() = supportFragmentManager.fragments.filterIsInstance<WaitDialogFragment>()

    private fun open(store: StoreDetails): MapsActivity {
        val command = MapCommand().apply {
            storeName = store.name
            mode = MapsActivity.Mode.SPECIFIED_STORE
            addStoreInfo(store)
        }
        // The store travels in the intent's "map_command" extra together with the mode.
        return Robolectric.buildActivity(MapsActivity::class.java, Intent().putExtra("map_command", command)).setup().get()
    }

    @Test
    fun showsTheCommandsStoreWithItsInfoWindow() {
        val activity = open(StoreDetails().apply {
            name = "台北信義店"; phone = "02-27200001"; openHours = "11:00-21:30"
            address = "臺北市信義區松高路11號"; gpsLatitude = 25.0396; gpsLongitude = 121.5667
        })
        // The title comes from storeName and is set before any map exists.
        assertEquals("台北信義店", activity.findViewById<TextView>(R.id.titleText).text.toString())

        val fake = FakeMap()
        // The map is passed in by hand and is not requested from a map fragment.
        activity.onMapReady(fake.map)
        assertEquals(LatLng(25.0396, 121.5667), fake.markers.single().position)
        // One camera animation, to the store at zoom 17, recorded by FakeMap as a descriptive
        // string.
        assertEquals(listOf(listOf("newLatLngZoom(lat/lng: (25.0396,121.5667), 17.0)")), fake.args("animateCamera"))
        val window = fake.infoContents(0)
        assertEquals("台北信義店", window.findViewById<TextView>(R.id.storeNameText).text.toString())
        // Phone and opening hours are joined into one text, each with a label, separated by a
        // newline.
        assertEquals("電話：02-27200001\n營業時間：11:00-21:30", window.findViewById<TextView>(R.id.storeHoursText).text.toString())
        assertEquals("臺北市信義區松高路11號", window.findViewById<TextView>(R.id.storeAddressText).text.toString())
        fake.clickMarker(0)
        assertSame(fake.markers[0], fake.infoWindow)
        // A marker tap opens its info window and removes no marker.
        assertTrue(fake.removed.isEmpty())

        activity.findViewById<android.view.View>(R.id.backButton).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun nearbyModeMarksTheStoresAroundTheGpsFixAndStopsUpdatesWhileLeft() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val controller = openNearby()
        val activity = controller.get()
        val fake = FakeMap()
        activity.onMapReady(fake.map)
        assertEquals(1, activity.waitDialogs().size)
        controller.pause().resume()
        // Pausing and resuming before any fix does not add a second wait dialog.
        assertEquals(1, activity.waitDialogs().size)

        locations.simulateLocation(gpsFix)
        // Runs the location callback that was posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        // Left while the stores load: no more updates, and the load still ends the wait.
        controller.pause().stop()
        // Stopping removes every location listener, even while the stores are still loading.
        assertTrue(locations.locationUpdateListeners.isEmpty())
        waitUntil("the stores around the fix") { fake.markers.size == 2 }
        assertEquals(listOf(LatLng(25.0436, 121.507), LatLng(25.042, 121.508)), fake.markers.map { it.position })
        // Loading still finishes after stop: both markers are added and the wait dialog is
        // dismissed.
        assertTrue(activity.waitDialogs().isEmpty())

        controller.restart().resume()
        // Restarting registers exactly one listener again.
        assertEquals(1, locations.locationUpdateListeners.size)
    }

    @Test
    fun withoutLocationPermissionNearbyModeLeavesNoWaitDialog() {
        // No permission is granted here, so nearby mode must not leave a wait dialog open.
        val activity = openNearby().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.waitDialogs().isEmpty())
    }

    @Test
    fun closingNearbyModeWhileTheStoresLoadEndsQuietly() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val controller = openNearby()
        controller.get().onMapReady(FakeMap().map)
        locations.simulateLocation(gpsFix)
        shadowOf(Looper.getMainLooper()).idle()
        controller.pause().stop().destroy()
        // Destroyed while loading: the test waits for LoadStoresThread to end, then runs the work
        // it posted; it passes as long as nothing throws.
        waitUntil("the load to end") { Thread.getAllStackTraces().keys.none { it is MapsActivity.LoadStoresThread } }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
