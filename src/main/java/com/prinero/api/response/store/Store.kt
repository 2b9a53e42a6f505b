/*
 * Describes a store parsed by Gson and made Serializable; identity rests on the code key alone,
 * and its integer and Y/N flags are exposed as booleans.
 */
package com.prinero.api.response.store

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Store(
    @SerializedName("name")
    val name: String,
    @SerializedName("city")
    val city: String,
    @SerializedName("phone")
    val phone: String,
    @SerializedName("address")
    val address: String,
    @SerializedName("cits_card")
    val citsCard: Int,
    @SerializedName("business_hours")
    val openHours: String,
    @SerializedName("business_holiday_hours")
    val openHoursInHoliday: String,
    @SerializedName("comment")
    val comment: String,
    @SerializedName("gps_latitude")
    val gpsLatitude: Double = 0.0,
    @SerializedName("gps_longitude")
    val gpsLongitude: Double = 0.0,
    @SerializedName("code")
    val id: String,
    @SerializedName("SubStore")
    var subscribedStr: String
): Serializable {
    /**
     * Stores with the same code are equal even if other fields differ, and hashCode uses the same
     * id.
     */
    override fun equals(other: Any?): Boolean =
        other is Store && other.id == id

    override fun hashCode(): Int =
        id.hashCode()

    val citsSupport: Boolean
        get() = citsCard == 1

    /**
     * Reads true only for exactly "Y"; writing stores "Y" or "N" into subscribedStr.
     */
    var subscribed: Boolean
        get() = subscribedStr == "Y"
        set(value) { subscribedStr = if(value) "Y" else "N" }
}
