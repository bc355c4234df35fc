/*
 * A Gson request body for creating a session; every field defaults to null, and Gson by default
 * leaves null fields out of the JSON.
 */
package com.sydavex.cast.api

import com.google.gson.annotations.SerializedName

data class CreateSessionBody(
    @SerializedName("lanIp")
    val lanIp: String? = null,
    @SerializedName("lanPort")
    val lanPort: Int? = null,
    @SerializedName("deviceKey")
    val deviceKey: String? = null,
    @SerializedName("deviceName")
    val deviceName: String? = null,
)
