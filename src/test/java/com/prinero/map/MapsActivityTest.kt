package com.prinero.map

import android.content.Intent
import android.widget.TextView
import app.model.StoreDetails
import com.google.android.gms.maps.model.LatLng
import com.prinero.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapsActivityTest {
    private fun open(store: StoreDetails): MapsActivity {
        val command = MapCommand().apply {
            storeName = store.name
            mode = MapsActivity.Mode.SPECIFIED_STORE
            addStoreInfo(store)
        }
        return Robolectric.buildActivity(MapsActivity::class.java, Intent().putExtra("map_command", command)).setup().get()
    }

    @Test
    fun showsTheCommandsStoreWithItsInfoWindow() {
        val activity = open(StoreDetails().apply {
            name = "台北信義店"; phone = "02-27200001"; openHours = "11:00-21:30"
            address = "臺北市信義區松高路11號"; gpsLatitude = 25.0396; gpsLongitude = 121.5667
        })
        assertEquals("台北信義店", activity.findViewById<TextView>(R.id.titleText).text.toString())

        val fake = FakeMap()
        activity.onMapReady(fake.map)
        assertEquals(LatLng(25.0396, 121.5667), fake.markers.single().position)
        assertEquals(listOf(listOf("newLatLngZoom(lat/lng: (25.0396,121.5667), 17.0)")), fake.args("animateCamera"))
        val window = fake.infoContents(0)
        assertEquals("台北信義店", window.findViewById<TextView>(R.id.storeNameText).text.toString())
        assertEquals("電話：02-27200001\n營業時間：11:00-21:30", window.findViewById<TextView>(R.id.storeHoursText).text.toString())
        assertEquals("臺北市信義區松高路11號", window.findViewById<TextView>(R.id.storeAddressText).text.toString())

        activity.findViewById<android.view.View>(R.id.backButton).performClick()
        assertTrue(activity.isFinishing)
    }
}
