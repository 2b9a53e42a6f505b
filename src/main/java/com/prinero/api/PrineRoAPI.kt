/*
 * Each public function wraps one service method in a lambda and hands it to call, which runs the
 * request on the IO dispatcher. The member, store and app info services all come from one Retrofit
 * instance with a Gson converter and a single base URL, built when the object is first used.
 * Callers receive a Response and must check isSuccessful and the body themselves.
 */
package com.prinero.api

import com.prinero.api.response.BaseResponse
import com.prinero.api.service.AppInfoService
import com.prinero.api.service.MemberService
import com.prinero.api.service.StoreService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The shop's member/store API. Every call runs on IO; a failure (IO, SSL, unreadable reply) goes to
 * onNetworkErrorHandler and comes back as an unsuccessful Response whose errorBody is the error text.
 */
object PrineRoAPI {
    /**
     * While this is null, failures only become error responses. The handler runs on an IO thread,
     * so a handler that touches views must switch to the main thread itself.
     */
    var onNetworkErrorHandler: ((Throwable) -> Unit)? = null

    private val retrofit = Retrofit.Builder()
        .baseUrl("https://app.shop.example:8443/api/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()
    /**
     * Each service is created once, when the object initialises, and reused for every call.
     */
    private val member = retrofit.create(MemberService::class.java)
    private val store = retrofit.create(StoreService::class.java)
    private val appInfo = retrofit.create(AppInfoService::class.java)

    /**
     * The request is built inside the IO context as well, since the lambda is only invoked there.
     */
    private suspend fun <T> call(request: () -> Call<BaseResponse<T>>): Response<BaseResponse<T>> =
        withContext(Dispatchers.IO) {
            try {
                // execute blocks this IO thread until the reply arrives; a non-2xx status comes
                // back as an unsuccessful Response rather than an exception.
                request().execute()
            } catch (e: Exception) {
                onNetworkErrorHandler?.invoke(e)
                // The code is 503 whatever the exception; the body text is e.toString(), the
                // exception's class name followed by its message.
                Response.error(503, ResponseBody.create(null, e.toString()))
            }
        }

    suspend fun login(phone: String, password: String, token: String) = call { member.login(phone, password, token) }

    suspend fun deleteAccount(phone: String) = call { member.deleteAccount(phone) }

    suspend fun requestValidateCode(phone: String) = call { member.requestValidateCode(phone) }

    suspend fun validateCode(phone: String, code: String) = call { member.validateCode(phone, code) }

    suspend fun modifyPassword(phone: String, password: String) = call { member.modifyPassword(phone, password) }

    suspend fun recordToken(token: String) = call { member.recordToken(token) }

    /**
     * messageIds goes to the service as one string, as the caller gives it.
     */
    suspend fun recordNotificationClick(phone: String, messageIds: String) =
        call { member.recordNotificationClick(phone, messageIds) }

    suspend fun fetchMemberPointInfo(cardId: String) = call { member.fetchMemberPoints(cardId) }

    suspend fun getCoveredAdList() = call { member.getCoveredAdList() }

    suspend fun getCouponList(userId: String, type: String) = call { member.getCouponList(userId, type) }

    suspend fun recordCouponPopup(userId: String, couponId: String) = call { member.recordCouponPopup(userId, couponId) }

    suspend fun getNotifications(phone: String) = call { member.getNotifications(phone) }

    /** The server spells the flag "Y"/"N", as Store.subscribedStr does. */
    suspend fun subscribeStore(phone: String, storeId: String, subscribe: Boolean) =
        call { store.subscribeStore(phone, storeId, if (subscribe) "Y" else "N") }

    /** cits: true asks for CITS-card stores only (is_cits=1); null leaves the field out. */
    suspend fun listStores(phone: String, city: String, cits: Boolean?, lat: Double? = null, lon: Double? = null) =
        call { store.listStores(phone, city, cits?.let { if (it) 1 else 0 }, lat, lon) }

    /**
     * A null version is sent as an empty string, so the field is present in every request.
     */
    suspend fun versionCheck(version: String?) = call { appInfo.versionCheck(version.orEmpty()) }

    suspend fun discountNews(type: String) = call { appInfo.discountNews(type) }
}
