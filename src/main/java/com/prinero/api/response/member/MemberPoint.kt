/*
 * Point balance and points due to expire, with the expiry date kept as an unparsed string.
 */
package com.prinero.api.response.member

import com.google.gson.annotations.SerializedName

data class MemberPoint (
    @SerializedName("point")
    val points: Int,
    @SerializedName("expiring_point")
    val expiringPoints: Int,
    @SerializedName("expire_date")
    val expiringDate: String
)
