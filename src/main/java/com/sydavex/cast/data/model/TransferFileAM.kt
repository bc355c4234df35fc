/*
 * Immutable record of one file: id, name, size, MIME type, status, creation time and download URL.
 */
package com.sydavex.cast.data.model

data class TransferFileAM(
    val id: String,
    val name: String,
    val size: Long,
    val mimeType: String,
    val status: String,
    val createdAt: String,
    val downloadUrl: String,
)
