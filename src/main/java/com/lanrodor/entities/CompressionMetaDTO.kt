/*
 * Mutable nullable metadata for compressed content: both sizes, token, s3Key, MIME type.
 */
package com.lanrodor.entities

class CompressionMetaDTO(
    var originalSize: Long?,
    var compressedSize: Long?,
    var token: String?,
    var s3Key: String?,
    var mimeType: String?
)
