/*
 * Carries one cast session's code, token and QR data, and builds the QR image URL from the session
 * id when it has one.
 */
package com.sydavex.cast.data.model

data class CastSessionAM(
    val sessionId: String,
    val title: String,
    val hint: String,
    val castCode: String,
    val qrImageUrl: String,
    val qrContent: String,
    val deviceToken: String,
    val expiresAt: String
) {
    fun resolvedQrImageUrl(extraQuery: String? = null): String {
        // The trailing slash is trimmed so the joined path has a single slash.
        val base = "http://api.service.example/".trimEnd('/')
        val path = if (sessionId.isNotBlank()) {
            "$base/api/v1/cast/sessions/${sessionId}/qr.png"
        } else {
            qrImageUrl
        }
        if (extraQuery.isNullOrBlank()) return path
        val cleanExtra = extraQuery.trim().removePrefix("?")
        // Example: extra "?w=200" gives ".../qr.png?w=200", but a stored URL already holding '?'
        // gets "&w=200" appended instead.
        return if (path.contains('?')) "$path&$cleanExtra" else "$path?$cleanExtra"
    }
}
