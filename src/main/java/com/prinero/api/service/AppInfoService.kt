/*
 * Retrofit declarations for app-level endpoints. Each method posts a form-encoded body and returns
 * an unexecuted Call wrapping BaseResponse, which the caller must execute or enqueue.
 */
package com.prinero.api.service

import com.prinero.api.response.BaseResponse
import com.prinero.api.response.info.DiscountInfo
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AppInfoService {
    @FormUrlEncoded
    @POST("RecordSubTopic.ashx")
    fun recordSubscribeTopic(
            @Field("device") device: Int = 2
    ): Call<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("GetAppVersion.ashx")
    fun versionCheck(
            @Field("version") version: String,
            @Field("device") device: String = "2"
    ): Call<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("GetDiscountInfoList.ashx")
    fun discountNews(
            @Field("type") type: String,
            @Field("gcp") gcp: String = "y"
    ): Call<BaseResponse<List<DiscountInfo>>>
}
