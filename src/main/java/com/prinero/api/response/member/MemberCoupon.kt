/*
 * Holds one member coupon parsed by Gson, with JSON keys renamed through SerializedName; the popup
 * and read flags arrive as integers and are read through helpers.
 */
package com.prinero.api.response.member

import com.google.gson.annotations.SerializedName

data class MemberCoupon(
    @SerializedName("id")
    val id: String,
    @SerializedName("image_path")
    val imagePath: String,
    @SerializedName("used")
    var used: Int = 0,
    @SerializedName("coupon_type")
    val couponType: String,
    @SerializedName("no_store")
    val noStore: String,
    @SerializedName("no_zip")
    val noZip: String,
    @SerializedName("pop")
    val pop: Int,
    @SerializedName("pop_image_path")
    val popImagePath: String?,
    @SerializedName("readed")
    val read: Int,
    @SerializedName("weburl")
    val webUrl: String?
) {
    /**
     * True only when pop is exactly 1; 0 or any other value means no popup.
     */
    fun canPopup(): Boolean = pop == POPUP_Y

    val isRead: Boolean get() = read == READ

    companion object {
        private const val POPUP_Y = 1
        private const val READ = 1
    }
}
