/*
 * Holds one notification parsed by Gson under shorter property names; the date stays a raw string
 * and type stays an integer code.
 */
package com.prinero.api.response.member

import com.google.gson.annotations.SerializedName

data class SubscribedNotification(
    @SerializedName("message_id")
    val id: String,
    @SerializedName("message_title")
    val title: String,
    @SerializedName("message_url")
    val webUrl: String,
    @SerializedName("message_content")
    val content: String,
    @SerializedName("exec_date")
    val date: String,
    @SerializedName("type")
    val type: Int
)
