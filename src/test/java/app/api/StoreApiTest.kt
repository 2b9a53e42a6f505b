/*
 * Checks, under Robolectric with a server started by a JUnit rule, that StoreApi parses the EDM
 * and ad lists, the nearby-store query, and a member's transaction list and detail. Each call
 * returns its parsed answer directly, and the tests compare fields with what that server sends
 * back.
 */
package app.api

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandInServer

@RunWith(RobolectricTestRunner::class)
class StoreApiTest {
    @get:Rule
    val standIn = StandInServer()
    /**
     * Fetched for each test instance, which JUnit creates anew for every test.
     */
    private val api = StoreApi.getInstance()

    @Test
    fun edmAndAdListsParse() {
        val edm = api.edmList
        assertEquals(0, edm.code)
        assertEquals(2, edm.items.size)
        assertEquals("https://www.store.example/edm/202612a", edm.items[0].webUrl)
        assertEquals("https://app.shop.example:8443/img/edm_202612a_1.png", edm.items[0].imageUrl)

        val ads = api.advertisementList
        assertEquals(0, ads.code)
        assertEquals("品牌形象影片", ads.items[0].title)
        assertEquals("https://app.shop.example:8443/img/ad_brand.png", ads.items[0].imageUrl)
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", ads.items[0].linkUrl)
    }

    @Test
    fun nearbyStoresAreTheClosestWithinTheDistance() {
        val near = api.getNearbyStores(25.04, 121.56, 10)
        assertEquals(0, near.code)
        // Comparing lists checks order too, so exactly these two stores must come back, in this
        // order.
        assertEquals(listOf("台北信義店", "台北西門店"), near.items.map { it.name })
        assertEquals(1, near.items[0].citsCard)
    }

    @Test
    fun transactionsListAndDetail() {
        val list = api.getTransList("A00000001")
        // The records keep the order the server sends them in.
        assertEquals(listOf("001-20261105-00001", "002-20261120-00002"), list.records.map { it.sorderKey })
        assertEquals(2380, list.records[0].amount)

        val detail = api.getTransDetail("A00000001", "001-20261105-00001")
        assertEquals(0, detail.status)
        assertEquals("台北信義店", detail.storeName)
        assertEquals(listOf("保暖長袖上衣", "彈性直筒褲"), detail.items.map { it.itemName })
        // Another member's purchase is refused with the server's code, not parsed.
        assertEquals(2, api.getTransDetail("A00000002", "001-20261105-00001").status)
    }
}
