/*
 * Gson fills the two strings from the image_url and web_link keys; writeToParcel writes both to a
 * Parcel, and CREATOR reads them back into a new instance.
 */
package com.prinero.api.response.info

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** One discount banner of GetDiscountInfoList; handed to its page fragment as a Parcelable. */
class DiscountInfo(
    @SerializedName("image_url") val imageUrl: String,
    @SerializedName("web_link") val webLink: String,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageUrl)
        dest.writeString(webLink)
    }

    companion object CREATOR : Parcelable.Creator<DiscountInfo> {
        /**
         * Kotlin evaluates arguments left to right, so this reads imageUrl and then webLink, in
         * the order writeToParcel wrote them.
         */
        override fun createFromParcel(source: Parcel) = DiscountInfo(source.readString()!!, source.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<DiscountInfo>(size)
    }
}
