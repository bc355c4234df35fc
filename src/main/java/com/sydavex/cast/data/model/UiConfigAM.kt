/*
 * Gson-mapped switches plus optional texts and URLs; each field reads either its camelCase or
 * snake_case JSON key, and is written under the camelCase name.
 */
package com.sydavex.cast.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and Gson keeps true
 * flags and null strings for keys absent from the JSON.
 */
data class UiConfigAM(
    @field:SerializedName(value = "scanEnabled", alternate = ["scan_enabled"])
    val scanEnabled: Boolean = true,
    @field:SerializedName(value = "privateCastEnabled", alternate = ["private_cast_enabled"])
    val privateCastEnabled: Boolean = true,

    @field:SerializedName(value = "feedbackQrUrl", alternate = ["feedback_qr_url"])
    val feedbackQrUrl: String? = null,
    @field:SerializedName(value = "feedbackHint", alternate = ["feedback_hint"])
    val feedbackHint: String? = null,
    @field:SerializedName(value = "tutorialQrUrl", alternate = ["tutorial_qr_url"])
    val tutorialQrUrl: String? = null,
    @field:SerializedName(value = "tutorialHint", alternate = ["tutorial_hint"])
    val tutorialHint: String? = null,
    @field:SerializedName(value = "detectTitle", alternate = ["detect_title"])
    val detectTitle: String? = null,
    @field:SerializedName(value = "detectQrUrl", alternate = ["detect_qr_url"])
    val detectQrUrl: String? = null,
    @field:SerializedName(value = "detectHint", alternate = ["detect_hint"])
    val detectHint: String? = null,
)
