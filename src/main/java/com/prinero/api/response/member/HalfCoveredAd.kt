/*
 * Gson model for an advertisement with a title, a link and an image path; every field may be null.
 */
package com.prinero.api.response.member

import com.google.gson.annotations.SerializedName

data class HalfCoveredAd(
    @SerializedName("title") val title: String?,
    @SerializedName("url") val webUrl: String?,
    @SerializedName("image_path") val imageUri: String?
)
