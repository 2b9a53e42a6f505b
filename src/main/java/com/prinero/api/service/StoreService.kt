/*
 * Retrofit declarations for subscribing to a store and listing stores, each returning an
 * unexecuted Call of BaseResponse.
 */
package com.prinero.api.service

import com.prinero.api.response.BaseResponse
import com.prinero.api.response.store.Store
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface StoreService {
    @FormUrlEncoded
    @POST("SubscribeStoreN.ashx")
    fun subscribeStore(
            @Field("phone") phone: String,
            @Field("store") store: String,
            @Field("action") action: String
    ): Call<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("GetStoreListN.ashx")
    fun listStores(
            @Field("phone") phone: String,
            @Field("city") city: String,
            @Field("is_cits") isCits: Int? = null,
            @Field("lat") lat: Double?,
            @Field("lon") lon: Double?
    ): Call<BaseResponse<List<Store>>>
}
