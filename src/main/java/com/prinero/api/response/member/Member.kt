/*
 * Gson model of a member record; points, dates and store values arrive as strings, while
 * LoginError is read as an Int.
 */
package com.prinero.api.response.member

import com.google.gson.annotations.SerializedName

data class Member(

    @SerializedName("phone") val phone: String,

    @SerializedName("point") val point: String,

    @SerializedName("last_update") val lastUpdate: String,

    @SerializedName("id") val id: String,

    @SerializedName("vip_coverpage") val vipCoverPageUrl: String,

    @SerializedName("dt_birth") val birth: String,

    @SerializedName("ad_h_zip") val zipCode: String,

    @SerializedName("no_store_iss") val issueStore: String,

    @SerializedName("expiring_point") val expiringPoint: String,

    @SerializedName("expire_date") val expiringDate: String,

    @SerializedName("LoginError") val errorTimes: Int,

    @SerializedName("NextLoginTime") val availableSignInTime: String,
)
