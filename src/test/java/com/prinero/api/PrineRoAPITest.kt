/*
 * Calls PrineRoAPI's suspend functions against a ShopApiServer on port 8443, started before each
 * test and stopped after it. The tests check the parsed sign-in codes, the coupon and
 * discount-news bodies, and the store list as subscriptions change. A network failure must reach
 * onNetworkErrorHandler and still return an unsuccessful response instead of throwing. runBlocking
 * runs each body on the test thread.
 */
package com.prinero.api

import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.ShopApiServer

@RunWith(RobolectricTestRunner::class)
class PrineRoAPITest {
    /**
     * Nullable so the failure test can stop the server early and clear it, which makes stop() skip
     * it.
     */
    private var server: ShopApiServer? = null

    @Before
    fun start() {
        server = ShopApiServer.start(8443)
    }

    @After
    fun stop() {
        server?.stop()
        // The handler is a property on the PrineRoAPI object that outlives each test, so it is
        // cleared here.
        PrineRoAPI.onNetworkErrorHandler = null
    }

    @Test
    fun signInReportsTheServerCodes() = runBlocking {
        val ok = PrineRoAPI.login("0912345678", "Abc123", "token-1").body()!!
        assertEquals(0, ok.code)
        assertEquals("A00000001", ok.body.id)
        assertEquals(1, PrineRoAPI.login("0912345678", "wrong", "token-1").body()!!.code)
        val blocked = PrineRoAPI.login("0955666777", "Lock111", "token-1").body()!!
        assertEquals(7, blocked.code)
        // A blocked sign-in (code 7) carries the next allowed sign-in time as a string of digits
        // only.
        assertEquals("20991231235959", blocked.body.availableSignInTime)
    }

    @Test
    fun couponListAndDiscountNews() = runBlocking {
        val coupons = PrineRoAPI.getCouponList("A00000001", "1").body()!!
        assertEquals(listOf("C1001", "C1002"), coupons.body.map { it.id })
        assertTrue(coupons.body[0].canPopup())
        val news = PrineRoAPI.discountNews("1").body()!!.body
        assertEquals("https://app.shop.example:8443/img/discount_d101.png", news[0].imageUrl)
        assertEquals(listOf("https://www.store.example/discount/D101", ""), news.map { it.webLink })
    }

    @Test
    fun storeFlagsReachTheServer() = runBlocking {
        assertEquals(listOf("S001", "S003", "S005"), PrineRoAPI.listStores("0912345678", "", true).body()!!.body.map { it.id })
        assertEquals(0, PrineRoAPI.subscribeStore("0912345678", "S002", true).body()!!.code)
        // subscribeStore changes the server's state, and later listStores calls see it, so the
        // order of these calls matters.
        val subscribed = PrineRoAPI.listStores("0912345678", "臺北市", false).body()!!.body.filter { it.subscribed }
        assertEquals(listOf("S001", "S002"), subscribed.map { it.id })
        PrineRoAPI.subscribeStore("0912345678", "S001", false)
        assertEquals(listOf("S002"), PrineRoAPI.listStores("0912345678", "臺北市", null).body()!!.body.filter { it.subscribed }.map { it.id })
    }

    @Test
    fun aFailureGoesToTheHandlerAndComesBackUnsuccessful() = runBlocking {
        // Stops the server and clears it, so the next request fails with an IOException.
        server!!.stop()
        server = null
        val errors = mutableListOf<Throwable>()
        PrineRoAPI.onNetworkErrorHandler = { errors += it }
        val response = PrineRoAPI.getCoveredAdList()
        assertFalse(response.isSuccessful)
        // The error reaches the handler exactly once, while the call itself returns instead of
        // throwing.
        assertTrue(errors.single() is IOException)
    }
}
