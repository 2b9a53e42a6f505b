/*
 * Retrofit declarations for account, password, push-token, points, coupon and notification
 * endpoints. Every method returns an unexecuted Call of BaseResponse, and endpoints with no typed
 * payload use Any. Parameters map one-to-one onto form fields, and the device field defaults to
 * "2" wherever it appears.
 */
package com.prinero.api.service

import com.prinero.api.response.BaseResponse
import com.prinero.api.response.member.HalfCoveredAd
import com.prinero.api.response.member.Member
import com.prinero.api.response.member.MemberCoupon
import com.prinero.api.response.member.MemberPoint
import com.prinero.api.response.member.SubscribedNotification
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MemberService {
    /**
     * This takes the same fields and returns the same response type as login below. Only the
     * endpoint path differs, so swapping one for the other changes nothing on the client side.
     */
    @FormUrlEncoded
    @POST("Login.ashx")
    fun loginNotSafed(
            @Field("phone") phone: String,
            @Field("password") password: String,
            @Field("token") token: String,
            @Field("device") device: String = "2"
    ): Call<BaseResponse<Member>>

    @FormUrlEncoded
    @POST("LoginNH.ashx")
    fun login(
            @Field("phone") phone: String,
            @Field("password") password: String,
            @Field("token") token: String,
            @Field("device") device: String = "2"
    ): Call<BaseResponse<Member>>

    @FormUrlEncoded
    @POST("DeleteMembers.ashx")
    fun deleteAccount(
            @Field("phone") phone: String
    ): Call<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("ForgotPasswordN.ashx")
    fun forgetPassword(
            @Field("phone") phone: String
    ): Call<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("ForgotPwdSendCode.ashx")
    fun requestValidateCode(
            @Field("phone") phone: String
    ): Call<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("ForgotPwdCheckCode.ashx")
    fun validateCode(
            @Field("phone") phone: String,
            @Field("vcode") vcode: String
    ): Call<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("ModifyMembersN.ashx")
    fun updatePassword(
            @Field("phone") phone: String,
            @Field("password") password: String
    ): Call<BaseResponse<Any>>

    /**
     * This takes the same phone and password fields as updatePassword but posts to a different
     * endpoint.
     */
    @FormUrlEncoded
    @POST("ModifyPassword.ashx")
    fun modifyPassword(
            @Field("phone") phone: String,
            @Field("password") password: String
    ): Call<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("RecordToken.ashx")
    fun recordToken(
            @Field("token") token: String,
            @Field("device") device: String = "2"
    ): Call<BaseResponse<Any>>

    /**
     * messageIds goes out as a single form value, and Retrofit does not split it, so several ids
     * have to arrive already joined into one string.
     */
    @FormUrlEncoded
    @POST("RecordNotifyClickN.ashx")
    fun recordNotificationClick(
            @Field("phone") phone: String,
            @Field("message_ids") messageIds: String,
            @Field("device") device: String = "2"
    ): Call<BaseResponse<Any>>

    /**
     * The field key is uppercase VIP_NO, unlike the lowercase keys of the other methods here.
     */
    @FormUrlEncoded
    @POST("GetMemberPoint.ashx")
    fun fetchMemberPoints(
            @Field("VIP_NO") vipNo: String
    ): Call<BaseResponse<MemberPoint>>

    @POST("GetAdvertCoverList.ashx")
    fun getCoveredAdList():
            Call<BaseResponse<List<HalfCoveredAd>>>

    /**
     * gcp defaults to "y", as it does in discountNews.
     */
    @FormUrlEncoded
    @POST("GetNewCouponListN.ashx")
    fun getCouponList(
        @Field("userid") userId: String,
        @Field("type") type: String,
        @Field("gcp") gcp: String = "y"
    ): Call<BaseResponse<List<MemberCoupon>>>

    @FormUrlEncoded
    @POST("RecoedReadLog.ashx")
    fun recordCouponPopup(
            @Field("userid") userId: String,
            @Field("couponid") couponId: String
    ): Call<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("GetNotifyListN.ashx")
    fun getNotifications(
        @Field("phone") phone: String
    ): Call<BaseResponse<List<SubscribedNotification>>>
}
