/*
 * Robolectric tests that drive ConsumptionInfoActivity while the StandInServer rule runs a
 * ShopApiServer on port 8443 for each test. launch stores a card id in the auto_login preferences
 * and builds the activity. Each test then polls with waitFor until the expected list, fragment or
 * finishing state appears. One test opens a record's DetailFragment and returns with the title
 * back button. The other uses a card with no records and expects the hint toast and the activity
 * to close.
 */
package com.prinero.v2.activity

import android.content.Context
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import com.prinero.R
import fragment.DetailFragment
import fragment.RecordsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.StandInServer
import testing.waitFor

/** Consumption records and their detail, from the legacy API. */
@RunWith(RobolectricTestRunner::class)
class ConsumptionInfoActivityTest {
    @get:Rule
    val standIn = StandInServer()
    private val app get() = RuntimeEnvironment.getApplication()

    private fun launch(cardId: String): ConsumptionInfoActivity {
        // commit writes synchronously, so the card id is stored before setup() creates the
        // activity.
        app.getSharedPreferences("auto_login", Context.MODE_PRIVATE).edit().putString("card_id", cardId).commit()
        return Robolectric.buildActivity(ConsumptionInfoActivity::class.java).setup().get()
    }

    @Test
    fun recordOpensItsDetailAndBackReturnsToTheList() {
        val activity = launch("A00000001")
        // takeIf returns null while the list holds fewer or more than two rows, so waitFor keeps
        // polling until both records for this card are bound.
        val list = waitFor { activity.findViewById<ListView>(R.id.records_list)?.takeIf { it.count == 2 } }
        assertEquals(app.getString(R.string.title_consumption_records), activity.findViewById<TextView>(R.id.title_text).text)

        shadowOf(list).performItemClick(0)
        val detail = waitFor { activity.supportFragmentManager.findFragmentById(R.id.content) as? DetailFragment }
        assertTrue(detail.requireView().findViewById<TextView>(R.id.detail_text).text.contains("保暖長袖上衣"))

        activity.findViewById<TextView>(R.id.title_back).performClick()
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.content) as? RecordsFragment }
    }

    @Test
    fun noRecordsShowsTheHintAndCloses() {
        val activity = launch("NOBODY")
        // takeIf turns false into null, so polling goes on until finish has been called.
        waitFor { activity.isFinishing.takeIf { it } }
        assertEquals(app.getString(R.string.hint_no_consumption_record), ShadowToast.getTextOfLatestToast())
    }
}
