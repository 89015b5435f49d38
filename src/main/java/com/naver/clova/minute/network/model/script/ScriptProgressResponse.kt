/*
 * Read-only value with a float progress, status and queue strings, and an integer error code.
 */
package com.naver.clova.minute.network.model.script

data class ScriptProgressResponse(
    val progress: Float,
    val status: String,
    val recognitionQueue: String,
    val errCode: Int
)
