/*
 * Holds landing page URLs that Gson reads by JSON key, with each property name matching its key.
 * Renaming a property without @SerializedName changes the key it reads.
 */
package com.naver.clova.minute.network.model.environment

import com.google.gson.annotations.SerializedName

data class LandingUrls(
    val HELP: String,
    val TERMS_PERSONALINFO_POLICY: String,
    @SerializedName("TERMS_PERSONALINFO_THIRDPARTY")
    val TERMS_PERSONALINFO_THIRDPARTY: String,
    @SerializedName("TERMS_DESCRIPTION")
    val TERMS_DESCRIPTION: String,
    val TERMS: String,
    val HELP_SEND_OPINION: String,
    val HELP_SHARED_NOTE: String,
    val HIGHLIGHT_MEMO_GUIDE: String
)
