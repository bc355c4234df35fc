/*
 * Holds one downloadable app's entry: id, name, download URL and size are required, while other
 * metadata may be null.
 */
package com.sydavex.cast.data.model

data class AppDownloadAM(
    val id: String,
    val name: String,
    val description: String?,
    val version: String?,
    val packageName: String?,
    val size: Long,
    val iconUrl: String?,
    val coverUrl: String?,
    val downloadUrl: String,
    val updatedAt: String? = null
)
